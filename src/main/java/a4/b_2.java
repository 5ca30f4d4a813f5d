/*
 * Application that registers itself for its own activity lifecycle callbacks and, on each activity
 * start, either shows the app-open ad held by its AppOpenAdManager or asks that manager to load
 * one. The manager is the shared state: its showing flag and ad are read and set here, and the
 * FullScreenAdCallback attached before showing receives the manager, the application and the
 * activity. The other lifecycle callbacks do nothing.
 */
package a4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.invoices.AppOpenAdManager;
import app.invoices.FullScreenAdCallback;

/**
 * The application. Each time an activity comes to the foreground, it shows the loaded app-open
 * ad or, when none is available, loads one.
 */
public final class b_2 extends Application implements Application.ActivityLifecycleCallbacks {
    public final AppOpenAdManager manager = new AppOpenAdManager();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is marked as showing, a further start neither loads nor shows another.
        if (manager.showing) {
            return;
        }
        if (!manager.isAdAvailable()) {
            manager.loadAd(activity);
            return;
        }
        manager.ad.setFullScreenContentCallback(new FullScreenAdCallback(manager, this, activity));
        // Set before show, so any activity start that happens while the ad is on screen returns at
        // the check above.
        manager.showing = true;
        manager.ad.show(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
