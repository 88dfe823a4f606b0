/*
 * Keeps at most one current Subscription in a SequentialSubscription. addUnique swaps a new one in
 * without unsubscribing the one it displaces, and unsubscribe ends whichever one is current.
 */
package app.subscriptions;

import rx.Subscription;
import rx.internal.subscriptions.SequentialSubscription;

public final class RemovableSubscriptionContainer implements Subscription {

    public final SequentialSubscription composite = new SequentialSubscription();

    public void addUnique(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // replace does not unsubscribe the previous entry, so the caller still owns the displaced
        // subscription.
        composite.replace(subscription);
    }

    @Override
    public boolean isUnsubscribed() {
        return composite.isUnsubscribed();
    }

    @Override
    public void unsubscribe() {
        composite.unsubscribe();
    }
}
