package camera;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for CameraX's executors and androidx.core's permission helpers, handing on to the
 * framework. Permission requests use code 10.
 */
public final class CameraExecutors {
    public static final Executor IO = Executors.newSingleThreadExecutor();

    public static Executor ioExecutor() {
        return IO;
    }

    public static Executor mainExecutor(Context context) {
        return new Handler(context.getMainLooper())::post;
    }

    /** Runs each task at once on the calling thread. */
    public static Executor defaultExecutor() {
        return Runnable::run;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 10);
    }
}
