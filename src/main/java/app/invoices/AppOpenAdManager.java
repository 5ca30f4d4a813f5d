/*
 * Tracks a single app open ad. loadAd starts at most one request at a time, AdLoadCallback fills
 * ad, loading and loadTime when the request returns, and isAdAvailable treats the ad as usable
 * only while it is younger than the expiry window.
 */
package app.invoices;

import android.app.Activity;

import d.r0_2;

import java.util.Date;

import s3.a3_2;

public final class AppOpenAdManager {
    public s3.f_2 ad;
    public boolean loading;
    public long loadTime;
    public boolean showing;

    public AppOpenAdManager() {
        this.ad = null;
        this.loading = false;
        this.showing = false;
        this.loadTime = 0L;
    }

    public final boolean isAdAvailable() {
        if (ad != null) {
            // Loaded ads expire after four hours
            long elapsed = new Date().getTime() - this.loadTime;
            return elapsed < 14400000L;
        }
        return false;
    }

    public final void loadAd(Activity activity) {
        // Skips a new request while one is in flight or a fresh ad is held; an expired ad does not
        // block reloading.
        if (loading || isAdAvailable()) {
            return;
        }
        // Cleared only by AdLoadCallback, on success or on failure.
        loading = true;
        r0_2 builder = new r0_2(25);
        w2.e_2 request = new w2.e_2(builder);

        AdLoadCallback callback = new AdLoadCallback(this);

        if (activity == null) {
            throw new NullPointerException("Context cannot be null.");
        }
        x.f_2.b();
        s3.o_2.a(activity);
        if (((Boolean) s3.t_2.d.c()).booleanValue()) {
            s3.k_2 k = s3.o_2.g;
            if (((Boolean) c3.m_2.d.c.a(k)).booleanValue()) {
                a3_2.b.execute(new y2.a_2(activity, request, callback));
                return;
            }
        }
        new s3.j_2(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request.a, 1, callback).a();
    }
}
