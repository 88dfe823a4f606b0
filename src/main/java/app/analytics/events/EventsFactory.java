/*
 * Supplies AppsFlyerPurchaseTracker instances: each get builds a new tracker with its no-argument
 * constructor, then assigns its three fields through EventsMembersInjector's static setters. Each
 * get calls every provider once, so a provider that returns new objects gives each tracker its own
 * dependencies.
 */
package app.analytics.events;

import javax.inject.Provider;

import account.auth.AuthTokenVault;
import app.subscription.SubscriptionRepository;

public final class EventsFactory implements Provider<AppsFlyerPurchaseTracker> {
    private final Provider<AnalyticsSink> analyticsProvider;
    private final Provider<SubscriptionRepository> sessionProvider;
    /**
     * Supplies the AuthTokenVault stored in the tracker's loginDataVault field.
     */
    private final Provider<AuthTokenVault> trackerProvider;

    public EventsFactory(Provider<AnalyticsSink> analyticsProvider, Provider<SubscriptionRepository> sessionProvider, Provider<AuthTokenVault> trackerProvider) {

        this.analyticsProvider = analyticsProvider;
        this.sessionProvider = sessionProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public AppsFlyerPurchaseTracker get() {
        // Fields are assigned after construction, so the injected values are not yet set while the
        // tracker's constructor runs.
        AppsFlyerPurchaseTracker tracker = newAppsFlyerAnalytics();
        EventsMembersInjector.injectAnalytics(tracker, analyticsProvider.get());
        EventsMembersInjector.injectSession(tracker, sessionProvider.get());
        EventsMembersInjector.injectTracker(tracker, trackerProvider.get());
        return tracker;
    }

    /**
     * Static factory equivalent to calling the constructor.
     */
    public static EventsFactory create(Provider<AnalyticsSink> analyticsProvider, Provider<SubscriptionRepository> sessionProvider, Provider<AuthTokenVault> trackerProvider) {
        return new EventsFactory(analyticsProvider, sessionProvider, trackerProvider);
    }

    public static AppsFlyerPurchaseTracker newAppsFlyerAnalytics() {
        return new AppsFlyerPurchaseTracker();
    }
}
