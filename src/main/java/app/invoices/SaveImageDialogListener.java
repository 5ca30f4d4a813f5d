/*
 * Writes context.croppedBitmap to a file when the save dialog is confirmed. The name comes from
 * the dialog's text field, falling back to defaultName. The file goes into an InvoiceArchive
 * folder under the app's external pictures directory. After writing, a FileProvider uri is
 * broadcast to the media scanner, a toast reports the name, and the main screen is rebuilt.
 */
package app.invoices;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valrolio.invoicesarchive.InvoicesArchive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

// saves the current bitmap as PNG in the app's external pictures directory
public final class SaveImageDialogListener implements DialogInterface.OnClickListener {
    public final InvoicesArchive context;
    public final EditText nameInput;
    public final String defaultName;
    public SaveImageDialogListener(InvoicesArchive context, EditText nameInput, String defaultName) {
        this.context = context;
        this.nameInput = nameInput;
        this.defaultName = defaultName;
    }
    @Override public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are trimmed, so a field of only spaces counts as empty and
        // defaultName is used.
        String fileName = nameInput.getText().toString().trim();
        if (fileName.isEmpty()) {
            fileName = defaultName;
        }
        // A name already ending in .jpg or .png is kept as typed; any other gets .png, so "march"
        // becomes "march.png".
        if (!fileName.endsWith(".jpg") && !fileName.endsWith(".png")) {
            fileName += ".png";
        }
        try {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            int quality = 100;
            File pictureDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "InvoiceArchive");
            // mkdirs is tried only when the folder is missing. If it fails, the save stops with a
            // toast and nothing is written.
            if (!pictureDir.exists() && !pictureDir.mkdirs()) {
                Toast.makeText(context, "Failed to create directory", Toast.LENGTH_SHORT).show();
                return;
            }
            File imageFile = new File(pictureDir, fileName);
            // try-with-resources closes the stream even when compress throws; the exception then
            // reaches the outer catch.
            try (OutputStream fos = new FileOutputStream(imageFile)) {
                context.croppedBitmap.compress(format, quality, fos);
            }
            // The authority is the package name plus .provider. It must match a FileProvider
            // declared for the app, or getUriForFile throws and the outer catch reports the
            // failure.
            String authority = context.getApplicationContext().getPackageName() + ".provider";
            Uri fileUri = FileProvider.getUriForFile(context, authority, imageFile);
            try {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(fileUri);
                context.sendBroadcast(scanIntent);
            } catch (Exception e) {
                // A scanner failure is only logged, so the save still counts as done and the
                // success toast follows.
                Log.e("InvoicesArchive", "Error notifying media scanner", e);
            }
            Toast.makeText(context, "Invoice saved as " + fileName, Toast.LENGTH_LONG).show();
            context.initMainScreen();
        } catch (Exception e) {
            // Failures while creating, writing or building the uri show the exception message and
            // leave the current screen open.
            Log.e("InvoicesArchive", "Error saving image", e);
            Toast.makeText(context, "Failed to save image: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
