package consentflow;

import androidx.appcompat.widget.b0_2;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Stand-in for the consent SDK's form factory: the form the last request offered, or null, and
 * the builders of form hosts.
 */
public final class ConsentFormFactory {
    public final AtomicReference<ConsentFormData> loadedForm = new AtomicReference<>();
    public final Supplier<b0_2> builderProvider;

    public ConsentFormFactory(ConsentComponent component) {
        this.builderProvider = () -> new b0_2(component);
    }
}
