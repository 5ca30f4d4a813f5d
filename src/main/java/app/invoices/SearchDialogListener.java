/*
 * Dialog button listener that reads the search term and starts an invoice search, either by file
 * name or by the other criterion, depending on the checked radio button.
 */
package app.invoices;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.R;

public final class SearchDialogListener implements DialogInterface.OnClickListener {
    public final InvoicesArchive archive;
    public final EditText searchField;
    public final RadioGroup searchMode;

    public SearchDialogListener(
            InvoicesArchive archive,
            EditText field,
            RadioGroup searchMode
    ){
        this.archive = archive;
        this.searchField = field;
        this.searchMode = searchMode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //se obtiene el criterio a buscar
        String searchText = searchField.getText().toString().trim();
        if (searchText.isEmpty()) {
            Toast.makeText(archive, "Please enter a search term", Toast.LENGTH_SHORT).show();
            return;
        }

        /*Si se eligió nombre del archivo*/
        if (searchMode.getCheckedRadioButtonId() == R.id.radioByName) {
            archive.searchInvoices(searchText, true);
        //se eligió la otra opción de búsqueda
        } else {
            archive.searchInvoices(searchText, false);
        }
    }
}
