/*
 * Dialog button listener that requests the given permissions for the archive activity whenever the
 * dialog is clicked.
 */
package app.invoices;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.valrolio.invoicesarchive.InvoicesArchive;

public final class PathsActionListener implements DialogInterface.OnClickListener {
    public final InvoicesArchive archive;
    public final String[] paths;

    public PathsActionListener(
            InvoicesArchive archive,
            String[] paths
    ){
        this.archive = archive;
        this.paths = paths;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which){
        /*Se entregan las rutas sin importar la opción elegida*/
        ActivityCompat.requestPermissions(archive, paths, 10);
    }
}
