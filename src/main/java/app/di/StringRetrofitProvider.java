package app.di;

import com.google.gson.Gson;

import j.b.b;

import m.a.a;

import account.auth.AuthTokenVault;

import app.inapp.event.InAppEventBus;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Supplies the Retrofit built by ApiModule.authenticatedRetrofit. StringRetrofitProvider2 takes
 * the same inputs but calls unauthenticatedRetrofit instead.
 */
public final class StringRetrofitProvider implements a<Retrofit> {
  public final ApiModule module;
  public final a<String> baseUrlProvider;
  public final a<InAppEventBus> interceptorProvider;
  public final a<Gson> gsonProvider;
  public final a<TokenRefresher> authProvider;
  public final a<AuthTokenVault> headerProvider;

  public StringRetrofitProvider(ApiModule module, a<String> baseUrlProvider,
      a<InAppEventBus> interceptorProvider, a<Gson> gsonProvider,
      a<TokenRefresher> authProvider, a<AuthTokenVault> headerProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.interceptorProvider = interceptorProvider;
    this.gsonProvider = gsonProvider;
    this.authProvider = authProvider;
    this.headerProvider = headerProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, baseUrlProvider.get(), interceptorProvider.get(), gsonProvider.get(), authProvider.get(), headerProvider.get());
  }

  public static StringRetrofitProvider create(ApiModule module, a<String> baseUrlProvider,
      a<InAppEventBus> interceptorProvider, a<Gson> gsonProvider,
      a<TokenRefresher> authProvider, a<AuthTokenVault> headerProvider) {
    return new StringRetrofitProvider(module, baseUrlProvider, interceptorProvider, gsonProvider, authProvider, headerProvider);
  }

  /**
   * The only difference from provideSecondaryRetrofit is the module method called. Keep the two
   * argument lists in step.
   */
  public static Retrofit provideRetrofit(ApiModule instance, String baseUrl,
      InAppEventBus interceptor, Gson gson, TokenRefresher auth, AuthTokenVault header) {
    Retrofit retrofit = instance.authenticatedRetrofit(baseUrl, interceptor, gson, auth, header);
    b.c(retrofit);
    return retrofit;
  }
}
