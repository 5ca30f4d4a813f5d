package app.invoices;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Mode 0 runs on a worker thread and decodes; mode 1 runs on the UI thread and sets the image. Key
 * holds the URI cache key in mode 0 but the file name in mode 1.
 */
public final class ThumbnailLoader implements Runnable {
    public final int mode;
    public final InvoiceListAdapter adapter;
    public final int position;
    public final String key;
    public final Object value;
    public final android.widget.ImageView view;

    public ThumbnailLoader(InvoiceListAdapter adapter, int position, String key, String value, android.widget.ImageView view) {
        this.mode = 0;
        this.adapter = adapter;
        this.position = position;
        this.key = key;
        this.value = value;
        this.view = view;
    }

    public ThumbnailLoader(InvoiceListAdapter adapter, int position, String key, android.widget.ImageView view, android.graphics.Bitmap thumbnail) {
        this.mode = 1;
        this.adapter = adapter;
        this.position = position;
        this.key = key;
        this.view = view;
        this.value = thumbnail;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Background: decode the thumbnail, cache it and hand it to the UI thread
                InvoiceListAdapter adapter = this.adapter;
                int position = this.position;
                String cacheKey = this.key;
                String filename = (String) this.value;
                android.widget.ImageView thumbnailView = this.view;
                try {
                    Uri uri = (Uri) adapter.uris.get(position);
                    android.graphics.Bitmap thumbnail = adapter.loadThumbnail(uri);
                    // A null result caches nothing and leaves the transparent placeholder that
                    // getView set.
                    if (thumbnail != null) {
                        adapter.cache.put(cacheKey, thumbnail);
                        adapter.archive.runOnUiThread(new ThumbnailLoader(adapter, position, filename, thumbnailView, thumbnail));
                    }
                } catch (Exception e) {
                    Log.e("InvoicesArchive", "Error loading thumbnail", e);
                }
                break;
            }
            default: {
                // UI thread: only apply if the row still shows the same file
                InvoiceListAdapter adapter = this.adapter;
                android.graphics.Bitmap thumbnail = (android.graphics.Bitmap) this.value;
                java.util.ArrayList names = adapter.names;
                int position = this.position;
                // Rows are recycled, so a late result is dropped unless this position still exists
                // and still holds the same file name, and the view is still tagged with it.
                if (position < names.size() && ((String) adapter.names.get(position)).equals(this.key)
                        && this.key.equals(this.view.getTag())) {
                    this.view.setImageBitmap(thumbnail);
                }
                break;
            }
        }
    }
}
