package futurechain;

import camera.CameraHandle;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's chained ListenableFuture: the bound camera, with listeners run on a given
 * executor once it is done.
 */
public final class ChainedFuture extends CompletableFuture<CameraHandle> {
    public void addListener(Runnable listener, Executor executor) {
        whenCompleteAsync((camera, error) -> listener.run(), executor);
    }
}
