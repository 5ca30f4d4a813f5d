package capture;

/**
 * Stand-in for CameraX's CaptureConfig. The stand-in camera only keeps the last one applied.
 */
public final class CaptureConfig {
}
