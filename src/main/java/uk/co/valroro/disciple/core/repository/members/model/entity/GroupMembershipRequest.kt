/*
 * Represents a user's request to join a group; its id joins the group key and the user id with an
 * underscore.
 */
package uk.co.valroro.disciple.core.repository.members.model.entity

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group

class GroupMembershipRequest(
    val group: Group,
    val user: Friend
) : Identifiable {

    override val id = "${group.key}_${user.id}"
}
