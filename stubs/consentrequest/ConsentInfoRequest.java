package consentrequest;

import android.app.Activity;
import android.content.SharedPreferences;

import consent.ConsentFormError;

import consentflow.ConsentComponent;
import consentflow.ConsentFormData;
import consentflow.ConsentMainHandler;

import consentform.ConsentInfoCallback;

import consentparams.ConsentRequestParams;

import java.util.function.Consumer;

import taskqueue.TaskRunner;

/**
 * Stand-in for the consent SDK's information request, run on the runner's executor. With no
 * consent server, it requires consent (status 2) and offers a small form while no consent is
 * stored, then reports success on the main thread.
 */
public final class ConsentInfoRequest implements Runnable {
    public static final String FORM_HTML = "<html><body><p>This app shows ads. May they use data about you?</p>"
            + "<p><a href=\"consent://obtained\">I agree</a></p></body></html>";

    public final Activity activity;
    public final ConsentInfoCallback success;

    public ConsentInfoRequest(TaskRunner runner, Activity activity, ConsentRequestParams params,
                              ConsentInfoCallback success, Consumer<ConsentFormError> failure) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void run() {
        ConsentComponent component = ConsentComponent.get(activity);
        SharedPreferences preferences = component.appComponent.store.preferences;
        if (preferences.getInt("consent_status", 0) != 3) {
            preferences.edit().putInt("consent_status", 2).commit();
            component.formFactory.loadedForm.set(new ConsentFormData("about:blank", FORM_HTML));
        }
        ConsentMainHandler.handler.post(success::onConsentInfoUpdateSuccess);
    }
}
