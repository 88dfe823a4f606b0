package app.paywall;

import dagger.MembersInjector;

import app.subscription.SubscriptionRepository;

/**
 * Static helper that assigns the subscription repository to an existing dialog; the dialog must
 * already be constructed, and a null argument is stored as is.
 */
public final class ItemMembersInjector implements MembersInjector<NoSubscriptionDialog> {
    public static void injectItem(NoSubscriptionDialog instance, SubscriptionRepository subscriptionRepository) {
        instance.subscriptionRepository = subscriptionRepository;
    }
}
