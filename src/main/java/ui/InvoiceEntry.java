package ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.R;

import java.util.ArrayList;

import app.invoices.InvoiceFileInfo;
import app.invoices.InvoiceListAdapter;
import app.invoices.ThumbnailLoader;
import app.invoices.ThumbnailViewHolder;

/**
 * The recent list's adapter: one row per InvoiceFileInfo with its name, date and thumbnail. The
 * rows have no checkbox, so a tap reaches the list's item click listener. Thumbnails come from an
 * InvoiceListAdapter kept over the same names and uris, whose decoding, cache and loader serve
 * here too.
 */
public final class InvoiceEntry extends ArrayAdapter<InvoiceFileInfo> {
    public final InvoicesArchive archive;
    public final InvoiceListAdapter thumbnails;

    public InvoiceEntry(InvoicesArchive archive, ArrayList invoices) {
        super(archive, R.layout.recent_item, invoices);
        this.archive = archive;
        this.thumbnails = new InvoiceListAdapter(archive, archive, new ArrayList(), new ArrayList());
        // The list may already hold invoices when the main screen is built again.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The thumbnail loader reads names and uris by position on its own thread, so they follow
        // the list, and are left alone when a refresh brings the same invoices.
        ArrayList names = new ArrayList();
        ArrayList uris = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            names.add(getItem(i).name);
            uris.add(getItem(i).uri);
        }
        if (!uris.equals(thumbnails.uris)) {
            thumbnails.names.clear();
            thumbnails.uris.clear();
            thumbnails.names.addAll(names);
            thumbnails.uris.addAll(uris);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ThumbnailViewHolder holder;
        if (view == null) {
            view = archive.getLayoutInflater().inflate(R.layout.recent_item, parent, false);
            holder = new ThumbnailViewHolder();
            holder.filename = view.findViewById(R.id.filenameTextView);
            holder.date = view.findViewById(R.id.dateTextView);
            holder.thumbnail = view.findViewById(R.id.thumbnailImageView);
            view.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) view.getTag();
        }
        InvoiceFileInfo invoice = getItem(position);
        holder.filename.setText(invoice.name);
        // The date shows only when the name carries the stamp, as in InvoiceListAdapter's rows.
        String name = invoice.name;
        holder.date.setText(name.startsWith("invoice_") && name.length() >= 23
                ? String.format("Date: %s-%s-%s %s:%s", name.substring(8, 12), name.substring(13, 15),
                        name.substring(16, 18), name.substring(19, 21), name.substring(21, 23))
                : "");
        // Cleared first so a recycled row does not show the previous invoice's thumbnail.
        holder.thumbnail.setImageResource(android.R.color.transparent);
        holder.thumbnail.setTag(invoice.name);
        String key = invoice.uri.toString();
        Bitmap cached = thumbnails.cache.get(key);
        if (cached != null) {
            holder.thumbnail.setImageBitmap(cached);
        } else {
            new Thread(new ThumbnailLoader(thumbnails, position, key, invoice.name, holder.thumbnail)).start();
        }
        return view;
    }
}
