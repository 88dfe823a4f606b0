/*
 * Single no-argument action hook for the dialog code.
 */
package app.dialog

interface Callback {
    fun execute()
}
