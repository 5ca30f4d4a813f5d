package futureadapter;

import camerafuture.ProviderFuture;

import helpers.ProviderInitTask;

/**
 * Stand-in for androidx.concurrent's CallbackToFutureAdapter: a future that the given task completes.
 */
public final class FutureAdapter {
    public static ProviderFuture getFuture(ProviderInitTask task) {
        ProviderFuture future = new ProviderFuture();
        task.attach(future);
        return future;
    }
}
