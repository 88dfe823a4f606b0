/*
 * A callback with two outcomes: onSuccess or onFailure, neither carrying data.
 */
package app.dialog2

interface ResultCallback {
    fun onSuccess()

    fun onFailure()
}
