package camera2;

/**
 * Stand-in for CameraX's camera2 zoom values: the live zoom of a camera.
 */
public final class ZoomValues {
    public float zoomRatio;
    public float maxZoomRatio;
    public float minZoomRatio;
    public float linearZoom;
}
