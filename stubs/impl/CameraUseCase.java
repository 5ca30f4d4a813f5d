package impl;

import camera.CameraHandle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for CameraX's UseCase: each has an info record with an id of its own, and knows the
 * camera it is bound to.
 */
public abstract class CameraUseCase {
    public static final AtomicInteger COUNT = new AtomicInteger();

    public final Info info;
    public CameraHandle camera;

    protected CameraUseCase(String name) {
        this.info = new Info(name + "-" + COUNT.incrementAndGet());
    }

    public final Info getInfo() {
        return info;
    }

    public void onBind(CameraHandle camera) {
        this.camera = camera;
    }

    public void onUnbind() {
        this.camera = null;
    }

    public static final class Info {
        public final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
