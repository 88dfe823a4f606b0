/*
 * Turns a status string into a constant by its exact name, with none as the fallback.
 */
package uk.co.valroro.disciple.core.repository.account.model.value

import app.logging.LogHub

enum class SubscriptionStatus {
    active,
    expired,
    none;

    companion object {
        fun parse(value: String?): SubscriptionStatus {
            if (value != null) {
                try {
                    try {
                        // valueOf is case-sensitive, so "active" matches but "Active" throws, gets
                        // logged and yields none.
                        return valueOf(value)
                    } catch (e: IllegalArgumentException) {
                        LogHub.error("SubscriptionStatusparse", e.message.orEmpty())
                        return none
                    }
                } catch (e: Throwable) {
                    // any other failure falls back to none
                }
            }
            // Reached for null input or for any failure other than IllegalArgumentException.
            return none
        }
    }
}
