/*
 * Backs the invoice list. Each row shows a file name, a date taken from the name, a selection
 * check box and, for image files, a thumbnail. Thumbnails are decoded off the UI thread by
 * ThumbnailLoader, which calls loadThumbnail, stores the result in the shared cache keyed by URI
 * string and posts it back. selected holds the checked row positions kept by InvoiceCheckListener,
 * and names and uris are parallel lists indexed by row position.
 */
package app.invoices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

public final class InvoiceListAdapter extends ArrayAdapter<String> {

    public final InvoicesArchive archive;
    public final Context context;
    public final ArrayList names;
    public final ArrayList uris;
    public final BitmapCache cache;
    public final HashSet selected = new HashSet();

    public InvoiceListAdapter(InvoicesArchive archive, Context context, ArrayList names, ArrayList uris) {
        super(context, R.layout.invoice_item, names);
        this.archive = archive;
        this.context = context;
        this.names = names;
        this.uris = uris;
        // One eighth of the maximum heap in kilobytes, matching BitmapCache's kilobyte sizes: a
        // 256 MB heap gives 262144 / 8 = 32768 KB.
        int cacheSize = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 8;
        this.cache = new BitmapCache(cacheSize);
    }

    public final Bitmap loadThumbnail(Uri uri) {
        // 120px thumbnail
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            BitmapFactory.Options info_options = new BitmapFactory.Options();
            info_options.inJustDecodeBounds = true;
            // The first pass reads only the dimensions and consumes the stream, so a second stream
            // is opened for the real decode.
            BitmapFactory.decodeStream(is, null, info_options);
            is.close();

            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }

            BitmapFactory.Options decode_options = new BitmapFactory.Options();
            int largest = Math.max(info_options.outWidth, info_options.outHeight);
            // Only images larger than 2048 px on a side are subsampled, and the sample stays a
            // power of two no larger than 8.
            if (largest > 2048) {
                if (info_options.outHeight > 2048 || info_options.outWidth > 2048) {
                    int h_half = info_options.outHeight / 2;
                    int w_half = info_options.outWidth / 2;
                    int sample = 1;
                    // Doubles while both half dimensions divided by the sample are still at least
                    // 2048. For 8000 by 6000 the halves are 4000 and 3000: sample 1 passes and
                    // sample 2 fails on 1500, so the decode is 4000 by 3000.
                    while (h_half / sample >= 2048 && w_half / sample >= 2048) {
                        sample *= 2;
                    }
                    if (sample > 8) {
                        sample = 8;
                    }
                    decode_options.inSampleSize = sample;
                } else {
                    decode_options.inSampleSize = 1;
                }
            }
            Bitmap full = BitmapFactory.decodeStream(is, null, decode_options);
            is.close();

            if (full == null) {
                return null;
            }
            int w = full.getWidth();
            int h = full.getHeight();
            if (w > 120 || h > 120) {
                // The smaller ratio fits both sides inside 120 px and keeps the aspect: 4000 by
                // 3000 gives min(0.03, 0.04) = 0.03, which yields 120 by 90.
                float ratio = Math.min(120.0f / w, 120.0f / h);
                int nw = Math.round(w * ratio);
                int nh = Math.round(h * ratio);
                return Bitmap.createScaledBitmap(full, nw, nh, true);
            }
            return full;
        } catch (Exception e) {
            // Any failure, including a decode error, yields null, so the row keeps its transparent
            // placeholder.
            Log.e("InvoicesArchive", "Error creating thumbnail", e);
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.invoice_item, parent, false);
        }

        TextView filenameTextView = view.findViewById(R.id.filenameTextView);
        TextView dateTextView = view.findViewById(R.id.dateTextView);
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        ImageView thumbnailImageView = view.findViewById(R.id.thumbnailImageView);

        String filename = (String) names.get(position);
        filenameTextView.setText(filename);

        try {
            // The stamp occupies characters 8 to 22 after the invoice_ prefix, so the length check
            // keeps each substring in range. The pieces are year, month, day, hours and minutes,
            // shown as Date: yyyy-MM-dd HH:mm.
            if (filename.startsWith("invoice_") && filename.length() >= 23) {
                String dateStr = filename.substring(8, 23);
                String formattedDate = String.format("Date: %s-%s-%s %s:%s",
                    dateStr.substring(0, 4), dateStr.substring(5, 7), dateStr.substring(8, 10),
                    dateStr.substring(11, 13), dateStr.substring(13, 15));
                dateTextView.setText(formattedDate);
            } else {
                dateTextView.setText("");
            }
        } catch (Exception e) {
            dateTextView.setText("");
        }

        // The listener is removed first so that setting a recycled box's state does not fire the
        // previous row's listener and alter selected.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selected.contains(position));
        checkBox.setOnCheckedChangeListener(new InvoiceCheckListener(this, position));

        view.setOnClickListener(new com.google.android.material.datepicker.l_2(checkBox, 4));

        if (InvoicesArchive.isImageFile(filename)) {
            // Clears any image left from a recycled row before the cached or loaded thumbnail
            // arrives.
            thumbnailImageView.setImageResource(android.R.color.transparent);
            thumbnailImageView.setVisibility(View.VISIBLE);
            thumbnailImageView.setTag(filename);
            String key = ((Uri) uris.get(position)).toString();
            Bitmap cached = cache.get(key);
            if (cached != null) {
                thumbnailImageView.setImageBitmap(cached);
            } else {
                // Every cache miss starts its own thread. The file name travels along, and tags
                // the view, so the result is applied only to a row still showing that file.
                Thread t = new Thread(new ThumbnailLoader(this, position, key, filename, thumbnailImageView));
                t.start();
            }
        } else {
            thumbnailImageView.setVisibility(View.GONE);
        }

        return view;
    }
}
