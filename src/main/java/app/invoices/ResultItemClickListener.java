package app.invoices;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.R;
import com.valrolio.invoicesarchive.ZoomableImageView;

import ui.DialogBuilder;

import java.util.ArrayList;

/**
 * Click handler whose behaviour depends on mode: 0 opens the first selected file, 1 asks before
 * deleting the selection, any other value checks the selection and then deletes as 1 does. In mode
 * 0 source must be a ListView with an InvoiceListAdapter; otherwise it may also be the adapter
 * itself.
 */
public final class ResultItemClickListener implements View.OnClickListener {
    /*Campos para el acceso a los elementos y lógica*/
    public final int mode;
    public final InvoicesArchive archive;
    public final Object source;
    public final ArrayList names;
    public final ArrayList uris;

    public ResultItemClickListener(
            InvoicesArchive archive,
            Object source,
            ArrayList names,
            ArrayList uris,
            int mode
    ){
        //declaración del modo en el cual se utilizará
        this.mode = mode;

        //elementos de donde se toma información
        this.archive = archive;
        this.source = source;
        this.names = names;
        this.uris = uris;
    }

    @Override
    public final void onClick(View view) {
        /*Se elige el modo del método*/
        switch(mode){
            case 0:
                /*Modo 0 se elige cuando
                * Se desea abrir el archivo seleccionado*/
                ListView listView = (ListView) source;
                InvoiceListAdapter invoiceAdapter = (InvoiceListAdapter) listView.getAdapter();

                // The selection is copied, and only its first element is opened, so with several
                // items selected the choice follows the set's iteration order.
                ArrayList<Integer> selectedItems = new ArrayList<>(invoiceAdapter.selected);
                if (selectedItems.isEmpty()) {
                    Toast.makeText(archive, "No items selected", Toast.LENGTH_SHORT).show();
                    return;
                }
                /*Obtener el archivo*/
                int position = selectedItems.get(0);
                // position indexes names and uris in parallel, so both lists must stay aligned
                // with the adapter rows or get throws IndexOutOfBoundsException.
                String fileName = (String) names.get(position);
                Uri fileUri = (Uri) uris.get(position);

                //si es una imagen
                if (InvoicesArchive.isImageFile(fileName)) {
                    try {
                        // setContentView replaces the whole activity layout, so every view below
                        // must be looked up after it.
                        archive.setContentView(R.layout.image_viewer);
                        ZoomableImageView imageView = archive.findViewById(R.id.imageView);
                        TextView filenameView = archive.findViewById(R.id.imageFilenameTextView);
                        archive.backButton = archive.findViewById(R.id.backToResultsButton);
                        RelativeLayout shareButton = archive.findViewById(R.id.shareButton);

                        /*Ponerle comportamiento*/
                        archive.backButton.setOnClickListener(
                                new ArchiveClickListener(archive, 19)
                        );
                        shareButton.setOnClickListener(
                                new OpenInvoiceListener(archive, fileUri,0)
                        );

                        // Decoding runs on a separate thread so the UI thread is not blocked; the
                        // task gets the views it fills in.
                        new Thread(
                                new ImageDecodeTask(
                                        archive, fileUri, imageView, filenameView, fileName, 0
                                )
                        ).start();
                    }
                    catch (Exception e_gen) {
                        // Only errors during setup land here; failures inside the decode thread
                        // are not caught by this block.
                        Log.e("InvoicesArchive", "Error showing image viewer", e_gen);
                        Toast.makeText(
                                archive, "Error viewing image: " + e_gen.getMessage(), Toast.LENGTH_SHORT
                        ).show();
                    }
                }
                //no es una imagen
                else {
                    archive.openFile(fileUri);
                }
                break;



            /*El modo 1 eliminar archivos*/
            case 1:
                InvoiceListAdapter invoiceAdapter_ = (InvoiceListAdapter) (source instanceof ListView ? ((ListView) source).getAdapter() : source);

                // The copy handed to DeleteSelectedListener fixes the selection as it was when the
                // dialog opened.
                ArrayList<Integer> selectedItems_ = new ArrayList<>(invoiceAdapter_.selected);
                if (selectedItems_.isEmpty()) {
                    Toast.makeText(archive, "No items selected", Toast.LENGTH_SHORT).show();
                } else {
                    //diálogo de confirmación antes de eliminar
                    DialogBuilder builder = new DialogBuilder(archive);
                    builder.setTitle("Delete Files");
                    String confirmMessage = "Are you sure you want to delete " + selectedItems_.size() + " selected file(s)?";
                    builder.params.message = confirmMessage;
                    builder.setPositiveButton("Delete", new DeleteSelectedListener(
                            archive, names, uris,selectedItems_, invoiceAdapter_)
                    );
                    builder.setNegativeButton("Cancel", null);
                    builder.create().show();
                }
                break;



            /*El modo 2 valida la selección y elimina como el modo 1*/
            default:
                //la fuente es el adaptador de la lista
                final InvoiceListAdapter invoiceAdapter_2 = (InvoiceListAdapter) source;

                ArrayList<Integer> selectedItems_2 = new ArrayList<>(invoiceAdapter_2.selected);
                String message;
                if (selectedItems_2.isEmpty()) {
                    message = "No invoices selected";
                } else {
                    if (!names.isEmpty() && !uris.isEmpty()) {
                        // With a selection and both lists non-empty, delete as mode 1 does.
                        new ResultItemClickListener(archive, source, names, uris, 1).onClick(view);
                        break;
                    }
                    //hay selección pero no hay archivos disponibles
                    message = "No files available to delete";
                }
                Toast.makeText(archive, message, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
