/*
 * Lets an avatar controller report changes to its listener.
 */
package app.avatar

interface AvatarCallback {
    fun onChanged(controller: AvatarController)
}
