/*
 * Gson adapter that maps ControlChannelActionDto to and from a bare JSON string; writing emits
 * serialName, and reading passes the string to create.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class ControlChannelActionDtoSerializer : JsonSerializer<ControlChannelActionDto>,
                                           JsonDeserializer<ControlChannelActionDto> {
    /**
     * Null JSON, a non-primitive element such as an object or array, or a null from create all
     * fall back to INVALID, so the result is never null; a number primitive like 5 becomes the
     * string "5".
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ControlChannelActionDto =
            json?.let { if (it.isJsonPrimitive) ControlChannelActionDto.create(it.asString) else null } ?: ControlChannelActionDto.INVALID


    /**
     * A null source is written as an empty-string primitive rather than JSON null.
     */
    override fun serialize(src: ControlChannelActionDto?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
            src?.let { JsonPrimitive(src.serialName) } ?: JsonPrimitive("")
}
