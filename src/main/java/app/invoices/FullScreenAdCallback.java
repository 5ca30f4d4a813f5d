/*
 * Handles the full screen events of the shown app open ad for AppOpenAdManager. Whether the ad is
 * dismissed or fails to show, the callback drops the ad, clears the showing flag and calls loadAd
 * at once. Because ad is now null, isAdAvailable is false, so a new request starts unless one is
 * already loading.
 */
package app.invoices;

import android.app.Activity;
import android.util.Log;

public final class FullScreenAdCallback extends g0.d_2 {
    public final AppOpenAdManager manager;
    public final a4.b_2 adHelper;
    public final Activity activity;

    public FullScreenAdCallback(AppOpenAdManager manager, a4.b_2 adHelper, Activity activity) {
        this.manager = manager;
        this.adHelper = adHelper;
        this.activity = activity;
    }

    @Override
    public final void i() {
        Log.d("ADOnStartManage", "onAdShowedFullScreenContent.");
    }

    @Override
    public final void g() {
        manager.ad = null;
        manager.showing = false;
        Log.d("ADOnStartManage", "onAdDismissedFullScreenContent.");
        manager.loadAd(activity);
    }

    @Override
    public final void h(c0.c_2 adError) {
        manager.ad = null;
        manager.showing = false;
        Log.d("ADOnStartManage", "onAdFailedToShowFullScreenContent: " + (String) adError.c);
        manager.loadAd(activity);
    }
}
