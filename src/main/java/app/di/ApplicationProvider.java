/*
 * Supplies the DiscipleApplication by delegating to AppModule.provideDiscipleApplication, which
 * takes no dependencies, so this provider holds only the module.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.DiscipleApplication;

public final class ApplicationProvider implements Provider<DiscipleApplication> {
  public final AppModule appComponent;

  public ApplicationProvider(AppModule appComponent) {
    this.appComponent = appComponent;
  }

  @Override
  public DiscipleApplication get() {
    return provideDiscipleApplication(appComponent);
  }

  public static ApplicationProvider create(AppModule appComponent) {
    return new ApplicationProvider(appComponent);
  }

  /**
   * Throws a NullPointerException through checkNotNullFromProvides if the module returns null.
   */
  public static DiscipleApplication provideDiscipleApplication(AppModule instance) {
    DiscipleApplication application = instance.provideDiscipleApplication();
    Preconditions.checkNotNullFromProvides(application);
    return application;
  }
}
