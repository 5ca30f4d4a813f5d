package consentparams;

/**
 * Stand-in for the consent SDK's request parameters and their debug settings.
 */
public final class ConsentRequestParams {
    public boolean enabled;

    public ConsentRequestParams() {
    }

    public ConsentRequestParams(ConsentRequestParams other) {
        this.enabled = other.enabled;
    }
}
