/*
 * Rows of the groups list, each identified by a string id.
 */
package uk.co.valroro.disciple.core.repository.groups.model.entity

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Group

/**
 * A row of the groups list: a group with its unread count, or the footer that opens the group search.
 */
sealed class GroupListEntry(override val id: String) : Identifiable {
    /**
     * A group without a key gets an empty id, so two such rows share the same id.
     */
    class GroupItem(val group: Group, val unreadCount: Int) : GroupListEntry(group.key ?: "")
    class GroupFooter : GroupListEntry("GROUP_FOOTER")
}
