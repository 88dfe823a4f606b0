package app.wall.members

import app.avatar.AvatarCallback

/**
 * Adds opening the full member list to the avatar callback.
 */
interface MembersActionListener: AvatarCallback {
    fun onOpenMembers(data: OpenMembersData)
}
