/*
 * Supplies an AnalyticsDataSource built by ApiModule.analyticsService from the Retrofit instance
 * its provider returns. get delegates to the static provideContentApi, which applies Dagger's null
 * check to the module result.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.core.service.analytics.AnalyticsDataSource;

public final class ContentApiFactory implements Provider<AnalyticsDataSource> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ContentApiFactory(ApiModule module2, Provider<Retrofit> provider) {
        this.module = module2;
        this.retrofitProvider = provider;
    }

    @Override
    public AnalyticsDataSource get() {
        // Each get calls the Retrofit provider and the module anew, so whether callers share one
        // source depends on scoping outside this class.
        return provideContentApi(this.module, this.retrofitProvider.get());
    }

    public static ContentApiFactory create(ApiModule module2, Provider<Retrofit> provider) {
        return new ContentApiFactory(module2, provider);
    }

    public static AnalyticsDataSource provideContentApi(ApiModule instance, Retrofit retrofit) {
        AnalyticsDataSource source = instance.analyticsService(retrofit);
        Preconditions.checkNotNullFromProvides(source);
        return source;
    }
}
