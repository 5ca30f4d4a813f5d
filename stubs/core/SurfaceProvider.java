package core;

/**
 * Stand-in for CameraX's Preview.SurfaceProvider.
 */
public interface SurfaceProvider {
    void provideSurface(SurfaceRequest surfaceRequest);
}
