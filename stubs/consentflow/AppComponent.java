package consentflow;

import android.content.Context;

import taskqueue.TaskRunner;

/**
 * Stand-in for the consent SDK's consent information: the runner for its requests and the store
 * whose preferences hold consent_status.
 */
public final class AppComponent {
    public final TaskRunner requestRunner = new TaskRunner();
    public final ConsentStore store;

    public AppComponent(Context context) {
        this.store = new ConsentStore(context.getSharedPreferences("consent_info", Context.MODE_PRIVATE));
    }
}
