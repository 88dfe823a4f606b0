/*
 * Groups an image's versions under string keys in a Gson LinkedTreeMap, which iterates in
 * insertion order.
 */
package uk.co.valroro.disciple.core.service.comments.dto

import com.google.gson.internal.LinkedTreeMap

data class CommentImageVersionsDto(
    var id: Long? = null,
    val versions: MutableMap<String, CommentImageVersionDto> = LinkedTreeMap()
)
