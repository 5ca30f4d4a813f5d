package surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import core.SurfaceRequest;

import java.util.function.Consumer;

/**
 * Stand-in for CameraX's surface release callback: once the request is done with the surface,
 * releases it and its texture. The mode is not used.
 */
public final class SurfaceReleaser implements Consumer<SurfaceRequest> {
    public final Surface surface;
    public final SurfaceTexture texture;

    public SurfaceReleaser(Surface surface, int mode, SurfaceTexture texture) {
        this.surface = surface;
        this.texture = texture;
    }

    @Override
    public void accept(SurfaceRequest request) {
        surface.release();
        texture.release();
    }
}
