package androidx.appcompat.widget;

import consentflow.ConsentComponent;
import consentflow.ConsentFormData;

/**
 * Stand-in for the consent SDK's form host builder: O the form, N the component.
 */
public final class b0_2 {
    public ConsentFormData O;
    public final ConsentComponent N;

    public b0_2(ConsentComponent component) {
        this.N = component;
    }
}
