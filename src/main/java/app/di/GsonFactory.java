/*
 * Exposes the Gson instance returned by ApiModule.gson, with no other dependencies. Each get call
 * asks the module again, and a null result raises a NullPointerException.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class GsonFactory implements Provider<Gson> {
  public final ApiModule module;

  public GsonFactory(ApiModule module) {
    this.module = module;
  }

  public static GsonFactory create(ApiModule module) {
    return new GsonFactory(module);
  }

  public static Gson provideGson(ApiModule instance) {
    Gson gson = instance.gson();
    Preconditions.checkNotNullFromProvides(gson);
    return gson;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }
}
