/*
 * Supplies the SettingsService by passing a Context and a Retrofit instance to
 * ApiModule.settingsService.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.settings.SettingsService;

public final class SettingsServiceProvider implements Provider<SettingsService> {
  public final ApiModule module;
  public final Provider<Context> contextProvider;
  public final Provider<Retrofit> retrofitProvider;

  public SettingsServiceProvider(ApiModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SettingsService get() {
    // Context is resolved before Retrofit because Java evaluates arguments left to right; both are
    // fetched again on every call.
    return provideSettingsService(module, contextProvider.get(), retrofitProvider.get());
  }

  public static SettingsServiceProvider create(ApiModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    return new SettingsServiceProvider(module, contextProvider, retrofitProvider);
  }

  /**
   * A null service from the module raises a NullPointerException through checkNotNullFromProvides.
   */
  public static SettingsService provideSettingsService(ApiModule instance, Context context,
      Retrofit retrofit) {
    SettingsService service = instance.settingsService(context, retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
