package core;

/**
 * Stand-in for CameraX's ZoomState.
 */
public interface ZoomState {
    float getZoomRatio();
}
