/*
 * Gives a NoSubscriptionDialog its SubscriptionRepository, as a Dagger MembersInjector.
 * injectMembers fetches one from the provider on each call, and the static injectItem writes it
 * into the dialog's field.
 */
package app.paywall;

import javax.inject.Provider;

import dagger.MembersInjector;

import app.subscription.SubscriptionRepository;

public final class ItemMembersInjector implements MembersInjector<NoSubscriptionDialog> {
    private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

    public ItemMembersInjector(Provider<SubscriptionRepository> subscriptionRepositoryProvider) {
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    }

    @Override
    public void injectMembers(NoSubscriptionDialog instance) {
        injectItem(instance, subscriptionRepositoryProvider.get());
    }

    public static void injectItem(NoSubscriptionDialog instance, SubscriptionRepository subscriptionRepository) {
        // The dialog shares this package, so package access to subscriptionRepository is enough. A
        // null from the provider is stored unchecked.
        instance.subscriptionRepository = subscriptionRepository;
    }
}
