/*
 * Supplies the ConfigService from AppModule.createConfigRepository, which receives a Context, a
 * Gson and a Retrofit instance. It draws on AppModule rather than ApiModule.
 */
package app.di;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.api.config.ConfigService;

import retrofit2.Retrofit;

public final class ApiServiceWithGsonProvider implements Provider<ConfigService> {
  public final AppModule module;
  public final Provider<Context> contextProvider;
  public final Provider<Gson> gsonProvider;
  public final Provider<Retrofit> retrofitProvider;

  public ApiServiceWithGsonProvider(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ConfigService get() {
    // Java evaluates these arguments left to right, so context, Gson and Retrofit are resolved in
    // that order on every call, and a failure in any of them surfaces before the module is
    // reached.
    return provideMediaApi(module, contextProvider.get(), gsonProvider.get(), retrofitProvider.get());
  }

  public static ApiServiceWithGsonProvider create(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<Retrofit> retrofitProvider) {
    return new ApiServiceWithGsonProvider(module, contextProvider, gsonProvider, retrofitProvider);
  }

  /**
   * A null from createConfigRepository makes checkNotNullFromProvides throw a
   * NullPointerException.
   */
  public static ConfigService provideMediaApi(AppModule instance, Context context, Gson gson,
      Retrofit retrofit) {
    ConfigService service = instance.createConfigRepository(context, gson, retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
