/*
 * Receives consent and camera callbacks for the archive activity. A consent-info update shows the
 * invoice form. A capture copies the image into the activity and posts preview setup to the UI
 * thread. A loaded consent form is shown in a full-screen dialog, but only when the stored consent
 * status equals 2. The form can be shown once; a second attempt or a missing window ends in a
 * ConsentFormError followed by an immediate dismissal through the ConsentChecker.
 */
package app.invoices;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.valrolio.invoicesarchive.InvoicesArchive;

import consent.ConsentFormError;
import consent.ConsentFormHolder;
import consent.ConsentLifecycleCallbacks;

import consentform.ConsentInfoCallback;

import camera.CameraUseCase;

public final class ConsentFormLoadListener implements ConsentInfoCallback, CameraUseCase.Callback {
    public final InvoicesArchive archive;

    public ConsentFormLoadListener(InvoicesArchive archive){
        this.archive = archive;
    }

    /**
     * The consent information is up to date, so the form can load.
     */
    @Override
    public void onConsentInfoUpdateSuccess() {
        archive.showInvoiceForm();
    }

    /**
     * A captured image becomes the bitmap the preview shows; low memory gets a toast instead.
     */
    @Override
    public void onCaptureSuccess(Bitmap image) {
        try {
            // The copy is a new mutable ARGB_8888 bitmap, and allocating it is what can throw
            // OutOfMemoryError.
            archive.croppedBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
            archive.runOnUiThread(new ImagePreviewSetup(this, 0));
        } catch (OutOfMemoryError e) {
            archive.runOnUiThread(new ImagePreviewSetup(this, 1));
        }
    }

    @Override
    public void onConsentFormLoaded(ConsentFormHolder consentForm) {
        /*Se muestra el formulario*/
        if (archive.appComponent.store.preferences.getInt("consent_status", 0) == 2) {
            ConsentChecker listener = new ConsentChecker(this);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Method must be call on main thread.");
            }
            ConsentFormError error;
            //el formulario solo puede mostrarse una vez
            if (!consentForm.shown.compareAndSet(false, true)) {
                error = new ConsentFormError("ConsentForm#show can only be invoked once.", 3);
            } else {
                ConsentLifecycleCallbacks callbacks = new ConsentLifecycleCallbacks(consentForm, archive);
                consentForm.application.registerActivityLifecycleCallbacks(callbacks);
                consentForm.lifecycleCallbacks.set(callbacks);
                consentForm.host.activity = archive;
                Dialog dialog = new Dialog(archive, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(consentForm.formView);
                // Not cancelable, so back presses and outside touches do not close the form.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A full-size transparent window, so the form view covers the screen.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The dismiss listener is set before show, so it is in place once the dialog
                    // is visible.
                    consentForm.dismissListener.set(listener);
                    dialog.show();
                    consentForm.dialog = dialog;
                    consentForm.formView.sendEvent("UMP_messagePresented", "");
                    return;
                }
                error = new ConsentFormError("Activity with null windows is passed in.", 3);
            }
            // Both error paths build the error and then call onDismissed directly, so the
            // ConsentChecker still runs although no dialog appeared.
            error.toFormError();
            listener.onDismissed();
        }

    }
}
