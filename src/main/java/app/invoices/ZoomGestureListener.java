/*
 * Turns flings and double taps on a ZoomableImageView into matrix changes. A fling starts a
 * FlingRunnable unless flinging is off or crop mode is on, and a double tap toggles between
 * zoomStep and 0.5 scale.
 */
package app.invoices;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valrolio.invoicesarchive.ZoomableImageView;

public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomableImageView view;

    public ZoomGestureListener(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!view.flingEnabled || view.cropMode) {
            return false;
        }
        view.post(new FlingRunnable(view, velocityX, velocityY));
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Zoomed in past the midpoint: zoom out to 0.5 around the centre, else zoom in at the tap
        float currentScale = view.currentScale;
        float zoomStep = view.zoomStep;
        // Midpoint between zoomStep and 0.5. With zoomStep 3 it is 1.75, so at scale 2 the factor
        // is 0.25 and the result is 0.5, while at scale 1 the factor is 3 and the result is 3.
        float half = (zoomStep + 0.5f) / 2.0f;
        float scaleFactor;
        if (currentScale > half) {
            scaleFactor = 0.5f / currentScale;
            view.matrix.postScale(scaleFactor, scaleFactor, view.getWidth() / 2, view.getHeight() / 2);
        } else {
            scaleFactor = zoomStep / currentScale;
            view.matrix.postScale(scaleFactor, scaleFactor, e.getX(), e.getY());
        }
        // currentScale is updated by hand to match the scale just applied to the matrix.
        view.currentScale *= scaleFactor;
        view.clampMatrix();
        view.setImageMatrix(view.matrix);
        return true;
    }
}
