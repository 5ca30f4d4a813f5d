package consentflow;

import android.content.SharedPreferences;

/**
 * Stand-in for the consent SDK's store: consent_status is 2 while consent is required and 3 once
 * it is obtained.
 */
public final class ConsentStore {
    public final SharedPreferences preferences;

    public ConsentStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
