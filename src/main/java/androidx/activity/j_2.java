package androidx.activity;

import com.valrolio.invoicesarchive.InvoicesArchive;

import adview.ErrorToastTask;

import consentflow.ConsentFormHost;

/**
 * Mode 23 puts the banner into the ad container and loads it; every other mode is the consent
 * form's load timeout, handed to its host.
 */
public final class j_2 implements Runnable {
    public final int mode;
    public final Object target;

    public j_2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 23: {
                InvoicesArchive archive = (InvoicesArchive) target;
                ErrorToastTask banner = new ErrorToastTask(archive);
                archive.adViewContainer.addView(banner);
                archive.adView = banner;
                banner.loadAd(new w2.e_2(new d.r0_2(25)));
                break;
            }
            default:
                ((ConsentFormHost) target).onLoadTimeout();
                break;
        }
    }
}
