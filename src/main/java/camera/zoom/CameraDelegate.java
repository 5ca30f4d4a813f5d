/*
 * CameraControl that forwards config, state and timestamp calls to a wrapped CameraInternal.
 */
package camera.zoom;

import core.CameraControl;

import impl.CameraInternal;
import impl.CameraState;

import capture.CaptureConfig;

public final class CameraDelegate implements CameraControl {
    public final CameraInternal delegate;

    public CameraDelegate(CameraInternal delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void applyConfig(CaptureConfig captureConfig) {
        this.delegate.applyConfig(captureConfig);
    }

    @Override
    public final int getSensorRotation() {
        // The rotation is a constant 0 and is not taken from the wrapped camera.
        return 0;
    }

    @Override
    public final CameraState getCameraState() {
        return this.delegate.getCameraState();
    }

    @Override
    public final long getTimestamp() {
        return this.delegate.getTimestamp();
    }
}
