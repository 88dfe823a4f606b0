/*
 * Assigns an AppsFlyerPurchaseTracker's dependency fields through three static setters, which
 * EventsFactory calls after building the tracker. injectMembers has an empty body, so calling it
 * through the MembersInjector interface leaves every field as it was.
 */
package app.analytics.events;

import dagger.MembersInjector;

import account.auth.AuthTokenVault;
import app.subscription.SubscriptionRepository;

public final class EventsMembersInjector implements MembersInjector<AppsFlyerPurchaseTracker> {

    @Override
    public void injectMembers(AppsFlyerPurchaseTracker instance) {
    }

    public static void injectTracker(AppsFlyerPurchaseTracker instance, AuthTokenVault loginDataVault) {
        instance.loginDataVault = loginDataVault;
    }

    public static void injectSession(AppsFlyerPurchaseTracker instance, SubscriptionRepository subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }

    public static void injectAnalytics(AppsFlyerPurchaseTracker instance, AnalyticsSink tracker) {
        instance.tracker = tracker;
    }

}
