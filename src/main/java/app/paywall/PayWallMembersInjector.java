/*
 * Fills a PayWallActivityV2 with its PayWallStore, as a Dagger MembersInjector. The stored
 * provider is asked once per injectMembers call, and the value is written through the static
 * injectPayWallState.
 */
package app.paywall;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.domain.paywall.PayWallActivityV2;

import app.client.core.data.source.repository.paywall.PayWallStore;

public final class PayWallMembersInjector implements MembersInjector<PayWallActivityV2> {
    private final Provider<PayWallStore> payWallStoreProvider;

    public PayWallMembersInjector(Provider<PayWallStore> payWallStoreProvider) {
        this.payWallStoreProvider = payWallStoreProvider;
    }

    @Override
    public void injectMembers(PayWallActivityV2 instance) {
        injectPayWallState(instance, payWallStoreProvider.get());
    }

    public static void injectPayWallState(PayWallActivityV2 instance, PayWallStore payWallStore) {
        // The activity is in another package, so payWallStore must be public. The setter name
        // mentions state but only assigns the store.
        instance.payWallStore = payWallStore;
    }
}
