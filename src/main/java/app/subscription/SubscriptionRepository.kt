/*
 * Contract for subscription state. It offers a BehaviorSubject that replays the current flag, a
 * PublishSubject of changes, and synchronous checks for paywall, chat and livestream access.
 */
package app.subscription

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface SubscriptionRepository {

    val subscriptionState: BehaviorSubject<Boolean>

    val subscriptionEvents: PublishSubject<Boolean>

    fun isSubscribed(): Boolean

    fun refreshSubscriptionState()

    fun setHasGoogleSubscriptions(value: Boolean)

    fun canChat(): Boolean

    fun shouldShowPaywall(): Boolean

    fun markChecked()

    fun setLastCheckTime(value: Long)

    fun canSeeLivestream(): Boolean
}
