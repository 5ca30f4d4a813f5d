/*
 * Opens one invoice chosen through the list adapter's selection instead of a direct tap. It copies
 * the selected positions and checks, in turn, that something is selected, that files exist and
 * that the position is in range. The first failed check shows its toast and stops. The position
 * then indexes names and uris in parallel and goes to loadImage or openFile, as in
 * FileItemClickListener.
 */
package app.invoices;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.ZoomableImageView;

import java.util.ArrayList;
import java.util.List;

// opens the first selected invoice
public final class OpenSelectedClickListener implements View.OnClickListener {
    public final InvoicesArchive context;
    public final InvoiceListAdapter adapter;
    public final ArrayList names, uris;
    public final FrameLayout imageLayout;
    public final ZoomableImageView imageView;
    public final TextView imageName;
    public final Uri[] selectedUri;
    public final String[] selectedName;
    public OpenSelectedClickListener(InvoicesArchive context, InvoiceListAdapter adapter, ArrayList names, ArrayList uris, FrameLayout imageLayout, ZoomableImageView imageView, TextView imageName, Uri[] selectedUri, String[] selectedName) {
        this.context = context;
        this.adapter = adapter;
        this.names = names;
        this.uris = uris;
        this.imageLayout = imageLayout;
        this.imageView = imageView;
        this.imageName = imageName;
        this.selectedUri = selectedUri;
        this.selectedName = selectedName;
    }
    @Override public void onClick(View v) {
        // The copy fixes the selection at this moment. The order of its elements comes from
        // whatever collection adapter.selected is.
        List selectedPositions = new ArrayList(adapter.selected);
        if (selectedPositions.isEmpty()) {
            Toast.makeText(context, "No invoices selected", Toast.LENGTH_SHORT).show();
            return;
        }
        if (names.isEmpty() || uris.isEmpty()) {
            Toast.makeText(context, "No files available to open", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first selected position is opened; any others are ignored.
        int position = (Integer) selectedPositions.get(0);
        // Negative or stale positions, such as 5 after the lists shrank to 3 entries, are rejected
        // with a toast.
        if (position < 0 || position >= names.size() || position >= uris.size()) {
            Toast.makeText(context, "Invalid file selected", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = (String) names.get(position);
        Uri uri = (Uri) uris.get(position);
        if (InvoicesArchive.isImageFile(name)) {
            context.loadImage(uri, imageLayout, imageName, imageView, name, selectedUri, selectedName);
        } else {
            context.openFile(uri);
        }
    }
}
