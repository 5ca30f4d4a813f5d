/*
 * Completes an app open ad load started by AppOpenAdManager.loadAd: success stores the ad and its
 * load time for the expiry check, and both outcomes clear the loading flag so later loads can go
 * ahead.
 */
package app.invoices;

import android.util.Log;

import java.util.Date;

public final class AdLoadCallback extends p3.a_2 {
    public final AppOpenAdManager manager;

    public AdLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void w(Object ad) {
        manager.ad = (s3.f_2) ad;
        manager.loading = false;
        manager.loadTime = new Date().getTime();
        Log.d("ADOnStartManage", "onAdLoaded.");
    }

    @Override
    public final void v(w2.j_2 error) {
        manager.loading = false;
        Log.d("ADOnStartManage", "onAdFailedToLoad: " + (String) error.c);
    }
}
