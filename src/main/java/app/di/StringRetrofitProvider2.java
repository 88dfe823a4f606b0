/*
 * Supplies a Retrofit instance from ApiModule.unauthenticatedRetrofit, given the same five inputs
 * as StringRetrofitProvider: a base URL string, an InAppEventBus, a Gson, a TokenRefresher and an
 * AuthTokenVault. Only the module method differs, so the Retrofit a consumer receives depends on
 * which of the two providers the graph wires to it.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import account.auth.AuthTokenVault;

import app.inapp.event.InAppEventBus;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class StringRetrofitProvider2 implements Provider<Retrofit> {
  public final ApiModule module;
  /**
   * Supplies the base URL string passed first to unauthenticatedRetrofit.
   */
  public final Provider<String> baseUrlProvider;
  public final Provider<InAppEventBus> interceptorProvider;
  public final Provider<Gson> gsonProvider;
  public final Provider<TokenRefresher> authProvider;
  /**
   * Supplies the AuthTokenVault passed last to unauthenticatedRetrofit.
   */
  public final Provider<AuthTokenVault> headerProvider;

  public StringRetrofitProvider2(ApiModule module, Provider<String> baseUrlProvider,
      Provider<InAppEventBus> interceptorProvider, Provider<Gson> gsonProvider,
      Provider<TokenRefresher> authProvider, Provider<AuthTokenVault> headerProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.interceptorProvider = interceptorProvider;
    this.gsonProvider = gsonProvider;
    this.authProvider = authProvider;
    this.headerProvider = headerProvider;
  }

  @Override
  public Retrofit get() {
    // All five providers are resolved on each call, left to right, before the module is called.
    return provideSecondaryRetrofit(module, baseUrlProvider.get(), interceptorProvider.get(), gsonProvider.get(), authProvider.get(), headerProvider.get());
  }

  public static StringRetrofitProvider2 create(ApiModule module, Provider<String> baseUrlProvider,
      Provider<InAppEventBus> interceptorProvider, Provider<Gson> gsonProvider,
      Provider<TokenRefresher> authProvider, Provider<AuthTokenVault> headerProvider) {
    return new StringRetrofitProvider2(module, baseUrlProvider, interceptorProvider, gsonProvider, authProvider, headerProvider);
  }

  /**
   * A null from unauthenticatedRetrofit makes checkNotNullFromProvides throw a
   * NullPointerException.
   */
  public static Retrofit provideSecondaryRetrofit(ApiModule instance, String baseUrl,
      InAppEventBus interceptor, Gson gson, TokenRefresher auth, AuthTokenVault header) {
    Retrofit retrofit = instance.unauthenticatedRetrofit(baseUrl, interceptor, gson, auth, header);
    Preconditions.checkNotNullFromProvides(retrofit);
    return retrofit;
  }
}
