package helpers;

import androidx.camera.lifecycle.c_2;

import camera.CameraInitializer;

import camerafuture.ProviderFuture;

/**
 * Stand-in for CameraX's provider initialization: completes the future with the provider once the
 * initializer has opened the camera. The mode is not used.
 */
public final class ProviderInitTask {
    public final c_2 provider;
    public final CameraInitializer initializer;

    public ProviderInitTask(c_2 provider, int mode, CameraInitializer initializer) {
        this.provider = provider;
        this.initializer = initializer;
    }

    public void attach(ProviderFuture future) {
        provider.camera = initializer.openCamera();
        future.complete(provider);
    }
}
