package consentform;

import consent.ConsentFormHolder;

/**
 * Stand-in for the consent SDK's listeners: the information request's success, and a loaded form.
 */
public interface ConsentInfoCallback {
    void onConsentInfoUpdateSuccess();

    void onConsentFormLoaded(ConsentFormHolder consentForm);
}
