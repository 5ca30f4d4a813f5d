package consentflow;

import android.app.Application;
import android.content.Context;

import java.util.function.Supplier;

/**
 * Stand-in for the consent SDK's component graph: one per application.
 */
public final class ConsentComponent {
    public static ConsentComponent instance;

    public final Application application;
    public final AppComponent appComponent;
    public final ConsentFormFactory formFactory;
    public final Supplier<ConsentFormFactory> formFactoryProvider;
    public final Supplier<AppComponent> consentInfoProvider;

    public ConsentComponent(Application application) {
        this.application = application;
        this.appComponent = new AppComponent(application);
        this.formFactory = new ConsentFormFactory(this);
        this.formFactoryProvider = () -> formFactory;
        this.consentInfoProvider = () -> appComponent;
    }

    public static synchronized ConsentComponent get(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new ConsentComponent(application);
        }
        return instance;
    }
}
