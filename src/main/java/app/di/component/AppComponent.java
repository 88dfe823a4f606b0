package app.di.component;

/**
 * The app's component, which DaggerAppComponent writes by hand: ComponentInjector lists every
 * injection target.
 */
public interface AppComponent extends ComponentInjector {
}
