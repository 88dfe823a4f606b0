package app.subscriptions;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Util class that holds common instances of {@link Subscription}.
 */
public final class Subscriptions {

    /**
     * Shared instance; it has no state, so one copy serves every caller.
     */
    public static final EmptySubscription EMPTY = new EmptySubscription();

    /**
     * Creates a {@link Subscription} from the given {@link Action0}.
     * 
     * @param action the action to execute when the subscription is
     *            unsubscribed.
     * @return a Subscription.
     */
    public static Subscription create(Action0 action) {
        return ActionSubscription.create(action);
    }

    public static Subscription empty() {
        return EMPTY;
    }

    /**
     * Always reports unsubscribed and does nothing on unsubscribe, so it can stand where no real
     * subscription exists.
     */
    public static final class EmptySubscription implements Subscription {
        @Override
        public boolean isUnsubscribed() {
            return true;
        }

        @Override
        public void unsubscribe() {}
    }

}
