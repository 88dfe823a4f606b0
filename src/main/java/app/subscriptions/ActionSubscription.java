package app.subscriptions;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Subscription that runs a stored action at most once, on the first unsubscribe; later calls do
 * nothing.
 */
public final class ActionSubscription implements Subscription {
    /**
     * An {@link Action0} that does nothing.
     */
    public static final Action0 EMPTY_ACTION = new Action0() {
        @Override
        public void call() {
            // Do nothing.
        }
    };

    /**
     * Holds the {@link Action0} to run on unsubscription; it is replaced by
     * {@link #EMPTY_ACTION} once unsubscribed.
     */
    public final AtomicReference<Action0> actionRef;

    public ActionSubscription() {
        actionRef = new AtomicReference<Action0>();
    }

    /**
     * @param action the action that the subscription will hold a reference
     *            to.
     */
    public ActionSubscription(Action0 action) {
        actionRef = new AtomicReference<Action0>(action);
    }

    public static ActionSubscription create(Action0 action) {
        return new ActionSubscription(action);
    }

    @Override
    public boolean isUnsubscribed() {
        // Unsubscribed only once the sentinel is stored; a subscription built with no action or a
        // null action reports false until unsubscribed.
        return actionRef.get() == EMPTY_ACTION;
    }

    @Override
    public void unsubscribe() {
        if (actionRef.get() != EMPTY_ACTION) {
            // getAndSet makes exactly one caller win a race, so the action never runs twice; the
            // null check covers the no-argument constructor.
            final Action0 action = actionRef.getAndSet(EMPTY_ACTION);
            if (action != null && action != EMPTY_ACTION) {
                action.call();
            }
        }
    }

}
