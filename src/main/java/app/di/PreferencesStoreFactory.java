/*
 * Yields an ImageCallback from ApiModule.contextWrapper, given a Context drawn from an injected
 * provider. get fetches the Context on every call and delegates to the static
 * provideImageCallback, and no result is kept here.
 */
package app.di;

import android.content.Context;

import app.haptics.ImageCallback;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class PreferencesStoreFactory implements Provider<ImageCallback> {
  public final ApiModule module;

  public final Provider<Context> contextProvider;

  public PreferencesStoreFactory(
      ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferencesStoreFactory create(
      ApiModule module, Provider<Context> contextProvider) {
    return new PreferencesStoreFactory(module, contextProvider);
  }

  public static ImageCallback provideImageCallback(
      ApiModule instance, Context context) {
    ImageCallback callback = instance.contextWrapper(context);
    // A null callback from contextWrapper stops injection with a NullPointerException.
    Preconditions.checkNotNullFromProvides(callback);
    return callback;
  }

  @Override
  public ImageCallback get() {
    return provideImageCallback(module, contextProvider.get());
  }
}
