package consentflow;

/**
 * Stand-in for the consent SDK's form host provider: a new host each time.
 */
public final class ConsentFormProvider {
    public final ConsentComponent component;
    public final ConsentFormData formData;

    public ConsentFormProvider(ConsentComponent component, ConsentFormData formData) {
        this.component = component;
        this.formData = formData;
    }

    public ConsentFormHost get() {
        return new ConsentFormHost(component, formData);
    }
}
