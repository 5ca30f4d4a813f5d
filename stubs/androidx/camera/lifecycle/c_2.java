package androidx.camera.lifecycle;

import android.app.Activity;

import camera.CameraHandle;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for CameraX's process camera provider: one per process, holding the stand-in camera
 * that its initializer opened. Binding opens the camera for the given use cases; unbinding closes
 * it. The stand-in camera stays bound until unbindAll, whatever the owner's lifecycle.
 */
public final class c_2 {
    public static final c_2 f = new c_2();

    /** Guards b. */
    public final Object a = new Object();
    /** The pending provider, null until first asked for. */
    public ListenableFuture<c_2> b;
    public CameraHandle camera;
    public final ArrayList<impl.CameraUseCase> bound = new ArrayList<>();

    public synchronized void unbindAll() {
        for (impl.CameraUseCase useCase : bound) {
            useCase.onUnbind();
        }
        bound.clear();
        camera.close();
    }

    public synchronized CameraHandle bindToLifecycle(Activity owner, impl.CameraUseCase... useCases) {
        camera.open();
        bound.addAll(Arrays.asList(useCases));
        for (impl.CameraUseCase useCase : useCases) {
            useCase.onBind(camera);
        }
        return camera;
    }
}
