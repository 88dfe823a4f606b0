/*
 * Observer of string values whose callback ignores every update it receives.
 */
package uk.co.valroro.domain.search

import androidx.lifecycle.Observer

object EmptyObserver : Observer<String> {
    override fun onChanged(value: String?) {

    }
}
