/*
 * Supplies the SettingsRepository by passing an InAppEventBus and a SettingsService to
 * ApiModule.settingsStore, resolving both on each get call.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.inapp.event.InAppEventBus;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.settings.SettingsService;

import app.client.core.data.source.repository.settings.SettingsRepository;

public final class SessionStoreProvider implements Provider<SettingsRepository> {
  public final ApiModule module;
  /**
   * Supplies the InAppEventBus given to settingsStore as its first argument.
   */
  public final Provider<InAppEventBus> tokenProvider;
  public final Provider<SettingsService> settingsServiceProvider;

  public SessionStoreProvider(ApiModule module, Provider<InAppEventBus> tokenProvider,
      Provider<SettingsService> settingsServiceProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
    this.settingsServiceProvider = settingsServiceProvider;
  }

  @Override
  public SettingsRepository get() {
    return provideSessionStore(module, tokenProvider.get(), settingsServiceProvider.get());
  }

  public static SessionStoreProvider create(ApiModule module, Provider<InAppEventBus> tokenProvider,
      Provider<SettingsService> settingsServiceProvider) {
    return new SessionStoreProvider(module, tokenProvider, settingsServiceProvider);
  }

  /**
   * The resolved arguments go straight to settingsStore; a null result makes
   * checkNotNullFromProvides throw a NullPointerException.
   */
  public static SettingsRepository provideSessionStore(ApiModule instance, InAppEventBus token,
      SettingsService settingsService) {
    SettingsRepository repository = instance.settingsStore(token, settingsService);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
