/*
 * Callback with a single method, onAction, that takes no arguments.
 */
package app.actionbar

interface OnActionListener {
    fun onAction()
}
