package core;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Stand-in for CameraX's SurfaceRequest: the camera asks for a surface of the given resolution
 * and, once done with it, hands it back through the provider's consumer on its executor.
 */
public final class SurfaceRequest {
    public final Size resolution;
    public Surface surface;
    public Executor executor;
    public Consumer<SurfaceRequest> onDone;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public void provideSurface(Surface surface, Executor executor, Consumer<SurfaceRequest> onDone) {
        this.surface = surface;
        this.executor = executor;
        this.onDone = onDone;
    }

    /** The camera is done with the surface. */
    public void release() {
        if (surface != null) {
            surface = null;
            executor.execute(() -> onDone.accept(this));
        }
    }
}
