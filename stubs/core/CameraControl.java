package core;

import capture.CaptureConfig;

import impl.CameraState;

/**
 * Stand-in for CameraX's internal camera control interface.
 */
public interface CameraControl {
    void applyConfig(CaptureConfig captureConfig);

    int getSensorRotation();

    CameraState getCameraState();

    long getTimestamp();
}
