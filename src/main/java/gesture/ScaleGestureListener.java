package gesture;

import android.view.ScaleGestureDetector;

import com.valrolio.invoicesarchive.ZoomableImageView;

/**
 * Pinch on an image: scales the view's matrix about the gesture's focus, as its other gestures do.
 */
public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomableImageView view;

    public ScaleGestureListener(ZoomableImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        view.currentScale *= factor;
        view.clampMatrix();
        view.setImageMatrix(view.matrix);
        return true;
    }
}
