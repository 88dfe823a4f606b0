/*
 * Lets a button controller report itself to a registered listener.
 */
package app.button

interface ButtonCallback {
    fun onChanged(controller: ButtonController)
}
