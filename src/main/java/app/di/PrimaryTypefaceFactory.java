/*
 * Supplies a Typeface by passing a Context from its provider to ApiModule.loadBoldFontFromAssets.
 * The call goes through the static providePrimaryTypeface, which rejects a null typeface with a
 * NullPointerException.
 */
package app.di;

import android.content.Context;
import android.graphics.Typeface;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class PrimaryTypefaceFactory implements Provider<Typeface> {
    public final Provider<Context> contextProvider;
    public final ApiModule module;

    public PrimaryTypefaceFactory(ApiModule module2, Provider<Context> provider) {
        this.module = module2;
        this.contextProvider = provider;
    }

    @Override
    public Typeface get() {
        // The Context is fetched and the module method runs again on every get, since nothing is
        // cached here.
        return providePrimaryTypeface(this.module, this.contextProvider.get());
    }

    public static PrimaryTypefaceFactory create(ApiModule module2, Provider<Context> provider) {
        return new PrimaryTypefaceFactory(module2, provider);
    }

    public static Typeface providePrimaryTypeface(ApiModule instance, Context context) {
        Typeface typeface = instance.loadBoldFontFromAssets(context);
        Preconditions.checkNotNullFromProvides(typeface);
        return typeface;
    }
}
