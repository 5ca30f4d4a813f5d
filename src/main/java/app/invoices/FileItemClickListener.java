/*
 * Routes a tap on a row of a file list to the right viewer. The names and uris lists are read in
 * parallel by position, so they must stay the same length and order. Names that
 * InvoicesArchive.isImageFile accepts go to loadImage, together with the views and the shared
 * one-element selection arrays. Anything else goes to openFile.
 */
package app.invoices;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.ZoomableImageView;

import java.util.ArrayList;

// opens the clicked item (image or other) delegating to InvoicesArchive
public final class FileItemClickListener implements AdapterView.OnItemClickListener {
    public final InvoicesArchive context;
    public final ArrayList names, uris;
    public final FrameLayout imageLayout;
    public final ZoomableImageView imageView;
    public final TextView imageName;
    public final Uri[] selectedUri;
    public final String[] selectedName;
    public FileItemClickListener(InvoicesArchive context, ArrayList names, ArrayList uris, FrameLayout imageLayout, ZoomableImageView imageView, TextView imageName, Uri[] selectedUri, String[] selectedName) {
        this.context = context;
        this.names = names;
        this.uris = uris;
        this.imageLayout = imageLayout;
        this.imageView = imageView;
        this.imageName = imageName;
        this.selectedUri = selectedUri;
        this.selectedName = selectedName;
    }
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each list is bounds-checked on its own. A position valid for one list but not the other
        // ends in the toast, not an exception.
        if (position >= 0 && position < this.names.size() && position < this.uris.size()) {
            String name = (String) this.names.get(position);
            Uri uri = (Uri) this.uris.get(position);
            if (InvoicesArchive.isImageFile(name)) {
                context.loadImage(uri, imageLayout, imageName, imageView, name, selectedUri, selectedName);
            } else {
                context.openFile(uri);
            }
        } else {
            Toast.makeText(context, "Invalid file selected", Toast.LENGTH_SHORT).show();
        }
    }
}
