package s3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's app-open ad. It has nothing to display, so showing it reports shown
 * and then, on the main thread, dismissed.
 */
public final class f_2 {
    public g0.d_2 callback;

    public void setFullScreenContentCallback(g0.d_2 callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        g0.d_2 callback = this.callback;
        callback.i();
        new Handler(Looper.getMainLooper()).post(callback::g);
    }
}
