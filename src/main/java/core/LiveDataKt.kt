/*
 * Builds on MediatorLiveData to merge two sources, and adds two checks on whether a live data
 * currently holds null.
 */
package core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Emits block(a, b) whenever either source changes, with the other's latest value (null until it
 * has one). One function under two names: callers' client.android.app.shared.core.common.combine
 * is this one.
 */
fun <A, B, R> combine(a: LiveData<A>, b: LiveData<B>, block: (A?, B?) -> R?): LiveData<R> =
    MediatorLiveData<R>().apply {
        // Sources feed values only while the mediator itself is observed, and a null that block
        // returns is stored as the value too.
        addSource(a) { value = block(it, b.value) }
        addSource(b) { value = block(a.value, it) }
    }

/** True while the live data holds no value. */
fun LiveData<*>.isNull(): Boolean = value == null

/** True when the source holds no value, which is how a failed load leaves it. */
fun LiveData<*>.hasError(): Boolean = value == null
