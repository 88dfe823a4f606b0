/*
 * Callback that receives the invite view model when its invite is sent.
 */
package app.wall.invite

interface WallInviteListener {
    fun onInvite(vm: WallInviteVm)
}
