/*
 * Lets a screen report whether it may currently be dismissed.
 */
package app.ui.fragment

interface Dismissible {

    fun isDismissible(): Boolean

}
