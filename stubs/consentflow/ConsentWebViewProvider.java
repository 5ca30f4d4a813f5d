package consentflow;

/**
 * Stand-in for the consent SDK's web view provider: a new web view for the host each time.
 */
public final class ConsentWebViewProvider {
    public final ConsentFormHost host;

    public ConsentWebViewProvider(ConsentFormHost host) {
        this.host = host;
    }

    public ConsentWebView get() {
        return new ConsentWebView(host);
    }
}
