/*
 * Holds five nullable digest email flags and turns them into a map keyed by snake_case names
 * through a Gson round trip.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

data class DigestEmailRequestDto(
    val globalOptInAsked: Boolean?,
    val globalOptInAskedModal: Boolean?,
    val globalOptOut: Boolean?,
    val globalOptIn: Boolean?,
    val digestEmail: Boolean?
) {
    fun toHashMap(): Map<String, Boolean> {
        val type = object : TypeToken<Map<String, Boolean>>() {}.type
        // globalOptInAsked becomes global_opt_in_asked; Gson drops null fields by default, so
        // unset flags are absent from the map.
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        return gson.fromJson(gson.toJson(this), type)
    }
}
