/*
 * Supplies the regular Typeface that ApiModule.loadRegularFont loads from a Context. The factory
 * resolves the context provider and calls the module on every get, with no caching of its own.
 */
package app.di;

import android.content.Context;
import android.graphics.Typeface;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class TypefaceFactory implements Provider<Typeface> {
  public final ApiModule module;
  public final Provider<Context> contextProvider;

  public TypefaceFactory(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static TypefaceFactory create(ApiModule module, Provider<Context> contextProvider) {
    return new TypefaceFactory(module, contextProvider);
  }

  @Override
  public Typeface get() {
    return provideTypeface(module, contextProvider.get());
  }

  public static Typeface provideTypeface(ApiModule module, Context context) {
    Typeface typeface = module.loadRegularFont(context);
    // A null Typeface from the module surfaces here as a NullPointerException rather than being
    // returned.
    Preconditions.checkNotNullFromProvides(typeface);
    return typeface;
  }
}
