package app.di;

import j.b.b;

import m.a.a;

import app.inapp.event.InAppEventBus;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.settings.SettingsService;

import app.android.client.data.core.repository.settings.SettingsRepository;

/**
 * Builds a SettingsRepository through ApiModule.settingsStore. The field tokenProvider actually
 * supplies an InAppEventBus.
 */
public final class SessionStoreProvider implements a<SettingsRepository> {
  public final ApiModule module;
  public final a<InAppEventBus> tokenProvider;
  public final a<SettingsService> settingsServiceProvider;

  public SessionStoreProvider(ApiModule module, a<InAppEventBus> tokenProvider,
      a<SettingsService> settingsServiceProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
    this.settingsServiceProvider = settingsServiceProvider;
  }

  @Override
  public SettingsRepository get() {
    return provideSessionStore(module, tokenProvider.get(), settingsServiceProvider.get());
  }

  public static SessionStoreProvider create(ApiModule module, a<InAppEventBus> tokenProvider,
      a<SettingsService> settingsServiceProvider) {
    return new SessionStoreProvider(module, tokenProvider, settingsServiceProvider);
  }

  /**
   * The arguments are passed in order: event bus, then settings service.
   */
  public static SettingsRepository provideSessionStore(ApiModule instance, InAppEventBus token,
      SettingsService settingsService) {
    SettingsRepository repository = instance.settingsStore(token, settingsService);
    b.c(repository);
    return repository;
  }
}
