/*
 * A Provider that builds a new OrientationMonitor on every get and sets its context from the
 * supplied Context provider.
 */
package app.dialog2;

import android.content.Context;

import javax.inject.Provider;

public final class OrientationMonitorFactory implements Provider<OrientationMonitor> {
  public final Provider<Context> contextProvider;

  public OrientationMonitorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OrientationMonitor get() {
    OrientationMonitor instance = newInstance();
    // The constructor takes no Context, so the field is set here; startListening and stopListening
    // both read it.
    OrientationMonitorInjector.injectContext(instance, this.contextProvider.get());
    return instance;
  }

  public static OrientationMonitorFactory create(Provider<Context> contextProvider) {
    return new OrientationMonitorFactory(contextProvider);
  }

  public static OrientationMonitor newInstance() {
    return new OrientationMonitor();
  }
}
