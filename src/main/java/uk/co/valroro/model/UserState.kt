/*
 * A process-wide flag that is never persisted: only setContiueAsFreeChosen sets it and only reset
 * clears it, so a new process starts at false.
 */
package uk.co.valroro.model

/**
 * What the signed-in user chose during this session: the paywall's "continue as free" choice.
 * Sign-out resets it.
 */
object UserState {

    var continueAsFreeChosen = false
        private set

    fun setContiueAsFreeChosen() {
        continueAsFreeChosen = true
    }

    fun reset() {
        continueAsFreeChosen = false
    }
}
