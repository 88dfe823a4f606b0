/*
 * Holds a deep link's arguments, built either from a bare link string or from a push payload whose
 * nested JSON carries the path, id and share flag. The request type and params are derived from
 * the path during construction, while push stats are parsed lazily from the nested JSON on first
 * access. dump logs the link, the message and both JSON trees.
 */
package uk.co.valroro.disciple.core.deeplink

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject

data class DeepLinkArguments(
    val path: DeepLinkPath,
    val id: String?,
    val message: String?,
    val reducedApi: Long,
    val jsonObject: JsonObject?,
    val shareable: Boolean,
    val root: JsonObject) {

    /**
     * Property initialisers run in declaration order, so type must stay above params, which reads
     * it.
     */
    val type = DeepLinkRequestType.create(path)
    val params = DeepLinkParams.create(type, path)
    val deepLinkStatsData: DeepLinkPushStats by lazy { DeepLinkPushStats.create(jsonObject) }

    fun dump() {
        Log.e("DEEPLINK_DUMP_1", "URL : " + path.relativeUrl)
        Log.e("DEEPLINK_DUMP_1", " MSG: " + message)
        Log.e("DEEPLINK_DUMP_1", " JSON: " + if(jsonObject != null) Gson().toJson(jsonObject) else "EMPTY")
        Log.e("DEEPLINK_DUMP_1", " ROOT " + Gson().toJson(root))
    }

    companion object {
        val JSON_ROOT_KEYS = arrayOf("dm", "data")
        val MSG_KEYS = arrayOf("message", "mp_message")
        const val JSON_PATH = "path"
        const val JSON_PATH_V2 = "path_v2"
        const val JSON_ID = "push_notification_id"
        const val JSON_MINIMAL_API_USAGE_UNTIL_TIMESTAMP = "reduced_api_requests_until"
        const val JSON_SHAREABLE = "shareable"

        /**
         * A bare link has no payload, so id and message are null, reducedApi is 0, shareable is
         * false and root is an empty object.
         */
        fun create(deepLink: String) = DeepLinkArguments(DeepLinkPath.parse(deepLink), null, null, 0, null, false, JsonObject())

        fun create(jsonRoot: JsonObject) : DeepLinkArguments {
            val json = jsonRoot.getStringAsJson(JSON_ROOT_KEYS)
            // path_v2 takes precedence over path, and when no nested object is found, null is
            // passed to parse.
            val path = DeepLinkPath.parse(json?.let { it.getString(arrayOf(JSON_PATH_V2)) ?: it.getString(arrayOf(JSON_PATH)) })
            val id = json?.getString(arrayOf(JSON_ID))
            // The message comes from the outer root, unlike the id, path and share flag, which
            // come from the nested object.
            val message = jsonRoot.getString(MSG_KEYS)
            // A missing timestamp defaults to 0.
            val reducedApi : Long = jsonRoot.getLong(arrayOf(JSON_MINIMAL_API_USAGE_UNTIL_TIMESTAMP)) ?: 0
            val shareable : Boolean = json?.getBoolean(arrayOf(JSON_SHAREABLE)) ?: false

            return DeepLinkArguments(path, id, message, reducedApi, json, shareable, jsonRoot)
        }
    }

}
