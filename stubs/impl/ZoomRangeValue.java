package impl;

/**
 * Stand-in for CameraX's zoom range bound. Nothing reads it beyond holding it.
 */
public final class ZoomRangeValue {
}
