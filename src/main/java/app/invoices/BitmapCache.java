/*
 * An LRU map from string key to bitmap that counts each entry in kilobytes of pixel data, so the
 * maxSize passed to the constructor is a total in kilobytes.
 */
package app.invoices;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache<String, Bitmap> {

    protected BitmapCache(int maxSize) {
        super(maxSize);
    }

    // Entries are measured in kilobytes
    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }
}
