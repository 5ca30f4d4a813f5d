/*
 * Robolectric tests for the banner, the app-open ad driven by the b_2 application, and the consent
 * form. Each test launches through Host and moves the activity through its lifecycle with
 * Host.controller, then lets queued work run with Host.settle. manager() reaches the
 * AppOpenAdManager the application holds, so the tests read and set its ad, showing, loadTime and
 * loading fields directly. The consent form's host is reached through Host.pending with the j_2
 * class, whose default mode hands a load timeout to that host.
 */
package com.valrolio.invoicesarchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import a4.b_2;
import app.invoices.AppOpenAdManager;
import app.invoices.FullScreenAdCallback;
import consentflow.ConsentFormHost;

/** The banner, the app-open ad and the consent form. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    @Test
    public void bannerLandsInItsContainer() throws Exception {
        InvoicesArchive archive = Host.launch();
        assertSame(archive.adView, archive.adViewContainer.getChildAt(0));
        assertNotNull(archive.adView.delegate.controller);
    }

    static AppOpenAdManager manager() {
        return ((b_2) RuntimeEnvironment.getApplication()).manager;
    }

    /** Sends the activity to the background and brings it back. */
    static void foreground() throws InterruptedException {
        Host.controller.pause().stop().start().resume();
        Host.settle();
    }

    @Test
    public void appOpenAdIsLoadedThenShownThenLoadedAgain() throws Exception {
        Host.launch();
        s3.f_2 first = manager().ad;
        assertNotNull(first);
        // Starting again without resuming lets onActivityStarted show the loaded ad, which
        // attaches the callback and sets showing.
        Host.controller.pause().stop().start();
        assertTrue(first.callback instanceof FullScreenAdCallback);
        assertTrue(manager().showing);
        // After resume and settle, the ad is expected to be gone, showing cleared, and a different
        // ad loaded in its place.
        Host.controller.resume();
        Host.settle();
        assertFalse(manager().showing);
        assertNotNull(manager().ad);
        assertNotSame(first, manager().ad);
    }

    @Test
    public void appOpenAdExpiresAfterFourHoursAndLoadsOneAtATime() throws Exception {
        Host.launch();
        s3.f_2 stale = manager().ad;
        // Moving loadTime back four hours makes the loaded ad too old, so the next foreground
        // loads a new one instead of showing it, and the stale ad never gets a callback.
        manager().loadTime -= 4 * 3600 * 1000L;
        foreground();
        assertNull(stale.callback);
        assertNotSame(stale, manager().ad);
        // With no ad and a load already marked in progress, a foreground must not start a second
        // load, so ad stays null.
        manager().ad = null;
        manager().loading = true;
        foreground();
        assertNull(manager().ad);
    }

    @Test
    public void consentFormIsShownUntilConsentIsGiven() throws Exception {
        InvoicesArchive archive = Host.launch();
        SharedPreferences store = archive.appComponent.store.preferences;
        // Consent status is 2 at launch; the form's dialog opens only once its web page reports
        // finished.
        assertEquals(2, store.getInt("consent_status", 0));
        WebView form = ((ConsentFormHost) Host.pending(androidx.activity.j_2.class)).webView;
        shadowOf(form).getWebViewClient().onPageFinished(form, "about:blank");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(dialog.getWindow().getDecorView(), form.getRootView());
        shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(form, "consent://obtained");
        assertEquals(3, store.getInt("consent_status", 0));
        assertFalse(dialog.isShowing());
        WebView again = ((ConsentFormHost) Host.pending(androidx.activity.j_2.class)).webView;
        assertNotSame(form, again);
        shadowOf(again).getWebViewClient().onPageFinished(again, "about:blank");
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFormThatNeverLoadsTimesOut() throws Exception {
        Host.launch();
        // Ten idle seconds let the queued timeout reach the form, and the error is logged through
        // m0's Consent error line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowLog.getLogsForTag("InvoicesArchive").stream()
                .anyMatch(log -> log.msg.equals("Consent error: Error 4: Web view timed out.")));
    }
}
