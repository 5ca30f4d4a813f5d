package s3;

import android.content.Context;

/**
 * Stand-in for the ads SDK's flag store. The stand-in's flags are fixed, so there is nothing to
 * load for a context; g turns the background load on.
 */
public final class o_2 {
    public static final k_2 g = new k_2(Boolean.TRUE);

    public static void a(Context context) {
    }

    public Object a(k_2 flag) {
        return flag.c();
    }
}
