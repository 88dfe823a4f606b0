package app.di.component;

import uk.co.valroro.activity.InvisibleLogoutActivityHelper;
import uk.co.valroro.activity.MainActivity;
import uk.co.valroro.activity.StartupActivity;
import uk.co.valroro.application.DiscipleApplication;

import app.home.NavigationHelper;

/**
 * The app's component, which DaggerAppComponent writes by hand. ComponentInjector lists every
 * injection target; this interface repeats the overloads whose targets are in the build, so the
 * component can be built before the rest have landed. A target that joins the build gets its
 * overload copied here and its method in DaggerAppComponent; once every target of
 * ComponentInjector compiles, this interface extends ComponentInjector.
 */
public interface AppComponent {

    void inject(DiscipleApplication target);

    void inject(StartupActivity target);

    void inject(NavigationHelper navigationHelper);

    void inject(MainActivity target);

    void inject(InvisibleLogoutActivityHelper target);
}
