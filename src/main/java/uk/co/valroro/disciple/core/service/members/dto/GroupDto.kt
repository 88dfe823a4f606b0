/*
 * Describes a group's settings and the current user's relationship to it, where most boolean flags
 * fall back to fixed defaults when not supplied.
 */
package uk.co.valroro.disciple.core.service.members.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

/**
 * membershipType, postingPermission, userRole, layout and membershipStatus have no defaults, so
 * every constructor call must pass them, even as null; membershipStatus is the only var, so
 * changing it after construction changes equals and hashCode results.
 */
data class GroupDto(
        val name: String? = null,
        val key: String? = null,
        val membershipType: String?,
        val postingPermission: String?,
        val hottestFilterEnabled: Boolean = true,
        val membersCount: Int = 0,
        val userRole: String?,
        val description: String? = "",
        val layout: String?,
        val image: CommonImageVersionsDto? = null,
        var membershipStatus: String?,
        val membersViewable: Boolean = true,
        val onefeed: Boolean = false,
        val imageDefault: Boolean = false,
        val commentingEnabled: Boolean = true,
        val sharingEnabled: Boolean = true,
        val highlightAdmins: Boolean = false,
        val highlightNewMembers: Boolean = false
)
