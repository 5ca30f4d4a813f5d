/*
 * Shares the image last shown through the one-element arrays that BitmapDisplayTask writes,
 * passing the uri to InvoicesArchive.shareFile.
 */
package app.invoices;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;

// shares the currently-loaded image
public final class ShareClickListener implements View.OnClickListener {
    public final InvoicesArchive context;
    public final Uri[] selectedUri;
    public final String[] selectedName;
    public ShareClickListener(InvoicesArchive context, Uri[] selectedUri, String[] selectedName) {
        this.context = context;
        this.selectedUri = selectedUri;
        this.selectedName = selectedName;
    }
    @Override public void onClick(View v) {
        // Both slots must be non-null; otherwise only a toast is shown.
        if (selectedUri[0] != null && selectedName[0] != null) {
            context.shareFile(selectedUri[0]);
        } else {
            Toast.makeText(context, "No image selected to share", Toast.LENGTH_SHORT).show();
        }
    }
}
