/*
 * Gives each row its own lifecycle, driven by the adapter. Trace: creation sets CREATED, the first
 * attach STARTED, a detach CREATED with a pending resume, and the next attach RESUMED, so LiveData
 * bound to the holder is active only while attached.
 */
package ui.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class LifecycleViewHolder(root: View) : RecyclerView.ViewHolder(root), LifecycleOwner {
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    /**
     * Set by markPaused, so the next attach goes to RESUMED instead of STARTED.
     */
    private var pendingResume: Boolean = false

    init {
        lifecycleRegistry.setCurrentState(Lifecycle.State.INITIALIZED)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    fun resumeOrStart() {
        if (pendingResume) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED)
            pendingResume = false
        } else {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED)
        }
    }

    fun markCreated() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED)
    }

    fun markDestroyed() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED)
    }

    fun markPaused() {
        pendingResume = true
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED)
    }
}
