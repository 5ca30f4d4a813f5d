package app.invoices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.ZoomableImageView;

import java.io.InputStream;

// decodes the image behind a uri in the background and hands it to BitmapDisplayTask on the UI thread
public final class UriImageLoadTask implements Runnable {
    public final InvoicesArchive context;
    public final Uri uri;
    public final ZoomableImageView imageView;
    public final TextView imageName;
    public final String name;
    public final Uri[] selectedUri;
    public final String[] selectedName;
    public final FrameLayout imageLayout;
    public UriImageLoadTask(InvoicesArchive context, Uri uri, ZoomableImageView imageView, TextView imageName, String name, Uri[] selectedUri, String[] selectedName, FrameLayout imageLayout) {
        this.context = context;
        this.uri = uri;
        this.imageView = imageView;
        this.imageName = imageName;
        this.name = name;
        this.selectedUri = selectedUri;
        this.selectedName = selectedName;
        this.imageLayout = imageLayout;
    }
    /**
     * This runs off the UI thread. Unlike ImageDecodeTask, it decodes at full size with no
     * sampling. A null stream posts message code 6, which falls to the default "Failed to open
     * image file" toast. A null bitmap, or one too large to decode, is passed on as null, and
     * BitmapDisplayTask reports it.
     */
    @Override public void run() {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                context.runOnUiThread(new ArchiveMessageTask(context, 6));
                return;
            }
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            } finally {
                inputStream.close();
            }
            context.runOnUiThread(new BitmapDisplayTask(context, bitmap, imageView, imageName, name, selectedUri, uri, selectedName, imageLayout));
        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error loading image", e);
            context.runOnUiThread(new ErrorToastTask(context, e, 3));
        }
    }
}
