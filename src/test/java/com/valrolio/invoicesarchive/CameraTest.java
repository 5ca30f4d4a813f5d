/*
 * Robolectric tests of the camera flow: permission handling, focus, pinch zoom and torch on the
 * live preview, then capture, crop, save and retake. camera() grants the permission, launches,
 * opens the camera screen and waits until the bound camera is set on the activity; captured()
 * builds on it by taking a picture and waiting for the preview image view. Host.touch feeds one-
 * or two-pointer MotionEvents to a view, which is how focus taps, pinches and crop drags are
 * driven.
 */
package com.valrolio.invoicesarchive;

import static com.valrolio.invoicesarchive.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.invoices.InvoiceFileInfo;
import camera.CameraHandle;

/** Permission, camera controls, capture, crop, save and retake. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /** Starts the app with the camera permission granted and opens the camera screen. */
    static InvoicesArchive camera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        InvoicesArchive archive = Host.launch();
        click(archive, R.id.captureButton);
        // Binding completes later on the main thread, so the camera is awaited rather than read at
        // once.
        Host.until(() -> archive.camera != null);
        return archive;
    }

    /** Takes a picture and waits for its preview screen. */
    static InvoicesArchive captured() throws Exception {
        InvoicesArchive archive = camera();
        click(archive, R.id.captureImageButton);
        Host.until(() -> archive.findViewById(R.id.previewImageView) != null);
        return archive;
    }

    @Test
    public void grantedPermissionOpensTheCamera() throws Exception {
        InvoicesArchive archive = camera();
        assertNotNull(archive.findViewById(R.id.cameraPreviewView));
        assertEquals(impl.CameraState.OPEN, archive.camera.getCameraState());
    }

    @Test
    public void permissionBranches() throws Exception {
        InvoicesArchive archive = Host.launch();
        click(archive, R.id.captureButton);
        // 10 is the request code the capture button uses for the camera permission, and each
        // result below is sent with it.
        assertEquals(10, shadowOf(archive).getLastRequestedPermission().requestCode);
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Denied for good: the settings dialog
        archive.onRequestPermissionsResult(10, camera, denied);
        // With no rationale flag set, a denial gets the settings dialog, whose positive button
        // opens this app's details settings.
        assertEquals("Permissions Required", shadowOf(Host.dialog()).getTitle());
        Host.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(archive).getNextStartedActivity().getAction());
        // Denied, may ask again: a toast
        shadowOf(archive.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With the rationale flag set, the same denial only toasts.
        archive.onRequestPermissionsResult(10, camera, denied);
        assertEquals("Permissions not granted by the user.", ShadowToast.getTextOfLatestToast());
        // Rationale first: its dialog asks, then requests
        click(archive, R.id.captureButton);
        assertTrue(shadowOf(Host.dialog()).getMessage().toString().startsWith("This app needs camera"));
        shadowOf(archive).getLastRequestedPermission();
        Host.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(10, shadowOf(archive).getLastRequestedPermission().requestCode);
        // Granted: the camera screen
        archive.onRequestPermissionsResult(10, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant goes straight to the camera screen.
        assertNotNull(archive.findViewById(R.id.cameraPreviewView));
    }

    @Test
    public void cameraControlsReachTheCamera() throws Exception {
        // Flash is declared available before launch, so the camera screen is built with it
        // present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        InvoicesArchive archive = camera();
        CameraHandle.Control control = archive.camera.getControl();
        View preview = archive.cameraPreviewView;
        click(archive, R.id.focusButton);
        // The focus button focuses the centre, x 0.5, with auto-cancel after 3000 ms.
        assertEquals(0.5f, control.focusAction.point.x, 0.01f);
        assertEquals(3000L, control.focusAction.autoCancelMillis);
        assertEquals("Focusing...", ShadowToast.getTextOfLatestToast());
        Host.touch(preview, MotionEvent.ACTION_DOWN, preview.getWidth() / 4f, preview.getHeight() / 4f);
        Host.touch(preview, MotionEvent.ACTION_UP, preview.getWidth() / 4f, preview.getHeight() / 4f);
        // A one-finger tap at a quarter of the width and height reaches focusAt, so the focus
        // point's y becomes 0.25.
        assertEquals(0.25f, control.focusAction.point.y, 0.01f);
        float zoom = archive.camera.getZoomState().getZoomRatio();
        pinch(preview, 40, 150);
        // The span grows from 80 to 300 px, a factor of about 3.75; the test asks only for more
        // than 1.3 times the starting ratio.
        assertTrue(archive.camera.getZoomState().getZoomRatio() > zoom * 1.3f);
        View flash = archive.findViewById(R.id.toggleFlashButton);
        // A pixel of the button's background bitmap is compared before and after, so the icon must
        // change when the torch turns on.
        int off = ((BitmapDrawable) flash.getBackground()).getBitmap().getPixel(24, 24);
        click(archive, R.id.toggleFlashButton);
        assertTrue(control.torchOn);
        assertNotSame(off, ((BitmapDrawable) flash.getBackground()).getBitmap().getPixel(24, 24));
        click(archive, R.id.toggleFlashButton);
        assertFalse(control.torchOn);
        click(archive, R.id.cambk);
        // cambk leaves the camera for the main screen with its recent list.
        assertNotNull(archive.findViewById(R.id.recentInvoicesListView));
    }

    /** Two fingers, centred on the view, from one spread to another. */
    static void pinch(View view, float from, float to) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        Host.touch(view, MotionEvent.ACTION_DOWN, x - from, y);
        // The pointer index shifted into the action marks pointer 1 as the one going down.
        Host.touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - from, y, x + from, y);
        // Moving in 10 px steps gives the detector a growing span; pointer 1 lifts before pointer
        // 0.
        for (float spread = from; spread <= to; spread += 10) {
            Host.touch(view, MotionEvent.ACTION_MOVE, x - spread, y, x + spread, y);
        }
        Host.touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - to, y, x + to, y);
        Host.touch(view, MotionEvent.ACTION_UP, x - to, y);
    }

    @Test
    public void captureShowsTheFrame() throws Exception {
        InvoicesArchive archive = captured();
        ZoomableImageView image = archive.findViewById(R.id.previewImageView);
        assertSame(archive.croppedBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // Before any crop, croppedBitmap is the whole 480 by 640 frame, the resolution of the
        // preview request.
        assertEquals(480, archive.croppedBitmap.getWidth());
        assertEquals(640, archive.croppedBitmap.getHeight());
    }

    @Test
    public void cropAppliesTheFrameAndCancelLeavesThePhoto() throws Exception {
        InvoicesArchive archive = captured();
        click(archive, R.id.cropButton);
        assertEquals(View.VISIBLE, archive.findViewById(R.id.cropControls).getVisibility());
        assertEquals(View.GONE, archive.findViewById(R.id.buttonLayout).getVisibility());
        Bitmap photo = archive.croppedBitmap;
        click(archive, R.id.cancelCropButton);
        // Cancel keeps the very same bitmap and hides the crop controls.
        assertSame(photo, archive.croppedBitmap);
        assertEquals(View.GONE, archive.findViewById(R.id.cropControls).getVisibility());
        click(archive, R.id.cropButton);
        // Drag the top-left handle 60 px inwards
        ZoomableImageView image = archive.findViewById(R.id.previewImageView);
        // Five px inside the corner lands on the top-left handle; dragging it 60 px inwards
        // shrinks both sides, so the applied crop is narrower and shorter than the photo.
        float x = image.cropRect.left + 5;
        float y = image.cropRect.top + 5;
        Host.touch(image, MotionEvent.ACTION_DOWN, x, y);
        Host.touch(image, MotionEvent.ACTION_MOVE, x + 60, y + 60);
        Host.touch(image, MotionEvent.ACTION_UP, x + 60, y + 60);
        click(archive, R.id.applyCropButton);
        assertEquals("Image cropped", ShadowToast.getTextOfLatestToast());
        assertTrue(archive.croppedBitmap.getWidth() < photo.getWidth());
        assertTrue(archive.croppedBitmap.getHeight() < photo.getHeight());
        assertEquals(View.VISIBLE, archive.findViewById(R.id.buttonLayout).getVisibility());
    }

    @Test
    public void saveWritesAPngAndListsIt() throws Exception {
        InvoicesArchive archive = captured();
        click(archive, R.id.saveButton);
        assertEquals("Save Invoice", shadowOf(Host.dialog()).getTitle());
        // The dialog's view is the name field, prefilled with invoice_ and a year, month, day and
        // four-digit time; a typed name gets .png added.
        EditText name = (EditText) shadowOf(Host.dialog()).getView();
        assertTrue(name.getText().toString().matches("invoice_\\d{4}_\\d\\d_\\d\\d_\\d{4}\\.png"));
        name.setText("march");
        Host.press(AlertDialog.BUTTON_POSITIVE);
        File saved = new File(Host.archiveDir(), "march.png");
        assertEquals(480, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals("Invoice saved as march.png", ShadowToast.getTextOfLatestToast());
        // The recent list is refreshed after the press, not during it, so the test waits for its
        // one entry.
        Host.until(() -> archive.recentInvoices.size() == 1);
        assertEquals("march.png", ((InvoiceFileInfo) archive.recentInvoices.get(0)).name);
    }

    @Test
    public void retakeReturnsToTheCamera() throws Exception {
        InvoicesArchive archive = captured();
        // Clearing camera first makes the wait below prove that retake binds the camera again, and
        // the preview image view leaves the screen.
        archive.camera = null;
        click(archive, R.id.retakeButton);
        Host.until(() -> archive.camera != null);
        assertNotNull(archive.findViewById(R.id.cameraPreviewView));
        assertNull(archive.findViewById(R.id.previewImageView));
    }
}
