/*
 * Opens an invoice from the recent list in a full-screen viewer. The clicked position indexes
 * ctx.recentInvoices, so that list must match what the list view shows. The activity's content is
 * swapped to the image_viewer layout, and the decode starts on its own thread with
 * ImageDecodeTask. The back and share buttons are wired to listeners that carry the same uri.
 */
package app.invoices;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.R;
import com.valrolio.invoicesarchive.ZoomableImageView;

// opens the clicked invoice (by index) in a new image-viewer screen
public final class InvoiceItemClickListener implements AdapterView.OnItemClickListener {
    public final InvoicesArchive ctx;
    public InvoiceItemClickListener(InvoicesArchive context) {
        this.ctx = context;
    }
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The lookup sits outside the try, so a bad position or element type is not handled by the
        // fallback below.
        InvoiceFileInfo invoice = (InvoiceFileInfo) ctx.recentInvoices.get(position);
        Uri invoiceUri = invoice.uri;
        try {
            // Views are found only after setContentView because they belong to the new layout.
            // Each is null-checked in case the layout lacks it.
            ctx.setContentView(R.layout.image_viewer);
            ZoomableImageView imageView = ctx.findViewById(R.id.imageView);
            TextView filenameView = ctx.findViewById(R.id.imageFilenameTextView);
            if (imageView != null) {
                new Thread(new ImageDecodeTask(ctx, invoiceUri, imageView, filenameView, invoice.name, 0)).start();
            }
            RelativeLayout backButton = ctx.findViewById(R.id.backToResultsButton);
            if (backButton != null) {
                backButton.setOnClickListener(new ArchiveClickListener(ctx, 20));
            }
            RelativeLayout shareButton = ctx.findViewById(R.id.shareButton);
            if (shareButton != null) {
                shareButton.setOnClickListener(new OpenInvoiceListener(ctx, invoiceUri, 1));
            }
            if (filenameView != null) {
                // The label first shows getDisplayName; the kind-1 ImageDecodeTask replaces it
                // with invoice.name once decoding finishes.
                filenameView.setText(ctx.getDisplayName(invoiceUri));
            }
        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error opening invoice image", e);
            Toast.makeText(ctx, "Error opening image: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            // After any failure the toast shows the exception message and the main screen is
            // rebuilt.
            ctx.initMainScreen();
        }
    }
}
