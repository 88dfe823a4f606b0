/*
 * Builds an inner object of link and badge fields, then an outer one holding it serialised by
 * toString, so readers parse twice. Its keys are the readers' own constants, so both sides change
 * together.
 */
package uk.co.valroro.disciple.core.deeplink

import com.google.gson.JsonObject

/**
 * Builds the push-shaped JSON that [DeepLinkArguments.create] reads: the message at the root, and
 * under the first root key a JSON string holding the path, the push id and the three badge counts
 * that [DeepLinkPushStats] reads (total notifications, friend requests, unread messages).
 */
fun createDeepLinkJson(
    message: String,
    id: Int,
    path: String,
    totalCount: Int,
    friendRequestsCount: Int,
    unreadMessagesCount: Int
): JsonObject {
    val payload = JsonObject().apply {
        addProperty(DeepLinkArguments.JSON_PATH, path)
        // The id goes in as text, e.g. 42 becomes "42", while the three counts stay numbers.
        addProperty(DeepLinkArguments.JSON_ID, id.toString())
        addProperty(DeepLinkPushStats.JSON_TOTAL_COUNT, totalCount)
        addProperty(DeepLinkPushStats.JSON_FRIENDS_REQ_COUNT, friendRequestsCount)
        addProperty(DeepLinkPushStats.JSON_MSG_UNREAD_COUNT, unreadMessagesCount)
    }
    return JsonObject().apply {
        addProperty(DeepLinkArguments.MSG_KEYS[0], message)
        addProperty(DeepLinkArguments.JSON_ROOT_KEYS[0], payload.toString())
    }
}
