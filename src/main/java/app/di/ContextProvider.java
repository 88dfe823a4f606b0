/*
 * Supplies the Context by asking AppModule.provideContext on every get call and rejecting a null
 * result with a NullPointerException.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextProvider implements Provider<Context> {
  public final AppModule appComponent;

  public ContextProvider(AppModule appComponent) {
    this.appComponent = appComponent;
  }

  @Override
  public Context get() {
    return provideContext(appComponent);
  }

  /**
   * Stores the module only; provideContext is not called until get runs.
   */
  public static ContextProvider create(AppModule appComponent) {
    return new ContextProvider(appComponent);
  }

  public static Context provideContext(AppModule instance) {
    Context context = instance.provideContext();
    Preconditions.checkNotNullFromProvides(context);
    return context;
  }
}
