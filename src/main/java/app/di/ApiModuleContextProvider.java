package app.di;

import android.content.Context;

import j.b.b;

import m.a.a;

import app.posts.remote.UploadMediaFileService;

import uk.co.valroro.application.ApiModule;

/**
 * Builds an UploadMediaFileService from ApiModule, using a Context fetched from contextProvider on
 * every get().
 */
public final class ApiModuleContextProvider implements a<UploadMediaFileService> {
  public final ApiModule module;
  public final a<Context> contextProvider;

  public ApiModuleContextProvider(ApiModule module, a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UploadMediaFileService get() {
    return provideApiComponent(module, contextProvider.get());
  }

  public static ApiModuleContextProvider create(ApiModule module, a<Context> contextProvider) {
    return new ApiModuleContextProvider(module, contextProvider);
  }

  /**
   * Static so callers holding a Context can get the service without a provider instance. The
   * module method is named contextPreferences.
   */
  public static UploadMediaFileService provideApiComponent(ApiModule instance, Context context) {
    UploadMediaFileService service = instance.contextPreferences(context);
    b.c(service);
    return service;
  }
}
