/*
 * Supplies a Typeface by passing a Context from its provider to ApiModule.loadBoldFont. The call
 * goes through the static provideSecondaryTypeface, which throws a NullPointerException on a null
 * result.
 */
package app.di;

import android.content.Context;
import android.graphics.Typeface;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class SecondaryTypefaceFactory implements Provider<Typeface> {
    public final Provider<Context> contextProvider;
    public final ApiModule module;

    public SecondaryTypefaceFactory(ApiModule module2, Provider<Context> provider) {
        this.module = module2;
        this.contextProvider = provider;
    }

    @Override
    public Typeface get() {
        return provideSecondaryTypeface(this.module, this.contextProvider.get());
    }

    public static SecondaryTypefaceFactory create(ApiModule module2, Provider<Context> provider) {
        return new SecondaryTypefaceFactory(module2, provider);
    }

    public static Typeface provideSecondaryTypeface(ApiModule instance, Context context) {
        // Calls loadBoldFont rather than the loadBoldFontFromAssets method that
        // PrimaryTypefaceFactory uses for the same Typeface type.
        Typeface typeface = instance.loadBoldFont(context);
        Preconditions.checkNotNullFromProvides(typeface);
        return typeface;
    }
}
