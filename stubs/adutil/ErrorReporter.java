package adutil;

import android.util.Log;

/**
 * Stand-in for the ads SDK's error reporter: logs.
 */
public final class ErrorReporter {
    public static void report(Exception e) {
        Log.w("Ads", "Ad call failed", e);
    }
}
