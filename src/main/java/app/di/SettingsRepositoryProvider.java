/*
 * Supplies the GiphyRepository by wrapping a GiphyService through ApiModule.giphyRepository; the
 * service is resolved on every get.
 */
package app.di;

import javax.inject.Provider;

import app.api.giphy.GiphyService;
import app.disciple.client.data.core.repository.giphy.GiphyRepository;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class SettingsRepositoryProvider implements Provider<GiphyRepository> {
  public final ApiModule module;
  /**
   * Supplies the GiphyService the repository is built from.
   */
  public final Provider<GiphyService> settingsCacheProvider;

  public SettingsRepositoryProvider(ApiModule module,
      Provider<GiphyService> settingsCacheProvider) {
    this.module = module;
    this.settingsCacheProvider = settingsCacheProvider;
  }

  @Override
  public GiphyRepository get() {
    return provideSettingsRepository(module, settingsCacheProvider.get());
  }

  public static SettingsRepositoryProvider create(ApiModule module,
      Provider<GiphyService> settingsCacheProvider) {
    return new SettingsRepositoryProvider(module, settingsCacheProvider);
  }

  /**
   * A null repository from giphyRepository is rejected with a NullPointerException through
   * checkNotNullFromProvides.
   */
  public static GiphyRepository provideSettingsRepository(ApiModule instance,
      GiphyService settingsCache) {
    GiphyRepository repository = instance.giphyRepository(settingsCache);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
