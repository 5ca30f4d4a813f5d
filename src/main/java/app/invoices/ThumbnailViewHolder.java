/*
 * Holds one list row's file name text, thumbnail image and date text views.
 */
package app.invoices;

import android.widget.ImageView;
import android.widget.TextView;

public final class ThumbnailViewHolder {
    public TextView filename;
    public ImageView thumbnail;
    public TextView date;
}
