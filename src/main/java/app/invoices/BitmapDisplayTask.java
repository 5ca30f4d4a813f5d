/*
 * Runs on the UI thread with a bitmap decoded elsewhere; UriImageLoadTask is the shown producer.
 * On success it puts the image and its name into the views and makes the image layout visible. It
 * also writes the uri and name into the one-element arrays the caller shares, which
 * ShareClickListener reads. A null bitmap only produces a toast.
 */
package app.invoices;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.ZoomableImageView;

// shows a loaded bitmap, remembers it as the current selection and reveals the image layout
public final class BitmapDisplayTask implements Runnable {
    public final InvoicesArchive context;
    public final Bitmap bitmap;
    public final ZoomableImageView imageView;
    public final TextView imageName;
    public final String name;
    /**
     * The single-slot arrays let this task write the current selection back into state held by
     * whoever built it.
     */
    public final Uri[] selectedUri;
    public final Uri uri;
    public final String[] selectedName;
    public final FrameLayout imageLayout;
    public BitmapDisplayTask(InvoicesArchive context, Bitmap bitmap, ZoomableImageView imageView, TextView imageName, String name, Uri[] selectedUri, Uri uri, String[] selectedName, FrameLayout imageLayout) {
        this.context = context;
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.imageName = imageName;
        this.name = name;
        this.selectedUri = selectedUri;
        this.uri = uri;
        this.selectedName = selectedName;
        this.imageLayout = imageLayout;
    }
    @Override public void run() {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            imageName.setText(name);
            // The selection changes only after a successful decode, so a failed load keeps the
            // previous uri and name for sharing.
            selectedUri[0] = uri;
            selectedName[0] = name;
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
        }
    }
}
