/*
 * Supplies a HashtagService built by ApiModule.hashtagsService from a Retrofit instance that the
 * injected provider returns on each get call. The work goes through the static provideNetworkApi,
 * which throws a NullPointerException if the module returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.api.hashtag.HashtagService;

public final class ApiRetrofitFactory implements Provider<HashtagService> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public ApiRetrofitFactory(ApiModule module2, Provider<Retrofit> provider) {
        this.module = module2;
        this.retrofitProvider = provider;
    }

    @Override
    public HashtagService get() {
        // A new Retrofit lookup and a new module call happen on every get; no instance is kept
        // here.
        return provideNetworkApi(this.module, this.retrofitProvider.get());
    }

    public static ApiRetrofitFactory create(ApiModule module2, Provider<Retrofit> provider) {
        return new ApiRetrofitFactory(module2, provider);
    }

    public static HashtagService provideNetworkApi(ApiModule instance, Retrofit retrofit) {
        HashtagService service = instance.hashtagsService(retrofit);
        Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
