package app.payments

/**
 * What the paywall asks about paying: whether the app can be used without paying at all.
 * [app.client.core.data.source.repository.paywall.PayWallStore] answers it.
 */
interface PaymentsRepository {

    /**
     * True when the app may be used without a purchase (premium content stays locked); false
     * when a purchase is the only way past the paywall. It never says that anything is bought.
     */
    fun hasFreeAccess(): Boolean
}
