/*
 * Supplies a StartupRepository by passing the StartupDataSource from the injected provider to
 * ApiModule.startupRepository. The data source provider is asked afresh on every get call. The
 * result goes through the static provideBindingService, whose null check stops a null repository
 * from reaching consumers.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.startup.StartupRepository;
import app.resources.domain.service.startup.StartupDataSource;

public final class BindingServiceFactory implements Provider<StartupRepository> {
    public final ApiModule module;
    /**
     * Queried once per get call for the data source handed to the module.
     */
    public final Provider<StartupDataSource> sourceProvider;

    public BindingServiceFactory(ApiModule module2, Provider<StartupDataSource> provider) {
        this.module = module2;
        this.sourceProvider = provider;
    }

    @Override
    public StartupRepository get() {
        return provideBindingService(this.module, this.sourceProvider.get());
    }

    public static BindingServiceFactory create(ApiModule module2, Provider<StartupDataSource> provider) {
        return new BindingServiceFactory(module2, provider);
    }

    public static StartupRepository provideBindingService(ApiModule instance, StartupDataSource startupPageService) {
        StartupRepository repository = instance.startupRepository(startupPageService);
        Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
