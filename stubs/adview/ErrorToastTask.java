package adview;

import android.content.Context;

import adclient.AdController;

import w2.e_2;

/**
 * Stand-in for the ads SDK's banner view. With no ad service a loaded banner stays empty, and its
 * delegate's controller exists from then on.
 */
public final class ErrorToastTask extends AdViewBase {
    public ErrorToastTask(Context context) {
        super(context);
    }

    public void loadAd(e_2 request) {
        if (delegate.controller == null) {
            delegate.controller = new AdController();
        }
    }
}
