package consentflow;

import consent.ConsentFormError;

import consentform.ConsentInfoCallback;

import java.util.function.Consumer;

/**
 * Stand-in for the consent SDK's form load callback: the success and failure listeners.
 */
public final class ConsentFormCallback {
    public final ConsentInfoCallback success;
    public final Consumer<ConsentFormError> failure;

    public ConsentFormCallback(ConsentInfoCallback success, Consumer<ConsentFormError> failure) {
        this.success = success;
        this.failure = failure;
    }
}
