/*
 * Keeps one current Subscription in a SequentialSubscription. Each add unsubscribes the entry it
 * displaces, so only the latest one stays active.
 */
package app.subscriptions;

import rx.Subscription;
import rx.internal.subscriptions.SequentialSubscription;

public final class SubscriptionContainer implements Subscription {

    public final SequentialSubscription composite = new SequentialSubscription();

    public void add(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // update unsubscribes the previous entry; after unsubscribe, any newly passed subscription
        // is unsubscribed at once.
        composite.update(subscription);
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
