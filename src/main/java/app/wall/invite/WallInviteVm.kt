/*
 * An invite item model whose sendInvite hands itself to an optional listener, and does nothing
 * when there is none.
 */
package app.wall.invite

import app.account.mapping.Identifiable

class WallInviteVm(
        override val id: String = "WALL_INVITE",
        private val listener: WallInviteListener? = null

) : Identifiable {


    fun sendInvite() {
        listener?.onInvite(this)
    }
}
