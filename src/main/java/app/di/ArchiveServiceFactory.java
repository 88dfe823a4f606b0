/*
 * Supplies an ArchiveService created by ApiModule.archiveService from the Retrofit instance that
 * the injected provider returns. get delegates to the static provideArchiveService, which passes
 * the result through Dagger's null check.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;

public final class ArchiveServiceFactory implements Provider<ArchiveService> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ArchiveServiceFactory(ApiModule module2, Provider<Retrofit> provider) {
        this.module = module2;
        this.retrofitProvider = provider;
    }

    @Override
    public ArchiveService get() {
        return provideArchiveService(this.module, this.retrofitProvider.get());
    }

    public static ArchiveServiceFactory create(ApiModule module2, Provider<Retrofit> provider) {
        return new ArchiveServiceFactory(module2, provider);
    }

    public static ArchiveService provideArchiveService(ApiModule instance, Retrofit retrofit) {
        ArchiveService service = instance.archiveService(retrofit);
        // Throws a NullPointerException when the module method returns null, instead of handing
        // null to the dependant.
        Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
