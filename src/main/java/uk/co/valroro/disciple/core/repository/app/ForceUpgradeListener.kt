/*
 * Callback for upgrade prompts; the type parameter is nullable, so implementations must handle
 * null.
 */
package uk.co.valroro.disciple.core.repository.app

/**
 * Told when the configured versions ask for an upgrade of this build: SOFT may be dismissed, HARD
 * may not; NONE asks for nothing.
 */
interface ForceUpgradeListener {

    enum class ForceUpgradeType { NONE, SOFT, HARD }

    fun onShowForceUpgrade(type: ForceUpgradeType?)
}
