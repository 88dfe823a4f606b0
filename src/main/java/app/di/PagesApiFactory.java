/*
 * Supplies a StartupDataSource built by ApiModule.startupService from the Retrofit instance its
 * provider returns. get delegates to the static providePagesApi, which throws a
 * NullPointerException if the module returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.resources.domain.service.startup.StartupDataSource;

public final class PagesApiFactory implements Provider<StartupDataSource> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public PagesApiFactory(ApiModule module2, Provider<Retrofit> provider) {
        this.module = module2;
        this.retrofitProvider = provider;
    }

    @Override
    public StartupDataSource get() {
        // The result is a StartupDataSource, the type BindingServiceFactory takes to build a
        // StartupRepository.
        return providePagesApi(this.module, this.retrofitProvider.get());
    }

    public static PagesApiFactory create(ApiModule module2, Provider<Retrofit> provider) {
        return new PagesApiFactory(module2, provider);
    }

    public static StartupDataSource providePagesApi(ApiModule instance, Retrofit retrofit) {
        StartupDataSource source = instance.startupService(retrofit);
        Preconditions.checkNotNullFromProvides(source);
        return source;
    }
}
