/*
 * Supplies an AuthTokenVault by asking AppModule.createEncryptor for one, using a Context taken
 * from an injected provider. get resolves the Context on every call and passes it to the static
 * provideAuthTokenVault, which callers can also use directly with their own arguments.
 */
package app.di;

import android.content.Context;

import account.auth.AuthTokenVault;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsTrackerFactory implements Provider<AuthTokenVault> {
  public final AppModule component;

  public final Provider<Context> contextProvider;

  public AnalyticsTrackerFactory(
      AppModule component, Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static AnalyticsTrackerFactory create(
      AppModule component, Provider<Context> contextProvider) {
    return new AnalyticsTrackerFactory(component, contextProvider);
  }

  public static AuthTokenVault provideAuthTokenVault(
      AppModule instance, Context context) {
    AuthTokenVault vault = instance.createEncryptor(context);
    // Fails fast with a NullPointerException when createEncryptor returns null, so a null vault
    // never reaches an injection site.
    Preconditions.checkNotNullFromProvides(vault);
    return vault;
  }

  @Override
  public AuthTokenVault get() {
    return provideAuthTokenVault(component, contextProvider.get());
  }
}
