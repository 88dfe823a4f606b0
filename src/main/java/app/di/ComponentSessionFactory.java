/*
 * Provides an AnalyticsSink by asking AppModule.createAnalyticsSender for one on each get call. It
 * fails with a NullPointerException if the module returns null.
 */
package app.di;

import app.analytics.events.AnalyticsSink;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentSessionFactory implements Provider<AnalyticsSink> {
  public final AppModule component;

  public ComponentSessionFactory(AppModule component) {
    this.component = component;
  }

  /**
   * An alternative to the constructor that keeps the same module reference and adds nothing else.
   */
  public static ComponentSessionFactory create(AppModule component) {
    return new ComponentSessionFactory(component);
  }

  @Override
  public AnalyticsSink get() {
    return provideSession(component);
  }

  public static AnalyticsSink provideSession(AppModule component) {
    AnalyticsSink analyticsSink = component.createAnalyticsSender();
    Preconditions.checkNotNullFromProvides(analyticsSink);
    return analyticsSink;
  }
}
