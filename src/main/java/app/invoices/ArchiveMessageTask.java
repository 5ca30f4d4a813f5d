/*
 * Turns an integer code into either a load of the saved invoices or a short error toast.
 * ImageDecodeTask posts codes 1 and 2 and UriImageLoadTask posts code 6 when a content stream
 * can't be opened. Code 0 reads files through the archive, orders and trims them, and hands the
 * list back with runOnUiThread. Every other code calls Toast directly, so those codes run on the
 * UI thread.
 */
package app.invoices;

import android.util.Log;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;

import java.util.ArrayList;
import java.util.Collections;

import helpers.InvoiceDateComparator;

/**
 * Code 0 loads the saved invoices (at most 50, sorted) in the background and
 * passes them to the UI thread; every other code shows an error toast.
 */
public final class ArchiveMessageTask implements Runnable {
    public final int code;
    public final InvoicesArchive archive;
    public ArchiveMessageTask(InvoicesArchive archive, int code) {
        this.code = code;
        this.archive = archive;
    }

    @Override public void run() {
        switch (code) {
        case 0:
            try {
                ArrayList invoices = new ArrayList();
                archive.loadAppStorageFiles(invoices);
                // Sorting comes before trimming, so the list keeps the first 50 in comparator
                // order.
                Collections.sort(invoices, new InvoiceDateComparator(4));
                // For example, 73 files leave entries 0 through 49. They are copied into a new
                // list so the result is not a view over the full list.
                if (invoices.size() > 50) {
                    invoices = new ArrayList(invoices.subList(0, 50));
                }
                archive.runOnUiThread(new ui.SavedListUpdateTask(archive, 6, invoices));
            } catch (Exception e) {
                // A failure while loading or sorting is logged and reported through
                // ErrorToastTask, and no list update is posted.
                Log.e("InvoicesArchive", "Error loading saved invoices", e);
                archive.runOnUiThread(new ErrorToastTask(archive, e, 0));
            }
        break;
        // Codes 1 and 2 share their text with the default branch, which code 6 reaches. Codes 3
        // and 4 share a different text.
        case 1:
        case 2: Toast.makeText(archive, "Failed to open image file", Toast.LENGTH_SHORT).show();
        break;
        case 3:
        case 4: Toast.makeText(archive, "Error loading image: Cannot open file", Toast.LENGTH_SHORT).show();
        break;
        case 5: Toast.makeText(archive, "Error: Could not decode image", Toast.LENGTH_SHORT).show();
        break;
        default: Toast.makeText(archive, "Failed to open image file", Toast.LENGTH_SHORT).show();
        break;
        }
    }
}
