/*
 * Supplies a StickersDataSource built by ApiModule.stickersService from the Retrofit instance its
 * provider returns. get delegates to the static provideSearchApi and its null check.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.core.service.stickers.StickersDataSource;

public final class SearchApiFactory implements Provider<StickersDataSource> {
    public final ApiModule module;
    public final Provider<Retrofit> retrofitProvider;

    public SearchApiFactory(ApiModule module2, Provider<Retrofit> provider) {
        this.module = module2;
        this.retrofitProvider = provider;
    }

    @Override
    public StickersDataSource get() {
        // StickersDataSource is the type NotificationBindingFactory takes to build a
        // StickerPackSource; each call here repeats the Retrofit lookup and the module call.
        return provideSearchApi(this.module, this.retrofitProvider.get());
    }

    public static SearchApiFactory create(ApiModule module2, Provider<Retrofit> provider) {
        return new SearchApiFactory(module2, provider);
    }

    public static StickersDataSource provideSearchApi(ApiModule instance, Retrofit retrofit) {
        StickersDataSource source = instance.stickersService(retrofit);
        Preconditions.checkNotNullFromProvides(source);
        return source;
    }
}
