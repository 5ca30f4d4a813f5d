package consentflow;

import androidx.camera.lifecycle.c_2;

import camera.CameraHandle;

import camerafuture.ProviderFuture;

import futurechain.ChainedFuture;

import java.util.concurrent.Executor;
import java.util.function.Function;

/**
 * Stand-in for CameraX's future utilities: applies a function to the provider on an executor.
 */
public final class FutureUtils {
    public static ChainedFuture transform(ProviderFuture input, Function<c_2, CameraHandle> function, Executor executor) {
        ChainedFuture output = new ChainedFuture();
        input.whenCompleteAsync((provider, error) -> {
            if (error != null) {
                output.completeExceptionally(error);
                return;
            }
            try {
                output.complete(function.apply(provider));
            } catch (RuntimeException e) {
                output.completeExceptionally(e);
            }
        }, executor);
        return output;
    }
}
