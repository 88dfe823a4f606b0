/*
 * Supplies the UploadMediaFileService by passing a Context to ApiModule.contextPreferences,
 * resolving the context anew on every get.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.posts.remote.UploadMediaFileService;

import uk.co.valroro.application.ApiModule;

public final class ApiModuleContextProvider implements Provider<UploadMediaFileService> {
  public final ApiModule module;
  public final Provider<Context> contextProvider;

  public ApiModuleContextProvider(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UploadMediaFileService get() {
    return provideApiComponent(module, contextProvider.get());
  }

  public static ApiModuleContextProvider create(ApiModule module, Provider<Context> contextProvider) {
    return new ApiModuleContextProvider(module, contextProvider);
  }

  /**
   * contextPreferences is the module method that builds the service; a null result is rejected
   * with a NullPointerException by checkNotNullFromProvides.
   */
  public static UploadMediaFileService provideApiComponent(ApiModule instance, Context context) {
    UploadMediaFileService service = instance.contextPreferences(context);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
