package androidx.appcompat.widget;

import consentflow.ConsentComponent;
import consentflow.ConsentFormData;
import consentflow.ConsentFormProvider;

/**
 * Stand-in for the consent SDK's built form host graph: e gives the host.
 */
public final class r3_2 {
    public final ConsentFormProvider e;

    public r3_2(ConsentComponent component, ConsentFormData formData) {
        this.e = new ConsentFormProvider(component, formData);
    }
}
