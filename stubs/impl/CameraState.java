package impl;

/**
 * Stand-in for CameraX's CameraInternal.State.
 */
public enum CameraState {
    OPEN,
    CLOSED
}
