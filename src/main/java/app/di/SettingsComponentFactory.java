/*
 * Supplies ResourceStrings from AppModule.createResourceFormatter, which takes no arguments, so
 * the module is the only state kept. get goes through the static provideSettings, which calls the
 * module every time and throws a NullPointerException if it yields null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.dialog2.ResourceStrings;

public final class SettingsComponentFactory implements Provider<ResourceStrings> {
    public final AppModule component;

    public SettingsComponentFactory(AppModule component2) {
        this.component = component2;
    }

    @Override
    public ResourceStrings get() {
        return provideSettings(this.component);
    }

    public static SettingsComponentFactory create(AppModule component2) {
        return new SettingsComponentFactory(component2);
    }

    public static ResourceStrings provideSettings(AppModule instance) {
        ResourceStrings strings = instance.createResourceFormatter();
        Preconditions.checkNotNullFromProvides(strings);
        return strings;
    }
}
