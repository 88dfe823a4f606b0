/*
 * Supplies a LiveStreamService built by ApiModule.liveStreamService from the Retrofit instance its
 * provider returns. get routes through the static provideMediaApi, which rejects a null module
 * result with a NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.api.livestream.LiveStreamService;

public final class MediaApiFactory implements Provider<LiveStreamService> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public MediaApiFactory(ApiModule module2, Provider<Retrofit> provider) {
        this.module = module2;
        this.retrofitProvider = provider;
    }

    @Override
    public LiveStreamService get() {
        // Both the Retrofit lookup and the module call repeat on every get; no result is kept.
        return provideMediaApi(this.module, this.retrofitProvider.get());
    }

    public static MediaApiFactory create(ApiModule module2, Provider<Retrofit> provider) {
        return new MediaApiFactory(module2, provider);
    }

    public static LiveStreamService provideMediaApi(ApiModule instance, Retrofit retrofit) {
        LiveStreamService service = instance.liveStreamService(retrofit);
        Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
