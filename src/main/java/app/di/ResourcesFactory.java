/*
 * Supplies Android Resources from AppModule.provideResources, which takes no arguments. get calls
 * the static provideResources helper, which invokes the module on every call and throws a
 * NullPointerException if it returns null.
 */
package app.di;

import android.content.res.Resources;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesFactory implements Provider<Resources> {
    public final AppModule component;

    public ResourcesFactory(AppModule component2) {
        this.component = component2;
    }

    @Override
    public Resources get() {
        return provideResources(this.component);
    }

    public static ResourcesFactory create(AppModule component2) {
        return new ResourcesFactory(component2);
    }

    public static Resources provideResources(AppModule instance) {
        Resources resources = instance.provideResources();
        Preconditions.checkNotNullFromProvides(resources);
        return resources;
    }
}
