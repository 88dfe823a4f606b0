/*
 * Callback with a single method, onCancel, that takes no arguments.
 */
package app.actionbar

interface OnCancelListener {
    fun onCancel()
}
