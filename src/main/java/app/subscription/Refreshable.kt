/*
 * Contract for any object that reloads its state on demand through refresh.
 */
package app.subscription

interface Refreshable {
    fun refresh()
}
