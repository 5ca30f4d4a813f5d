/*
 * Runs a step after a capture on behalf of ConsentFormLoadListener: mode 0 switches the archive to
 * the preview screen, and any other mode shows a low memory toast.
 */
package app.invoices;

import android.widget.Toast;

import com.valrolio.invoicesarchive.InvoicesArchive;
import com.valrolio.invoicesarchive.R;

public final class ImagePreviewSetup implements Runnable {
    public final int mode;
    public final ConsentFormLoadListener host;

    public ImagePreviewSetup(ConsentFormLoadListener host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Shows the captured image together with its preview controls
                InvoicesArchive archive = host.archive;
                // The layout must be set before the lookups below, or findViewById would return
                // null for these controls.
                archive.setContentView(R.layout.image_preview);
                archive.imageView = archive.findViewById(R.id.previewImageView);
                archive.retakeButton = archive.findViewById(R.id.retakeButton);
                archive.saveButton = archive.findViewById(R.id.saveButton);
                archive.cropButton = archive.findViewById(R.id.cropButton);
                archive.cancelCropButton = archive.findViewById(R.id.cancelCropButton);
                archive.applyCropButton = archive.findViewById(R.id.applyCropButton);
                // Shows whatever croppedBitmap holds at the time this runs.
                archive.imageView.setImageBitmap(archive.croppedBitmap);
                // Retake reopens the camera (8), save asks for a file name (9), crop enters crop
                // mode (10), and cancel and apply crop use 11 and 12, as handled in
                // ArchiveClickListener.
                archive.retakeButton.setOnClickListener(new ArchiveClickListener(archive, 8));
                archive.saveButton.setOnClickListener(new ArchiveClickListener(archive, 9));
                archive.cropButton.setOnClickListener(new ArchiveClickListener(archive, 10));
                archive.cancelCropButton.setOnClickListener(new ArchiveClickListener(archive, 11));
                archive.applyCropButton.setOnClickListener(new ArchiveClickListener(archive, 12));
                break;
            }
            // Uses the long toast duration, unlike the other error toasts.
            default: {
                Toast.makeText(host.archive, "Error: Device memory low. Try closing other apps and try again.", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
