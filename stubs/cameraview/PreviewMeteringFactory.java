package cameraview;

import android.graphics.Matrix;
import android.graphics.PointF;

import camera.FocusPointFactory;

/**
 * Stand-in for CameraX's PreviewView metering point factory: the transform from view coordinates
 * into the preview's normalized space, null until the view has a size.
 */
public final class PreviewMeteringFactory extends FocusPointFactory {
    /** Lies outside the normalized space, so the camera ignores it. */
    public static final PointF INVALID_POINT = new PointF(2f, 2f);

    public Matrix transformMatrix;
}
