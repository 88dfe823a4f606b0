package app.bus

/**
 * An event on [RxBus] that makes a SubscriptionOwner reload; the event itself carries nothing.
 */
interface BusEvent
