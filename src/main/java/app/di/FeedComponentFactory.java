/*
 * Supplies a TaplyticsHelper by calling AppModule.createEventTracker, which needs no arguments, so
 * the stored module is the only state. Each get goes through the static provideFeed, which calls
 * the module again and throws a NullPointerException on a null result.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.analytics.events.TaplyticsHelper;

public final class FeedComponentFactory implements Provider<TaplyticsHelper> {
    public final AppModule component;

    public FeedComponentFactory(AppModule component2) {
        this.component = component2;
    }

    @Override
    public TaplyticsHelper get() {
        return provideFeed(this.component);
    }

    public static FeedComponentFactory create(AppModule component2) {
        return new FeedComponentFactory(component2);
    }

    public static TaplyticsHelper provideFeed(AppModule instance) {
        TaplyticsHelper helper = instance.createEventTracker();
        Preconditions.checkNotNullFromProvides(helper);
        return helper;
    }
}
