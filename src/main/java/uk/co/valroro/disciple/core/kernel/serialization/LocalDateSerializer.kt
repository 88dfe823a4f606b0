/*
 * Gson adapter that keeps a Joda LocalDate as a plain JSON string; it must be registered with the
 * Gson builder for LocalDate fields to round-trip.
 */
package uk.co.valroro.disciple.core.kernel.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.LocalDate
import java.lang.reflect.Type

/**
 * Writes a LocalDate as its ISO text and reads it back from that text.
 */
class LocalDateSerializer : JsonSerializer<LocalDate>, JsonDeserializer<LocalDate> {

    /**
     * LocalDate.toString writes the ISO year-month-day form with no time or zone, which is the
     * form parse reads back.
     */
    override fun serialize(src: LocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonPrimitive(src.toString())

    /**
     * asString fails on a non-primitive element and LocalDate.parse throws
     * IllegalArgumentException on text it cannot read, so one bad value fails the whole
     * deserialization.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDate =
            LocalDate.parse(json.asString)
}
