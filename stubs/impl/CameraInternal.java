package impl;

import capture.CaptureConfig;

/**
 * Stand-in for CameraX's CameraInternal: the camera device as the library sees it.
 */
public interface CameraInternal {
    void applyConfig(CaptureConfig captureConfig);

    CameraState getCameraState();

    long getTimestamp();
}
