/*
 * Declares a single, argument-less completion callback, onComplete.
 */
package app.haptics

interface ImageCallback {
    fun onComplete()
}
