package app.di;

import com.google.gson.Gson;

import j.b.b;

import m.a.a;

import account.auth.AuthTokenVault;

import app.inapp.event.InAppEventBus;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Supplies the Retrofit built by ApiModule.unauthenticatedRetrofit. It takes exactly the same
 * inputs as StringRetrofitProvider, which calls authenticatedRetrofit.
 */
public final class StringRetrofitProvider2 implements a<Retrofit> {
  public final ApiModule module;
  public final a<String> baseUrlProvider;
  public final a<InAppEventBus> interceptorProvider;
  public final a<Gson> gsonProvider;
  public final a<TokenRefresher> authProvider;
  public final a<AuthTokenVault> headerProvider;

  public StringRetrofitProvider2(ApiModule module, a<String> baseUrlProvider,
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
    return provideSecondaryRetrofit(module, baseUrlProvider.get(), interceptorProvider.get(), gsonProvider.get(), authProvider.get(), headerProvider.get());
  }

  public static StringRetrofitProvider2 create(ApiModule module, a<String> baseUrlProvider,
      a<InAppEventBus> interceptorProvider, a<Gson> gsonProvider,
      a<TokenRefresher> authProvider, a<AuthTokenVault> headerProvider) {
    return new StringRetrofitProvider2(module, baseUrlProvider, interceptorProvider, gsonProvider, authProvider, headerProvider);
  }

  /**
   * It still receives the token refresher and token vault, even though it builds the
   * unauthenticated client. The two argument lists must stay in step with provideRetrofit.
   */
  public static Retrofit provideSecondaryRetrofit(ApiModule instance, String baseUrl,
      InAppEventBus interceptor, Gson gson, TokenRefresher auth, AuthTokenVault header) {
    Retrofit retrofit = instance.unauthenticatedRetrofit(baseUrl, interceptor, gson, auth, header);
    b.c(retrofit);
    return retrofit;
  }
}
