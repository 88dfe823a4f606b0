/*
 * Supplies a ShareHelper from AppModule.createFormatter, which takes no arguments, so the stored
 * module is the only state. get calls the static provideProfile, which invokes the module each
 * time and throws a NullPointerException if it returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.dialog2.ShareHelper;

public final class ProfileComponentFactory implements Provider<ShareHelper> {
    public final AppModule component;

    public ProfileComponentFactory(AppModule component2) {
        this.component = component2;
    }

    @Override
    public ShareHelper get() {
        return provideProfile(this.component);
    }

    public static ProfileComponentFactory create(AppModule component2) {
        return new ProfileComponentFactory(component2);
    }

    public static ShareHelper provideProfile(AppModule instance) {
        ShareHelper helper = instance.createFormatter();
        Preconditions.checkNotNullFromProvides(helper);
        return helper;
    }
}
