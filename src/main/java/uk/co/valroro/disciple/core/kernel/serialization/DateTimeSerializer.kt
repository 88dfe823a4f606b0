/*
 * Gson adapter that keeps a Joda DateTime as a plain JSON string; it must be registered with the
 * Gson builder for DateTime fields to round-trip.
 */
package uk.co.valroro.disciple.core.kernel.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTime
import java.lang.reflect.Type

/**
 * Writes a DateTime as its ISO text and reads it back from that text.
 */
class DateTimeSerializer : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    /**
     * DateTime.toString writes ISO 8601 text with milliseconds and zone offset, which is the form
     * parse reads back.
     */
    override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonPrimitive(src.toString())

    /**
     * asString fails on a non-primitive element and DateTime.parse throws IllegalArgumentException
     * on text it cannot read, so one bad value fails the whole deserialization.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime =
            DateTime.parse(json.asString)
}
