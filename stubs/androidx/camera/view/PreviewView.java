/*
 * Unlike CameraX's PreviewView, shows no camera frames, and its metering transform only divides
 * view coordinates by the view size, without crop or rotation.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import camera.FocusPointFactory;
import camera.zoom.PreviewSurfaceProvider;

import cameraview.PreviewMeteringFactory;

import core.SurfaceProvider;

/**
 * Stand-in for CameraX's PreviewView: a black view whose surface provider serves the preview, and
 * whose metering factory maps view coordinates into the preview's normalized space.
 */
public final class PreviewView extends FrameLayout {
    public final PreviewMeteringFactory meteringPointFactory = new PreviewMeteringFactory();
    public final SurfaceProvider surfaceProvider = new PreviewSurfaceProvider();

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public FocusPointFactory getMeteringPointFactory() {
        return meteringPointFactory;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        Matrix transform = new Matrix();
        transform.setScale(1f / w, 1f / h);
        synchronized (meteringPointFactory) {
            meteringPointFactory.transformMatrix = transform;
        }
    }
}
