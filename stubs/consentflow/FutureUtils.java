package consentflow;

import androidx.camera.lifecycle.c_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.CameraHandle;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Function;

/**
 * Stand-in for CameraX's future utilities: applies a function to the provider on an executor.
 */
public final class FutureUtils {
    public static ListenableFuture<CameraHandle> transform(ListenableFuture<c_2> input, Function<c_2, CameraHandle> function, Executor executor) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            input.addListener(() -> {
                try {
                    completer.set(function.apply(input.get()));
                } catch (ExecutionException e) {
                    completer.setException(e.getCause());
                } catch (InterruptedException | RuntimeException e) {
                    // A cancelled input fails the result here instead of cancelling it, as Guava's
                    // and CameraX's transform do.
                    completer.setException(e);
                }
            }, executor);
            return "FutureUtils.transform";
        });
    }
}
