/*
 * Holds the server configuration with a default for every field and offers derived reads such as
 * the HD stream lookup and the parsed colours. It persists itself through a private Gson that maps
 * property names to snake_case keys. save writes the whole object as one JSON string, and load
 * reads it back with the same Gson, so saved keys and parsed keys always match.
 */
package uk.co.valroro.disciple.core.service.config.dto

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.service.messaging.dto.PubnubChannelNamesDto

/**
 * The server's configuration (GET /api/v1/configuration). save and load keep the last one on the
 * device, as JSON in the app's preferences, so the app can start without the network.
 */
data class ConfigurationDto(
    val colors: Map<String, String> = emptyMap(),
    val taplyticsEnabled: Boolean = false,
    val loginUsingMagicLinks: Boolean = false,
    val legal: LegalDto = LegalDto(null, null),
    val locationCheckInterval: Long = 0,
    val forcedTrialEnabled: Boolean = false,
    val invitationLinkActivityFeedEnabled: Boolean = false,
    val invitationLinkMoreMenuEnabled: Boolean = false,
    val subscriptionsEnabled: Boolean = false,
    val isEmailConfirmationEnabled: Boolean = false,
    val isEmailNotificationEnabled: Boolean = false,
    val threadedCommentsEnabled: Boolean = false,
    val newMembersInActivityFeedEnabled: Boolean = false,
    val musicStreamingServiceEnabled: Boolean = false,
    val areHashtagsEnabled: Boolean = false,
    val gifUploadEnabled: Boolean = false,
    val stickerPacksEnabled: Boolean = false,
    val registrationInvitationOnly: Boolean = false,
    val pubnub: PubnubChannelNamesDto? = null,
    val analyticsId: String? = null,
    val analyticsUrl: String? = null,
    val groupsDashboardImage: ImageFromApi? = null,
    val messagingEnabled: Boolean = false,
    val maxChatUsers: Int = 0,
    val storeUrl: String? = null,
    val enterpriseUrl: String? = null,
    val iap: IapDto? = null,
    val urlIcons: UrlIconsDto? = null,
    val sections: List<SectionDto>? = null,
    val liveStreamHoldingMessage: String? = null,
    val heartbeatInterval: Int = 0,
    val livestreamPremiumRequired: Boolean = false,
    val androidVersions: VersionsDto? = null,
    val enterpriseVersions: VersionsDto? = null,
    /** HD stream addresses by live stream id (`livestream_hd_urls`). */
    val livestreamHdUrls: Map<String, String>? = null
) {

    /** The HD address of the live stream with this id, or null when the configuration gives none. */
    fun getHdForId(streamId: String?): String? = livestreamHdUrls?.get(streamId)

    fun areNewMembersInActivityFeedEnabled(): Boolean = newMembersInActivityFeedEnabled

    /** The theme colours by name, as colour ints ("#rrggbb", "#aarrggbb", with or without "#"); a value that is no colour is skipped. */
    val coloursAsList: List<Pair<String, Int>>
        get() = colors.mapNotNull { (name, value) ->
            runCatching { name to android.graphics.Color.parseColor(if (value.startsWith("#")) value else "#$value") }.getOrNull()
        }

    fun save(context: Context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load in the same process sees the new value straight away.
        prefs(context).edit().putString(KEY, gson.toJson(this)).apply()
    }

    // save and load share one preferences file, one key and one Gson, so they read and write the
    // same JSON.
    companion object {
        private const val PREFS = "configuration"
        private const val KEY = "configuration"
        /**
         * LOWER_CASE_WITH_UNDERSCORES turns taplyticsEnabled into "taplytics_enabled". Because
         * every constructor parameter has a default, a key missing from older saved JSON keeps its
         * default, so renaming a property makes an old save load that value as its default.
         */
        private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /**
         * The configuration saved last, or null when none was saved or it no longer parses.
         */
        fun load(context: Context): ConfigurationDto? {
            // With nothing saved the method returns null without calling Gson.
            val json = prefs(context).getString(KEY, null) ?: return null
            return try {
                gson.fromJson(json, ConfigurationDto::class.java)
            } catch (e: Exception) {
                // Any parse failure, such as malformed JSON, returns null, the same result as when
                // nothing was saved.
                null
            }
        }
    }
}
