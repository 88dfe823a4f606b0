/*
 * Supplies a Retrofit instance built by ApiModule.authenticatedRetrofit from a base URL string, an
 * InAppEventBus, a Gson, a TokenRefresher and an AuthTokenVault. It takes the same inputs as
 * StringRetrofitProvider2 but calls authenticatedRetrofit rather than unauthenticatedRetrofit, so
 * the two differ only in the module method they call.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import account.auth.AuthTokenVault;

import app.inapp.event.InAppEventBus;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class StringRetrofitProvider implements Provider<Retrofit> {
  public final ApiModule module;
  /**
   * Supplies the base URL string handed first to authenticatedRetrofit.
   */
  public final Provider<String> baseUrlProvider;
  public final Provider<InAppEventBus> interceptorProvider;
  public final Provider<Gson> gsonProvider;
  /**
   * Supplies the TokenRefresher passed to authenticatedRetrofit as its fourth argument.
   */
  public final Provider<TokenRefresher> authProvider;
  public final Provider<AuthTokenVault> headerProvider;

  public StringRetrofitProvider(ApiModule module, Provider<String> baseUrlProvider,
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
    // The five providers are resolved left to right on each call; no Retrofit is kept here, so
    // each call goes back to the module.
    return provideRetrofit(module, baseUrlProvider.get(), interceptorProvider.get(), gsonProvider.get(), authProvider.get(), headerProvider.get());
  }

  public static StringRetrofitProvider create(ApiModule module, Provider<String> baseUrlProvider,
      Provider<InAppEventBus> interceptorProvider, Provider<Gson> gsonProvider,
      Provider<TokenRefresher> authProvider, Provider<AuthTokenVault> headerProvider) {
    return new StringRetrofitProvider(module, baseUrlProvider, interceptorProvider, gsonProvider, authProvider, headerProvider);
  }

  /**
   * A null Retrofit from the module makes checkNotNullFromProvides throw a NullPointerException.
   */
  public static Retrofit provideRetrofit(ApiModule instance, String baseUrl,
      InAppEventBus interceptor, Gson gson, TokenRefresher auth, AuthTokenVault header) {
    Retrofit retrofit = instance.authenticatedRetrofit(baseUrl, interceptor, gson, auth, header);
    Preconditions.checkNotNullFromProvides(retrofit);
    return retrofit;
  }
}
