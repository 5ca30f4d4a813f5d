package app.invoices;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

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
    public final ImageView view;

    public ThumbnailLoader(InvoiceListAdapter adapter, int position, String key, String value, ImageView view) {
        this.mode = 0;
        this.adapter = adapter;
        this.position = position;
        this.key = key;
        this.value = value;
        this.view = view;
    }

    public ThumbnailLoader(InvoiceListAdapter adapter, int position, String key, ImageView view, Bitmap thumbnail) {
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
                String filename = (String) value;
                try {
                    Uri uri = (Uri) adapter.uris.get(position);
                    Bitmap thumbnail = adapter.loadThumbnail(uri);
                    // A null result caches nothing and leaves the transparent placeholder that
                    // getView set.
                    if (thumbnail != null) {
                        adapter.cache.put(key, thumbnail);
                        adapter.archive.runOnUiThread(new ThumbnailLoader(adapter, position, filename, view, thumbnail));
                    }
                } catch (Exception e) {
                    Log.e("InvoicesArchive", "Error loading thumbnail", e);
                }
                break;
            }
            default: {
                // UI thread: only apply if the row still shows the same file
                Bitmap thumbnail = (Bitmap) value;
                // Rows are recycled, so a late result is dropped unless this position still exists
                // and still holds the same file name, and the view is still tagged with it.
                if (position < adapter.names.size() && adapter.names.get(position).equals(key)
                        && key.equals(view.getTag())) {
                    view.setImageBitmap(thumbnail);
                }
                break;
            }
        }
    }
}
