package x;

import android.os.Looper;

/**
 * Stand-in for the ads SDK's precondition that a load starts on the main thread.
 */
public final class f_2 {
    public static void b() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main UI thread.");
        }
    }
}
