package app.paywall;

import dagger.MembersInjector;

import uk.co.valroro.domain.paywall.PayWallActivityV2;

import app.client.core.data.source.repository.paywall.PayWallStore;

/**
 * Static helper that assigns the paywall store to an existing activity; nothing is checked, so a
 * null argument leaves the field null.
 */
public final class PayWallMembersInjector implements MembersInjector<PayWallActivityV2> {
    public static void injectPayWallState(PayWallActivityV2 instance, PayWallStore payWallStore) {
        instance.payWallStore = payWallStore;
    }
}
