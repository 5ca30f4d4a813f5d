/*
 * A click listener bound to one invoice URI that shares the file through
 * InvoicesArchive.shareFile; every action value, 0 or otherwise, does the same.
 */
package app.invoices;

import android.net.Uri;
import android.view.View;

import com.valrolio.invoicesarchive.InvoicesArchive;

public final class OpenInvoiceListener implements View.OnClickListener {
    public final int action;
    public final InvoicesArchive archive;
    /**
     * The file handed to shareFile on every click.
     */
    public final Uri uri;

    public OpenInvoiceListener(InvoicesArchive archive, Uri uri, int action) {
        this.action = action;
        this.archive = archive;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                archive.shareFile(uri);
                break;
            }
            default: {
                archive.shareFile(uri);
                break;
            }
        }
    }
}
