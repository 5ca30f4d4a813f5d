/*
 * Dispatches the app's button clicks through one listener class, choosing the action by the mode
 * number fixed at construction. Most modes delegate to InvoicesArchive: opening the camera,
 * listing or searching the archive, returning to the main screen, capturing, cropping and saving.
 * Several modes share an action, for example 1 and 16, or 7, 15, 19, 20 and any unknown mode, so
 * callers can give each button its own number.
 */
package app.invoices;

import android.graphics.Color;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.R;
import com.valrolio.invoicesarchive.ZoomableImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ArchiveClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values outside 0 to 20 fall to the default and return to the
     * main screen.
     */
    public final int mode;
    public final InvoicesArchive archive;

    public ArchiveClickListener(InvoicesArchive a, int mode) {
        this.mode = mode;
        this.archive = a;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // Show where invoices are stored
                // Folder InvoiceArchive inside the app-specific external Pictures directory.
                File pictures = new File(archive.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "InvoiceArchive");
                String path = pictures.getAbsolutePath();
                View v2 = archive.getLayoutInflater().inflate(R.layout.storage_info_dialog, null);
                TextView pathTextView = v2.findViewById(R.id.pathTextView);
                pathTextView.setText(path);
                pathTextView.setTextColor(Color.parseColor("#006400"));
                ui.DialogBuilder builder = new ui.DialogBuilder(archive);
                builder.setTitle("Storage Location");
                builder.setView(v2);
                builder.setNegativeButton("Close", null);
                builder.create().show();
                break;
            }
            case 1: {
                // The camera opens only when checkAndRequestPermissions reports the permissions
                // already granted; otherwise this click does nothing more.
                if (archive.checkAndRequestPermissions()) {
                    archive.setContentView(R.layout.camera_preview);
                    archive.startCamera();
                }
                break;
            }
            case 2: {
                archive.listArchiveContents();
                break;
            }
            case 3: {
                archive.showSearchDialog();
                break;
            }
            case 4: {
                // Focus on the centre of the preview
                if (archive.camera != null) {
                    // Centre of the preview view: for example, a 1080 by 1920 view gives a focus
                    // point at 540, 960.
                    float cx = archive.cameraPreviewView.getWidth() / 2.0f;
                    float cy = archive.cameraPreviewView.getHeight() / 2.0f;
                    archive.focusAt(cx, cy);
                }
                break;
            }
            case 5: {
                // Toggle the torch
                camera.CameraHandle control = archive.camera;
                if (control != null) {
                    // The flag flips first, so the torch, the stored state and the button icon all
                    // follow the new value.
                    archive.flashOn = !archive.flashOn;
                    control.getControl().enableTorch(archive.flashOn);
                    archive.toggleFlashButton.setBackgroundResource(archive.flashOn ? R.drawable.led : R.drawable.ledoff);
                }
                break;
            }
            case 6: {
                camera.CameraUseCase cs = archive.imageCapture;
                // Nothing happens until imageCapture is set.
                if (cs != null) {
                    // The capture result goes to a ConsentFormLoadListener, which runs on the
                    // archive's executor.
                    cs.takePicture(archive.executor, new ConsentFormLoadListener(archive));
                }
                break;
            }
            case 7: {
                archive.initMainScreen();
                break;
            }
            case 8: {
                // Unlike modes 1 and 16, this goes straight to the camera without a permission
                // check.
                archive.setContentView(R.layout.camera_preview);
                archive.startCamera();
                break;
            }
            case 9: {
                // Ask for a file name, defaulting to a timestamped one
                try {
                    Date currentDate = new Date();
                    SimpleDateFormat sdf =
                        new SimpleDateFormat("yyyy_MM_dd_HHmm", Locale.US);
                    String dateStr = sdf.format(currentDate);
                    // Gives a 23 character stem before .png, which is the minimum length the list
                    // adapter checks before slicing out the date.
                    String defaultFilename = "invoice_" + dateStr + ".png";

                    ui.DialogBuilder builder = new ui.DialogBuilder(archive);
                    builder.setTitle("Save Invoice");

                    final EditText input = new EditText(archive);
                    input.setText(defaultFilename);
                    input.setSelectAllOnFocus(true);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(input);

                    // The save listener receives the input field and the default name.
                    builder.setPositiveButton("Save", new SaveImageDialogListener(archive, input, defaultFilename));
                    builder.setNegativeButton("Cancel", new DialogButtonListener(0));

                    builder.create().show();
                } catch (Exception e) {
                    // Any failure while building the dialog is logged and shown as a short toast
                    // instead of propagating out of the click.
                    Log.e("InvoicesArchive", "Error preparing to save image", e);
                    Toast.makeText(archive, "Failed to prepare save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 10: {
                // Enter crop mode
                ZoomableImageView zoomableImageView = archive.findViewById(R.id.previewImageView);
                if (zoomableImageView != null) {
                    zoomableImageView.setCropMode(true);
                    // The crop controls take the place of the normal buttons.
                    archive.findViewById(R.id.cropControls).setVisibility(View.VISIBLE);
                    View buttonLayout = archive.findViewById(R.id.buttonLayout);
                    if (buttonLayout != null) {
                        buttonLayout.setVisibility(View.GONE);
                    }
                    // While cropping, the apply and cancel buttons are rebound to modes 13 and 14,
                    // which do the same as modes 12 and 11.
                    RelativeLayout applyCropButton = archive.findViewById(R.id.applyCropButton);
                    applyCropButton.setOnClickListener(new ArchiveClickListener(archive, 13));
                    RelativeLayout cancelCropButton = archive.findViewById(R.id.cancelCropButton);
                    cancelCropButton.setOnClickListener(new ArchiveClickListener(archive, 14));
                }
                break;
            }
            case 11: {
                // Same action as mode 14. The preview screen binds cancel crop to 11, and crop
                // mode rebinds it to 14.
                archive.exitCropMode();
                break;
            }
            case 12: {
                // Same action as mode 13, which crop mode binds to the apply button.
                archive.applyCrop();
                break;
            }
            case 13: {
                archive.applyCrop();
                break;
            }
            case 14: {
                archive.exitCropMode();
                break;
            }
            case 15: {
                archive.initMainScreen();
                break;
            }
            case 16: {
                if (archive.checkAndRequestPermissions()) {
                    archive.setContentView(R.layout.camera_preview);
                    archive.startCamera();
                }
                break;
            }
            case 17: {
                archive.listArchiveContents();
                break;
            }
            case 18: {
                archive.showSearchDialog();
                break;
            }
            case 19: {
                archive.initMainScreen();
                break;
            }
            case 20: {
                archive.initMainScreen();
                break;
            }
            default: {
                archive.initMainScreen();
                break;
            }
        }
    }
}
