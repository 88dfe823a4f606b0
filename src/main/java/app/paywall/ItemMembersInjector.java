package app.paywall;

import j.a;

import app.subscription.SubscriptionRepository;

/**
 * Static helper that assigns the subscription repository to an existing dialog; the dialog must
 * already be constructed, and a null argument is stored as is.
 */
public final class ItemMembersInjector implements a<NoSubscriptionDialog> {
    public static void injectItem(NoSubscriptionDialog instance, SubscriptionRepository subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }
}
