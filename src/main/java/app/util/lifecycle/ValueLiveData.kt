/*
 * A MutableLiveData seeded at construction, with a factory function.
 */
package app.util.lifecycle

import androidx.lifecycle.MutableLiveData

/**
 * LiveData that starts with a value; [l] posts a new one from any thread (repository callbacks
 * arrive off the main thread).
 */
class ValueLiveData<T>(initial: T) : MutableLiveData<T>(initial) {
    /**
     * postValue coalesces: if several posts arrive before the main thread runs, observers see only
     * the last.
     */
    fun l(value: T) = postValue(value)
}

fun <T> createLiveData(initial: T): ValueLiveData<T> = ValueLiveData(initial)
