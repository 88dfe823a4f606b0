/*
 * Gson reads the counts object through the nested deserializer; the class itself only wraps the
 * resulting map, empty by default.
 */
package uk.co.valroro.disciple.core.deeplink

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Unread post counts of a push payload's "unread_post_counts" object, by key (wall or group id).
 */
class UnreadPostCounts(val counts: Map<String, Int> = emptyMap()) {

    companion object {
        /**
         * One shared instance, since the deserializer keeps no state.
         */
        val unreadPostsCountsInOut = UnreadPostsCountsInOut()

        /**
         * Reads a JSON object of key to count; anything else gives no counts.
         */
        class UnreadPostsCountsInOut : JsonDeserializer<UnreadPostCounts> {
            override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UnreadPostCounts {
                if (json == null || !json.isJsonObject) return UnreadPostCounts()
                // asInt takes 3 or "3" as 3 and cuts 3.7 to 3; a null, object or array value
                // throws instead of being skipped.
                return UnreadPostCounts(json.asJsonObject.entrySet().associate { it.key to it.value.asInt })
            }
        }
    }
}
