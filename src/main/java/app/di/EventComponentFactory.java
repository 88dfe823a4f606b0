/*
 * Supplies AnalyticsEvents by calling AppModule.createAnalyticsTracker with an AnalyticsSink, a
 * TaplyticsHelper and an AnalyticsRepository drawn from three injected providers. The constructor
 * only stores them. get fetches all three in sink, helper, repository order and passes them to the
 * static provideEventController, whose null check turns a null module result into a
 * NullPointerException. Unlike the ApiModule factories in this package, this one depends on
 * AppModule.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;

import app.analytics.events.AnalyticsEvents;
import app.analytics.events.AnalyticsSink;
import app.analytics.events.TaplyticsHelper;

public final class EventComponentFactory implements Provider<AnalyticsEvents> {
    public final AppModule component;
    public final Provider<TaplyticsHelper> handlerProvider;
    public final Provider<AnalyticsRepository> repositoryProvider;
    public final Provider<AnalyticsSink> sourceProvider;

    public EventComponentFactory(AppModule component2, Provider<AnalyticsSink> provider, Provider<TaplyticsHelper> provider2, Provider<AnalyticsRepository> provider3) {
        this.component = component2;
        this.sourceProvider = provider;
        this.handlerProvider = provider2;
        this.repositoryProvider = provider3;
    }

    @Override
    public AnalyticsEvents get() {
        return provideEventController(this.component, this.sourceProvider.get(), this.handlerProvider.get(), this.repositoryProvider.get());
    }

    public static EventComponentFactory create(AppModule component2, Provider<AnalyticsSink> provider, Provider<TaplyticsHelper> provider2, Provider<AnalyticsRepository> provider3) {
        return new EventComponentFactory(component2, provider, provider2, provider3);
    }

    /**
     * The parameter names do not match their types; the arguments reach createAnalyticsTracker in
     * sink, helper, repository order, the same order get fetches them.
     */
    public static AnalyticsEvents provideEventController(AppModule instance, AnalyticsSink taplyticsHelper, TaplyticsHelper analyticsHelper, AnalyticsRepository analyticsTracker) {
        AnalyticsEvents events = instance.createAnalyticsTracker(taplyticsHelper, analyticsHelper, analyticsTracker);
        Preconditions.checkNotNullFromProvides(events);
        return events;
    }
}
