package androidx.lifecycle;

import android.util.Log;

import java.util.function.Consumer;

import consent.ConsentFormError;

/**
 * The consent requests' failure listener. The app carries on without consent, so errors are only
 * logged.
 */
public final class m0 implements Consumer<ConsentFormError> {
    @Override
    public void accept(ConsentFormError error) {
        Log.w("InvoicesArchive", "Consent error: " + error.toFormError());
    }
}
