/*
 * Maps string keys to nullable image versions with an optional id; the default map is an empty
 * Gson LinkedTreeMap.
 */
package uk.co.valroro.disciple.core.service.common

import com.google.gson.internal.LinkedTreeMap

data class CommonImageVersionsDto(var id: Long? = null,
                                  val versions: Map<String, CommonImageVersionDto?> = LinkedTreeMap())
