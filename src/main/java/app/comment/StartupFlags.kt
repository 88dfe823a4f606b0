/*
 * Declares an empty interface whose companion object can be the receiver of extension members.
 */
package app.comment

interface StartupFlags {

    companion object
}
