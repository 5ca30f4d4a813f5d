package camera;

import core.SurfaceProvider;
import core.SurfaceRequest;

/**
 * Stand-in for CameraX's Preview. Once bound, it asks its surface provider for a surface at the
 * sensor's size; once unbound, it gives the surface back.
 */
public final class CameraPreview extends impl.CameraUseCase {
    public final SurfaceProvider surfaceProvider;
    public SurfaceRequest request;

    public CameraPreview(SurfaceProvider surfaceProvider) {
        super("Preview");
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    public void onBind(CameraHandle camera) {
        super.onBind(camera);
        request = new SurfaceRequest(camera.sensorSize);
        surfaceProvider.provideSurface(request);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        request.release();
    }
}
