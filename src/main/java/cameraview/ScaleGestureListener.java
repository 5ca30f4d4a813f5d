package cameraview;

import android.view.ScaleGestureDetector;

import com.valrolio.invoicesarchive.InvoicesArchive;

import camera.CameraHandle;

/**
 * Pinch on the camera preview: the zoom ratio follows the gesture's scale factor. Nothing happens
 * before the camera is bound.
 */
public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final int mode;
    public final InvoicesArchive archive;

    public ScaleGestureListener(InvoicesArchive archive, int mode) {
        this.mode = mode;
        this.archive = archive;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        CameraHandle camera = archive.camera;
        if (camera != null) {
            float ratio = camera.getZoomState().getZoomRatio() * detector.getScaleFactor();
            camera.getControl().setZoomRatio(ratio);
        }
        return true;
    }
}
