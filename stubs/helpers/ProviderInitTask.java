package helpers;

import androidx.camera.lifecycle.c_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.CameraInitializer;

/**
 * Stand-in for CameraX's provider initialization: completes the future with the provider once the
 * initializer has opened the camera. The mode is not used.
 */
public final class ProviderInitTask implements CallbackToFutureAdapter.Resolver<c_2> {
    public final c_2 provider;
    public final CameraInitializer initializer;

    public ProviderInitTask(c_2 provider, int mode, CameraInitializer initializer) {
        this.provider = provider;
        this.initializer = initializer;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<c_2> completer) {
        provider.camera = initializer.openCamera();
        completer.set(provider);
        return "ProviderInitTask";
    }
}
