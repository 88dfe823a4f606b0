/*
 * Declares a single no-argument refresh operation for implementers to provide.
 */
package app.groupdetail

interface Refreshable {
    fun refresh()
}
