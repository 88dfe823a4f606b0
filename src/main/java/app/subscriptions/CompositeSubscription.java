package app.subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * A Subscription that represents a group of Subscriptions that are unsubscribed
 * together.
 * <p>
 * All the methods in this CompositeSubscription are thread-safe and after unsubscription,
 * no subscription can be added. If one tries to add a subscription, that subscription
 * will be unsubscribed immediately after addition.
 */
public final class CompositeSubscription implements Subscription {

    public Set<Subscription> subscriptions;
    public volatile boolean unsubscribed;

    /** Constructs an empty CompositeSubscription. */
    public CompositeSubscription() {

    }

    /**
     * Unsubscribes every member even when some throw, then rethrows the collected errors together;
     * a null collection is a no-op.
     */
    public static void unsubscribeAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        // Does nothing when es is still null, that is when no unsubscribe threw.
        Exceptions.throwIfAny(es);
    }

    /**
     * Adds a new Subscription to this CompositeSubscription if the Subscription is not already
     * unsubscribed. If the CompositeSubscription has been unsubscribed, the Subscription is
     * unsubscribed instead.
     * 
     * @param s the Subscription to add
     */
    public void add(Subscription s) {
        // Already-unsubscribed subscriptions are dropped without being stored, so the set holds
        // only live ones.
        if (s.isUnsubscribed()) {
            return;
        }
        // Double-checked: the volatile read skips the lock once unsubscribed, and the recheck
        // inside the lock stops an add racing with unsubscribe() from being stored after the set
        // was taken.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (subscriptions == null) {
                        // Created lazily so an unused composite allocates no set; a duplicate add
                        // is ignored by the set.
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // Reached only when this composite is already unsubscribed, so the late arrival is
        // unsubscribed at once.
        s.unsubscribe();
    }

    /**
     * Unsubscribes any subscriptions that are currently part of this CompositeSubscription and remove
     * them from the CompositeSubscription, but keeps the CompositeSubscription usable (non-unsubscribed)
     * for future subscription
     * additions.
     */
    public void clear() {
        if (!unsubscribed) {
            Set<Subscription> subs;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                } else {
                    // The set is swapped out under the lock but unsubscribed outside it, so member
                    // callbacks never run while holding this monitor; unsubscribed stays false.
                    subs = subscriptions;
                    subscriptions = null;
                }
            }
            unsubscribeAll(subs);
        }
    }

    /**
     * Removes a subscription from this CompositeSubscription.
     * <p>
     * If the subscription has been added to the CompositeSubscription and the
     * CompositeSubscription hasn't been unsubscribed, the subscription will be unsubscribed, otherwise do
     * nothing.
     * 
     * @param s the subscription
     */
    public void remove(Subscription s) {
        if (!unsubscribed) {
            boolean unsubscribe;
            synchronized (this) {
                // Only a subscription actually removed from the set is unsubscribed; one never
                // added, or removed twice, is left alone.
                unsubscribe = unsubscribed || subscriptions == null ? false : subscriptions
                        .remove(s);
            }
            if (unsubscribe) {
                s.unsubscribe();
            }
        }
    }

    /**
     * Tests if this CompositeSubscription is unsubscribed.
     * 
     * @return {@code true} if this CompositeSubscription is unsubscribed, {@code false} otherwise.
     */
    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Unsubscribes all subscriptions if it is not already unsubscribed.
     * <p>
     * After an Subscription is unsubscribed, adding more Subscriptions to this
     * CompositeSubscription will get those subscriptions unsubscribed immediately.
     */
    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> subs;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                } else {
                    // Set inside the lock before the set is taken, so every later add() sees it
                    // and unsubscribes its argument instead.
                    unsubscribed = true;
                    subs = subscriptions;
                    subscriptions = null;
                }
            }
            unsubscribeAll(subs);
        }
    }
}
