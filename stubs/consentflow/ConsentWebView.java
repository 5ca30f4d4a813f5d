package consentflow;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Stand-in for the consent SDK's form web view. Events reach the page as DOM events.
 */
public final class ConsentWebView extends WebView {
    public final ConsentFormHost host;

    public ConsentWebView(ConsentFormHost host) {
        super(host.component.application);
        this.host = host;
    }

    public void sendEvent(String name, String detail) {
        evaluateJavascript("window.dispatchEvent(new CustomEvent(" + JSONObject.quote(name)
                + ", {detail: " + JSONObject.quote(detail) + "}));", null);
    }
}
