package y2;

import android.app.Activity;


import s3.j_2;

import w2.e_2;

/**
 * Stand-in for the ads SDK's background app-open load: the same load as the direct one.
 */
public final class a_2 implements Runnable {
    public final Activity activity;
    public final e_2 request;
    public final p3.a_2 callback;

    public a_2(Activity activity, e_2 request, p3.a_2 callback) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        new j_2(activity, null, request.a, 1, callback).a();
    }
}
