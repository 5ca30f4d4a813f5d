package consentflow;

import android.app.Activity;

import consent.ConsentFormError;
import consent.ConsentFormHolder;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the consent SDK's form host: loads the form's page into its web view, hands the
 * loaded form to its callback, and fails the load that its timeout finds unfinished.
 */
public final class ConsentFormHost {
    public final ConsentComponent component;
    public final ConsentFormData formData;
    public final ConsentWebViewProvider webViewProvider;
    public final AtomicReference<ConsentFormCallback> callbackRef = new AtomicReference<>();
    public ConsentWebView webView;
    public Activity activity;
    /** The loaded form, null until the page has finished loading. */
    public ConsentFormHolder form;

    public ConsentFormHost(ConsentComponent component, ConsentFormData formData) {
        this.component = component;
        this.formData = formData;
        this.webViewProvider = new ConsentWebViewProvider(this);
    }

    public void onPageLoaded() {
        if (form == null) {
            form = new ConsentFormHolder(component.application, this);
            callbackRef.get().success.onConsentFormLoaded(form);
        }
    }

    public void onLoadTimeout() {
        if (form == null) {
            callbackRef.get().failure.accept(new ConsentFormError("Web view timed out.", 4));
        }
    }

    /** The form's consent link: consent is obtained, and the form is dismissed. */
    public void onConsent() {
        component.appComponent.store.preferences.edit().putInt("consent_status", 3).commit();
        form.dismiss();
    }
}
