/*
 * Helpers that tie LiveData observers to a fragment's view lifecycle and adapt how null values are
 * passed on.
 */
package uk.co.valroro.kernel

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes the data for as long as the fragment's view lives, so a new view gets fresh observers.
 */
fun <T> Fragment.observe(data: LiveData<T>, observer: Observer<T>) {
    // viewLifecycleOwner throws while the fragment has no view, so this can only be called between
    // onCreateView and onDestroyView.
    data.observe(viewLifecycleOwner, observer)
}

/** Passes on only non-null values; nulls are dropped. */
fun <T> nonNullObserver(call: (T) -> Unit): Observer<T> = Observer { it?.let(call) }

/** A null value is passed on as [default]. */
fun <T> observerOrDefault(call: (T) -> Unit, default: T): Observer<T> = Observer { call(it ?: default) }
