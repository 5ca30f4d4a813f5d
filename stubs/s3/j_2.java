package s3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ads SDK's app-open ad load. With no ad service, it answers once, on the main
 * thread, with a blank ad.
 */
public final class j_2 {
    public final p3.a_2 callback;

    public j_2(Activity activity, String adUnitId, Object request, int orientation, p3.a_2 callback) {
        this.callback = callback;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> callback.w(new f_2()));
    }
}
