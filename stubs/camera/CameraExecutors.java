package camera;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for CameraX's executors.
 */
public final class CameraExecutors {
    public static final Executor IO = Executors.newSingleThreadExecutor();

    public static Executor ioExecutor() {
        return IO;
    }

    /** Runs each task at once on the calling thread. */
    public static Executor defaultExecutor() {
        return Runnable::run;
    }
}
