/*
 * Supplies an AnalyticsRepository on demand by delegating to ApiModule.analyticsRepository with
 * three dependencies pulled from injected providers. The constructor or create only stores the
 * module and the providers. Each get call then fetches fresh values from the three providers and
 * passes them, with the module, to the static provideAnalyticsRepository, which rejects a null
 * result. Nothing is cached here, so every get call invokes the module method again.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import account.auth.AccountService2;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

import app.core.service.analytics.AnalyticsDataSource;

public final class AnalyticsRepositoryFactory implements Provider<AnalyticsRepository> {
    /**
     * Holds the AccountService2 source, which is passed third to the constructor and last to the
     * module method.
     */
    public final Provider<AccountService2> analyticsSourceProvider;
    public final Provider<AnalyticsDataSource> apiProvider;
    public final Provider<AppRepository> appRepositoryProvider;
    public final ApiModule module;

    public AnalyticsRepositoryFactory(ApiModule module2, Provider<AnalyticsDataSource> provider, Provider<AppRepository> provider2, Provider<AccountService2> provider3) {
        this.module = module2;
        this.apiProvider = provider;
        this.appRepositoryProvider = provider2;
        this.analyticsSourceProvider = provider3;
    }

    @Override
    public AnalyticsRepository get() {
        // Java evaluates arguments left to right, so the data source provider is asked first and
        // the account provider last.
        return provideAnalyticsRepository(this.module, this.apiProvider.get(), this.appRepositoryProvider.get(), this.analyticsSourceProvider.get());
    }

    public static AnalyticsRepositoryFactory create(ApiModule module2, Provider<AnalyticsDataSource> provider, Provider<AppRepository> provider2, Provider<AccountService2> provider3) {
        return new AnalyticsRepositoryFactory(module2, provider, provider2, provider3);
    }

    public static AnalyticsRepository provideAnalyticsRepository(ApiModule instance, AnalyticsDataSource analyticsApiService, AppRepository platformRepository, AccountService2 analyticsApiController) {
        AnalyticsRepository repository = instance.analyticsRepository(analyticsApiService, platformRepository, analyticsApiController);
        Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
