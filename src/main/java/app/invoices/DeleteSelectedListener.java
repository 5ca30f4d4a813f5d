/*
 * Handles the confirm button of a delete dialog: it removes the files behind the chosen list
 * positions and then updates the list adapter. All work is done on copies of the names and uris.
 * These go into the adapter's own lists only after every deletion has been tried. The adapter's
 * selection is cleared in every case. If no names remain, the archive rebuilds its main screen.
 */
package app.invoices;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// deletes selected files and refreshes UI
public final class DeleteSelectedListener implements DialogInterface.OnClickListener {
    public final InvoicesArchive archive;
    public final ArrayList names, uris;
    public final List positions;
    public final InvoiceListAdapter adapter;
    public DeleteSelectedListener(InvoicesArchive archive, ArrayList names, ArrayList uris, ArrayList positions, InvoiceListAdapter adapter) {
        this.archive = archive;
        this.names = names;
        this.uris = uris;
        this.positions = positions;
        this.adapter = adapter;
    }
    @Override public void onClick(DialogInterface dialog, int which) {
        ArrayList remainingNames = new ArrayList(this.names);
        ArrayList remainingUris = new ArrayList(this.uris);
        ArrayList posToDelete = new ArrayList(this.positions);
        // Deleting from the highest position down keeps lower indices valid. With positions 1 and
        // 3, removing 3 first leaves index 1 on the same entry.
        Collections.sort(posToDelete, Collections.reverseOrder());
        int count = 0;
        for (Integer pos : (ArrayList<Integer>) posToDelete) {
            // Positions past the end of the list are skipped without a message.
            if (pos < remainingUris.size()) {
                Uri uri = (Uri) remainingUris.get(pos);
                boolean ok = false;
                try {
                    String path = archive.resolveAppFilePath(uri);
                    if (path != null) {
                        File file = new File(path);
                        ok = file.delete();
                    }
                } catch (Exception e) {
                    Log.e("InvoicesArchive", "Error deleting file", e);
                }
                // A file counts only when delete returns true. A null path, a false result or an
                // exception leaves its entry in the list.
                if (ok) {
                    count++;
                    // intValue() makes remove take an index; remove(Integer) would search for an
                    // equal element instead.
                    remainingNames.remove(pos.intValue());
                    remainingUris.remove(pos.intValue());
                }
            }
        }
        Toast.makeText(archive, count + " file(s) deleted", Toast.LENGTH_SHORT).show();
        adapter.selected.clear();
        if (remainingNames.isEmpty())
            archive.initMainScreen();
        else if (count > 0) {
            adapter.names.clear();
            adapter.uris.clear();
            adapter.names.addAll(remainingNames);
            adapter.uris.addAll(remainingUris);
            adapter.notifyDataSetChanged();
        }
    }
}
