/*
 * Lets an implementer react to every BusEvent posted on RxBus. subscribeEvents stores the
 * subscription's Disposable in the implementer's own property, and unsubscribe disposes it and
 * clears the property to null. Call unsubscribe before subscribing again, since a second
 * subscribeEvents overwrites the stored handle.
 */
package app.ui.fragment

import app.bus.BusEvent
import app.bus.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Owner of a subscription to [BusEvent]s.
 */
interface SubscriptionOwner {

    var disposable: Disposable?

    /**
     * Called for each [BusEvent] received while subscribed.
     */
    fun onEventReceived()

    companion object Helpers {

        fun SubscriptionOwner.subscribeEvents() {
            disposable = RxBus.listen(BusEvent::class.java)
                .subscribe(object : Consumer<BusEvent> {
                    override fun accept(t: BusEvent?) {
                        onEventReceived()
                    }
                })
        }

        fun SubscriptionOwner.unsubscribe() {
            disposable?.dispose()
            disposable = null
        }
    }
}
