package uk.co.valroro.disciple.core.repository.startup.model

/**
 * A subscription the user owns; [expiresAt] in milliseconds since the epoch, null for none.
 */
@Suppress("PropertyName")
data class StartupOwnedSubscription(val subscription_name: String, val expiresAt: Long?) {

    /**
     * Valid while it has not expired.
     */
    fun isValid(): Boolean = expiresAt == null || expiresAt > System.currentTimeMillis()
}
