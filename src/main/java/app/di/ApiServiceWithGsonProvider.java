package app.di;

import android.content.Context;

import com.google.gson.Gson;

import j.b.b;

import m.a.a;

import app.api.config.ConfigService;

import retrofit2.Retrofit;

/**
 * Builds a ConfigService from AppModule. It is not built from ApiModule, unlike most providers in
 * this package.
 */
public final class ApiServiceWithGsonProvider implements a<ConfigService> {
  public final AppModule module;
  public final a<Context> contextProvider;
  public final a<Gson> gsonProvider;
  public final a<Retrofit> retrofitProvider;

  public ApiServiceWithGsonProvider(AppModule module, a<Context> contextProvider,
      a<Gson> gsonProvider, a<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ConfigService get() {
    return provideMediaApi(module, contextProvider.get(), gsonProvider.get(), retrofitProvider.get());
  }

  public static ApiServiceWithGsonProvider create(AppModule module, a<Context> contextProvider,
      a<Gson> gsonProvider, a<Retrofit> retrofitProvider) {
    return new ApiServiceWithGsonProvider(module, contextProvider, gsonProvider, retrofitProvider);
  }

  /**
   * The module method is named createConfigRepository, and its arguments must stay in the order
   * context, gson, retrofit.
   */
  public static ConfigService provideMediaApi(AppModule instance, Context context, Gson gson,
      Retrofit retrofit) {
    ConfigService service = instance.createConfigRepository(context, gson, retrofit);
    b.c(service);
    return service;
  }
}
