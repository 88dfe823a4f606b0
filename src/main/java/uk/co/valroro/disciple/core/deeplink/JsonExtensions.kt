/*
 * Builds DeepLinkArguments from a path string, an Intent's data Uri, or a message with a path.
 * Each builder serialises {"path","shareable"} to text and stores it under the first root key. The
 * remaining Gson helpers read the first key present from a list of alternatives.
 */
package uk.co.valroro.disciple.core.deeplink

import android.content.Intent
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException

/**
 * Strips the prefix at most once, so "//x".dropLeading("/") gives "/x".
 */
fun String.dropLeading(str: String): String {
    var dropped = this
    if (dropped.startsWith(str)) {
        dropped = dropped.substring(str.length)
    }
    return dropped
}

fun String?.findPnObject(isShareable: Boolean = false): DeepLinkArguments {
    val path = this
    val jsonForDm = JsonObject()
    val json = JsonObject()
    json.addProperty("path", path)
    json.addProperty("shareable", isShareable)
    // The inner object is stored as a string, not as nested JSON, so a reader must parse it again,
    // as getStringAsJson does.
    jsonForDm.addProperty(DeepLinkArguments.JSON_ROOT_KEYS[0], json.toString())
    return DeepLinkArguments.create(jsonForDm)
}

fun Intent?.findPnObject(linkHost: String): DeepLinkArguments? {
    val intent = this
    var innerHost: String = ""
    val dataHost = intent?.data?.host
    // When the host equals linkHost, only the Uri path is kept. Otherwise the host becomes a
    // leading segment, so host "groups" with path "/5" gives "/groups/5".
    if (dataHost != null && dataHost == linkHost) {
        innerHost = intent?.data?.path ?: ""
    } else if (dataHost != null && dataHost.isNotEmpty()
            || intent?.data?.path?.isNotEmpty() == true) {
        innerHost = "/" + dataHost + intent?.data?.path
    }
    // If neither branch runs, the path passed on is empty.
    return innerHost.findPnObject(false)
}

fun String.findPnObject(path: String?, isShareable: Boolean = false): DeepLinkArguments {
    val message = this
    val jsonForDm = JsonObject()
    val json = JsonObject()
    json.addProperty("path", path)
    json.addProperty("shareable", isShareable)
    jsonForDm.addProperty(DeepLinkArguments.JSON_ROOT_KEYS[0],
            json.toString())
    // The message sits beside the path object, under the first message key.
    jsonForDm.addProperty(DeepLinkArguments.MSG_KEYS[0], message)
    return DeepLinkArguments.create(jsonForDm)
}

/**
 * Keys are tried in order, and the first one present wins, even if its value is JSON null. The
 * result is null only when no key exists.
 */
fun JsonObject.getFirst(keyList: Array<String>): JsonElement? {
    var result: JsonElement? = null
    for (key in keyList) {
        if (has(key)) {
            result = get(key)
            break
        }
    }
    return result
}

fun JsonObject.getBoolean(keyList: Array<String>): Boolean? {
    return this.getFirst(keyList)?.asBoolean
}

fun JsonObject.getInt(keyList: Array<String>): Int? {
    return this.getFirst(keyList)?.asInt
}

fun JsonObject.getLong(keyList: Array<String>): Long? {
    return this.getFirst(keyList)?.asLong
}

fun JsonObject.getString(keyList: Array<String>): String? {
    return this.getFirst(keyList)?.asString
}

fun JsonObject.getJsonObject(keyList: Array<String>): JsonObject? {
    return this.getFirst(keyList)?.asJsonObject
}


/**
 * A blank string, malformed text or JSON that is not an object each give null, and the error is
 * printed.
 */
fun JsonObject.getStringAsJson(keyList: Array<String>): JsonObject? {
    return this.getFirst(keyList)?.asString?.let {
        var result: JsonObject? = null
        val jsonParser = JsonParser()
        try {
            if (it.length > 0)
                result = jsonParser.parse(it)?.asJsonObject
        } catch (e: MalformedJsonException) {
            println(e.message)
        } catch (e: JsonSyntaxException) {
            println(e.message)
        } catch (e: IllegalStateException) {
            println(e.message)
        }
        result
    }
}

/**
 * A missing key gives an empty UnreadPostCounts. A present key goes to the shared deserializer
 * with a null context.
 */
fun JsonObject.getUnreadPosts(key: String): UnreadPostCounts {
    return if (has(key)) {
        UnreadPostCounts.unreadPostsCountsInOut.deserialize(get(key), UnreadPostCounts::class.java, null)
    } else UnreadPostCounts()
}
