package ui.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import f.q.i_2
import f.q.o_2
import f.q.p_2

/**
 * A holder that is its own lifecycle owner, so bound views can observe data only while the row is
 * visible.
 */
open class LifecycleViewHolder(root: View) : RecyclerView.c0(root), o_2 {
    private val lifecycleRegistry: p_2 = p_2(this)
    /**
     * Set on detach so the next attach goes straight to resumed instead of started.
     */
    private var pendingResume: Boolean = false

    init {
        lifecycleRegistry.p(i_2.b.INITIALIZED)
    }

    override fun getLifecycle(): i_2 {
        return lifecycleRegistry
    }

    /**
     * First attach stops at started; a reattach after markPaused goes to resumed.
     */
    fun resumeOrStart() {
        if (pendingResume) {
            lifecycleRegistry.p(i_2.b.RESUMED)
            pendingResume = false
        } else {
            lifecycleRegistry.p(i_2.b.STARTED)
        }
    }

    fun markCreated() {
        lifecycleRegistry.p(i_2.b.CREATED)
    }

    fun markDestroyed() {
        lifecycleRegistry.p(i_2.b.DESTROYED)
    }

    fun markPaused() {
        pendingResume = true
        // Moving back to created stops observers from receiving updates while the row is off
        // screen.
        lifecycleRegistry.p(i_2.b.CREATED)
    }
}
