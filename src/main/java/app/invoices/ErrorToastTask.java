/*
 * Shows a short error toast with the exception's message and picks the wording by kind: 0 reports
 * a failure loading invoices, and every other kind reports a failure loading an image. As a
 * Runnable, it can be posted to the UI thread from background work.
 */
package app.invoices;

import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;

public final class ErrorToastTask implements Runnable {
    public final int kind;
    public final Exception error;
    public final InvoicesArchive archive;

    public ErrorToastTask(InvoicesArchive archive, Exception error, int kind) {
        this.kind = kind;
        this.archive = archive;
        this.error = error;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // error must not be null; a null message prints as "null".
                Toast.makeText(archive, "Error loading invoices: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                Toast.makeText(archive, "Error loading image: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                Toast.makeText(archive, "Error loading image: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(archive, "Error loading image: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
