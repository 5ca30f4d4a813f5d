/*
 * Decodes an image in two phases chosen by kind. With kind 0, on a background thread, the payload
 * is a Uri. The image is read once for its size, then read again and decoded with a power-of-two
 * sample size. A new instance with kind 1, carrying the Bitmap, is then posted to the UI thread.
 * That instance sets the bitmap and label and posts ZoomResetTask so the view refits.
 */
package app.invoices;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.ZoomableImageView;

import java.io.InputStream;

// kind 0 decodes a downsampled bitmap from the uri in the background; other kinds show the decoded bitmap on the UI thread
public final class ImageDecodeTask implements Runnable {
    public final int kind;
    public final InvoicesArchive context;
    /**
     * Holds a Uri for kind 0 and a Bitmap for any other kind. Both types are Parcelable, which
     * lets one field serve both phases.
     */
    public final Parcelable payload;
    public final ZoomableImageView view;
    public final TextView label;
    public final String name;
    public ImageDecodeTask(InvoicesArchive context, Parcelable payload, ZoomableImageView view, TextView label, String name, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
        this.view = view;
        this.label = label;
        this.name = name;
    }
    @Override public void run() {
        switch (kind) {
        case 0: {
            Uri uri = (Uri) payload;
            try {
                ContentResolver resolver = context.getContentResolver();
                InputStream boundsStream = resolver.openInputStream(uri);
                if (boundsStream == null) {
                    context.runOnUiThread(new ArchiveMessageTask(context, 1));
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels. It
                // consumes the stream, so a second stream is opened for the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();

                InputStream decodeStream = resolver.openInputStream(uri);
                if (decodeStream == null) {
                    context.runOnUiThread(new ArchiveMessageTask(context, 2));
                    return;
                }
                int maxSize = Math.max(options.outWidth, options.outHeight);
                final int MAX_DIMENSION = 2048;
                if (maxSize > MAX_DIMENSION) {
                    int sampleSize = 1;
                    if (options.outHeight > MAX_DIMENSION || options.outWidth > MAX_DIMENSION) {
                        int halfHeight = options.outHeight / 2;
                        int halfWidth = options.outWidth / 2;
                        // Doubles the sample size while both halved sides, divided by it, still
                        // reach 2048. For 8000×6000 the halves are 4000 and 3000: at 1 both pass,
                        // giving 2; at 2 they are 2000 and 1500, so the loop stops and the image
                        // decodes at 4000×3000. For 5000×1000 the 500 half fails at once, so it
                        // decodes at full size.
                        while ((halfHeight / sampleSize) >= MAX_DIMENSION && (halfWidth / sampleSize) >= MAX_DIMENSION) {
                            sampleSize *= 2;
                        }
                    }
                    options.inSampleSize = sampleSize;
                }
                // This must be reset before the second decode; left true, decodeStream would again
                // return no bitmap.
                options.inJustDecodeBounds = false;
                // A null result for undecodable data is passed on as is, and the kind-1 branch
                // shows the failure toast.
                Bitmap bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
                decodeStream.close();
                context.runOnUiThread(new ImageDecodeTask(context, bitmap, view, label, name, 1));
            } catch (Exception e) {
                Log.e("InvoicesArchive", "Error loading image", e);
                // Exceptions from opening, reading or closing the streams are reported through
                // ErrorToastTask with 1 instead of a bitmap.
                context.runOnUiThread(new ErrorToastTask(context, e, 1));
            }
            return;
        }
        default: {
            Bitmap bitmap = (Bitmap) payload;
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                label.setText(name);
                // Posting queues the refit to run after this call returns, once the new bitmap is
                // set.
                view.post(new ZoomResetTask(view, 1));
            } else {
                Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        }
    }
}
