/*
 * Describes a post author with mutable fields. Every field has a default, so it can be built with
 * no arguments, leaving both flags false and the rest null.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

data class AuthorDto (
    var id: Long? = null,
    var displayName: String? = null,
    var relationship: String? = null,
    var acceptsFriendsRequests: Boolean = false,
    var verified: Boolean = false,
    var avatar: CommonImageVersionsDto? = null
)
