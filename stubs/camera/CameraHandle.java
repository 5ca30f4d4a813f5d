package camera;

import android.os.SystemClock;
import android.util.Size;

import camera.zoom.ImmutableZoomState;

import camera2.ZoomValues;

import capture.CaptureConfig;

import core.ZoomState;

import impl.CameraInternal;
import impl.CameraState;

/**
 * Stand-in for CameraX's Camera: the one stand-in device. It records what the app asks of it
 * (focus, torch, zoom) and forgets it when closed.
 */
public final class CameraHandle implements CameraInternal {
    /**
     * A fixed zoom range of 1 to 8, where CameraX reads the range from the device.
     */
    public static final float MIN_ZOOM = 1f;
    public static final float MAX_ZOOM = 8f;

    public final Size sensorSize;
    public final ZoomValues zoom = new ZoomValues();
    public final Control control = new Control();
    public CameraState state = CameraState.CLOSED;
    public CaptureConfig appliedConfig;

    public CameraHandle(Size sensorSize) {
        this.sensorSize = sensorSize;
        zoom.minZoomRatio = MIN_ZOOM;
        zoom.maxZoomRatio = MAX_ZOOM;
        control.setZoomRatio(MIN_ZOOM);
    }

    public Control getControl() {
        return control;
    }

    public ZoomState getZoomState() {
        synchronized (zoom) {
            return ImmutableZoomState.from(zoom);
        }
    }

    public void open() {
        state = CameraState.OPEN;
    }

    public void close() {
        state = CameraState.CLOSED;
        control.focusAction = null;
        control.torchOn = false;
        control.setZoomRatio(MIN_ZOOM);
    }

    @Override
    public void applyConfig(CaptureConfig config) {
        appliedConfig = config;
    }

    @Override
    public CameraState getCameraState() {
        return state;
    }

    @Override
    public long getTimestamp() {
        return SystemClock.elapsedRealtimeNanos();
    }

    /** Focus, torch and zoom requests. */
    public final class Control {
        public FocusAction focusAction;
        public boolean torchOn;

        public void startFocusAndMetering(FocusAction action) {
            focusAction = action;
        }

        public void enableTorch(boolean on) {
            torchOn = on;
        }

        /** Keeps the ratio within the camera's range. */
        public void setZoomRatio(float ratio) {
            synchronized (zoom) {
                // Clamps an out-of-range ratio, unlike CameraX, whose setZoomRatio fails its
                // returned future with an IllegalArgumentException.
                zoom.zoomRatio = Math.max(zoom.minZoomRatio, Math.min(zoom.maxZoomRatio, ratio));
                zoom.linearZoom = (zoom.zoomRatio - zoom.minZoomRatio) / (zoom.maxZoomRatio - zoom.minZoomRatio);
            }
        }
    }
}
