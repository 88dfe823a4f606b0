/*
 * Assembles a PreviewCardRepository2 from four dependencies (a Gson, an AppRepository, a
 * MessagingService and a PrecardService) by forwarding them to ApiModule.previewCardRepository.
 * get resolves the providers left to right in that order on each call, so a failure in an earlier
 * provider stops the later ones from being resolved. The static proxy can also be used directly
 * with already-built objects and throws NullPointerException when the module returns null.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2;
import uk.co.valroro.disciple.core.service.precard.PrecardService;

import app.api.messaging.MessagingService;

public final class PreviewCardRepositoryFactory implements Provider<PreviewCardRepository2> {
  public final ApiModule module;

  public final Provider<Gson> gsonProvider;

  public final Provider<AppRepository> appRepositoryProvider;

  /**
   * Supplies the MessagingService passed as the module method's cache argument.
   */
  public final Provider<MessagingService> cacheProvider;

  public final Provider<PrecardService> precardServiceProvider;

  public PreviewCardRepositoryFactory(
      ApiModule module,
      Provider<Gson> gsonProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<MessagingService> cacheProvider,
      Provider<PrecardService> precardServiceProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.cacheProvider = cacheProvider;
    this.precardServiceProvider = precardServiceProvider;
  }

  @Override
  public PreviewCardRepository2 get() {
    return proxyPreviewCardRepository(
        module,
        gsonProvider.get(),
        appRepositoryProvider.get(),
        cacheProvider.get(),
        precardServiceProvider.get());
  }

  public static PreviewCardRepositoryFactory create(
      ApiModule module,
      Provider<Gson> gsonProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<MessagingService> cacheProvider,
      Provider<PrecardService> precardServiceProvider) {
    return new PreviewCardRepositoryFactory(
        module, gsonProvider, appRepositoryProvider, cacheProvider, precardServiceProvider);
  }

  /**
   * Proxies {@link ApiModule#previewCardRepository(Gson, AppRepository, MessagingService, PrecardService)}.
   */
  public static PreviewCardRepository2 proxyPreviewCardRepository(
      ApiModule instance,
      Gson gson,
      AppRepository appRepository,
      MessagingService cache,
      PrecardService precardService) {
    // Argument order follows previewCardRepository's signature (gson, appRepository, cache,
    // precardService); all four types differ, so swapping two of them fails to compile.
    PreviewCardRepository2 repository = instance.previewCardRepository(gson, appRepository, cache, precardService);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
