/*
 * Holds the digest prompt's enabled state and forwards its three user choices to an optional
 * listener; without a listener, the choices do nothing.
 */
package app.feed.post.digest

import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable

class DigestEmailViewModel(override val id: String = "WALL_EMAIIL_DIGEST",
                           private val listener: DigestEmailListener? = null) : Identifiable {
    val enabledState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * This is false until markEnabled runs, because the value starts out null.
     */
    val isEnabled: Boolean
        get() = enabledState.value == true

    fun dontRemindAgain() {
        listener?.onDontRemindClicked(this)
    }

    fun notNow() {
        listener?.onNotNowClicked(this)
    }

    fun optIn() {
        listener?.onOptInClicked(this)
    }

    fun markEnabled() {
        enabledState.value = true
    }
}
