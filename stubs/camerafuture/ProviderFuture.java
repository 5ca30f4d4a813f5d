package camerafuture;

import androidx.camera.lifecycle.c_2;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for CameraX's ListenableFuture of the camera provider.
 */
public final class ProviderFuture extends CompletableFuture<c_2> {
}
