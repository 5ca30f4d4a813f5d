package adinit;

import android.content.Context;

/**
 * Stand-in for the ads SDK's initializer. There is no ad service to start here.
 */
public final class AdsInitializer {
    public static void initialize(Context context, b3.c_2 listener) {
    }
}
