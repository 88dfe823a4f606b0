/*
 * Callback that receives a Boolean enabled state through onToggled.
 */
package app.actionbar

interface OnToggleListener {
    fun onToggled(enabled: Boolean)
}
