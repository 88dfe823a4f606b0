package app.wall.members

import app.avatar.AvatarCallback
import app.avatar.AvatarController

/**
 * Adds opening the full member list to the avatar callback.
 */
interface MembersActionListener: AvatarCallback {
    fun onOpenMembers(data: OpenMembersData)

    /** A tapped member avatar; the avatar callback's onChanged lands here. */
    fun onAvatarClicked(avatarWidgetVm: AvatarController)

    override fun onChanged(controller: AvatarController) = onAvatarClicked(controller)
}
