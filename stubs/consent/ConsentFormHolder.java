package consent;

import android.app.Application;
import android.app.Dialog;

import app.invoices.ConsentChecker;

import consentflow.ConsentFormHost;
import consentflow.ConsentWebView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the consent SDK's loaded consent form. The app shows it in its own dialog.
 */
public final class ConsentFormHolder {
    public final AtomicBoolean shown = new AtomicBoolean();
    public final Application application;
    public final AtomicReference<ConsentLifecycleCallbacks> lifecycleCallbacks = new AtomicReference<>();
    public final ConsentFormHost host;
    public final ConsentWebView formView;
    public final AtomicReference<ConsentChecker> dismissListener = new AtomicReference<>();
    public Dialog dialog;

    public ConsentFormHolder(Application application, ConsentFormHost host) {
        this.application = application;
        this.host = host;
        this.formView = host.webView;
    }

    /** Closes the dialog, stops the lifecycle callbacks and tells the dismiss listener. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        ConsentLifecycleCallbacks callbacks = lifecycleCallbacks.getAndSet(null);
        if (callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        ConsentChecker listener = dismissListener.getAndSet(null);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
