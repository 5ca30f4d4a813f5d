/*
 * Supplies a preview surface for a surface request, backed by a new SurfaceTexture sized to the
 * requested resolution.
 */
package camera.zoom;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import camera.CameraExecutors;
import core.SurfaceProvider;
import core.SurfaceRequest;

import surface.SurfaceReleaser;

public final class PreviewSurfaceProvider implements SurfaceProvider {
    @Override
    public final void provideSurface(SurfaceRequest surfaceRequest) {
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.setDefaultBufferSize(surfaceRequest.resolution.getWidth(), surfaceRequest.resolution.getHeight());
        // Detaching leaves the texture unbound to any GL context, so the camera can write to it
        // without one.
        surfaceTexture.detachFromGLContext();
        Surface surface = new Surface(surfaceTexture);
        // The surface and texture are passed to the SurfaceReleaser given as the request's
        // completion callback, which runs on the default camera executor.
        surfaceRequest.provideSurface(surface, CameraExecutors.defaultExecutor(), new SurfaceReleaser(surface, 1, surfaceTexture));
    }
}
