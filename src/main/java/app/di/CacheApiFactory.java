/*
 * Supplies an ArticleService built by ApiModule.articleService from a Retrofit instance. get
 * fetches the Retrofit from its provider and defers to the static provideCacheApi, which throws a
 * NullPointerException if the module yields null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.core.service.articles.ArticleService;

public final class CacheApiFactory implements Provider<ArticleService> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public CacheApiFactory(ApiModule module2, Provider<Retrofit> provider) {
        this.module = module2;
        this.retrofitProvider = provider;
    }

    @Override
    public ArticleService get() {
        // Nothing is memoized, so each call repeats both the Retrofit lookup and the module call.
        return provideCacheApi(this.module, this.retrofitProvider.get());
    }

    public static CacheApiFactory create(ApiModule module2, Provider<Retrofit> provider) {
        return new CacheApiFactory(module2, provider);
    }

    public static ArticleService provideCacheApi(ApiModule instance, Retrofit retrofit) {
        ArticleService service = instance.articleService(retrofit);
        Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
