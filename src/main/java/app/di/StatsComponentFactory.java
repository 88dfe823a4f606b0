/*
 * Supplies a ToastFactory from AppModule.createUserStore, which takes no arguments. get calls the
 * static provideStats, which invokes the module on each call and throws a NullPointerException
 * when the module returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.dialog2.ToastFactory;

public final class StatsComponentFactory implements Provider<ToastFactory> {
    public final AppModule component;

    public StatsComponentFactory(AppModule component2) {
        this.component = component2;
    }

    @Override
    public ToastFactory get() {
        return provideStats(this.component);
    }

    public static StatsComponentFactory create(AppModule component2) {
        return new StatsComponentFactory(component2);
    }

    public static ToastFactory provideStats(AppModule instance) {
        ToastFactory factory = instance.createUserStore();
        Preconditions.checkNotNullFromProvides(factory);
        return factory;
    }
}
