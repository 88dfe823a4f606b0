/*
 * Creates a fresh LogoutManager with its no-argument constructor on every get or newInstance call.
 */
package app.di;

import javax.inject.Provider;

public final class ContainerFactory implements Provider<LogoutManager> {
  public static LogoutManager newInstance() {
    return new LogoutManager();
  }

  @Override
  public LogoutManager get() {
    return new LogoutManager();
  }
}
