/*
 * Handles permission-dialog buttons according to kind. Kind 0 dismisses the dialog and opens this
 * app's page in the system settings. Every other kind dismisses it and shows a long toast saying
 * the app can't work without the permissions.
 */
package app.invoices;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;

// shared onClick listener for various permission-related dialog buttons
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final InvoicesArchive ctx;
    public PermissionDialogListener(InvoicesArchive context, int kind) {
        this.kind = kind;
        this.ctx = context;
    }
    @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
        case 0:
            dialog.dismiss();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Uri.fromParts builds a package: uri from the app's own package name, which the
            // details-settings action uses to pick the app.
            intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
            ctx.startActivity(intent);
        break;
        // Kind 1 and the default branch behave the same.
        case 1:
            dialog.dismiss();
            Toast.makeText(ctx, "The app cannot function without the required permissions", Toast.LENGTH_LONG).show();
        break;
        default:
            dialog.dismiss();
            Toast.makeText(ctx, "The app cannot function without the required permissions", Toast.LENGTH_LONG).show();
        }
    }
}
