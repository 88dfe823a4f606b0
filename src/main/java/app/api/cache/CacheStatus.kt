package app.api.cache

/**
 * expiry, lastModified and etag are read-only here and change only through setEtag, reset and
 * clear.
 */
interface CacheStatus {
    val expiry: Long
    val lastModified: Long
    val etag: String?


    val isEnabled: Boolean


    val accuracy: Float
    companion object Constants{
        /**
         * This is the fixed message text used for a not-modified response.
         */
        val NOT_MODIFIED_MESSAGE = "not modified response"

        /** Shared-preferences key of the settings screen's streaming on/off flag (absent = on). */
        const val STREAMING_KEY = "pref_streaming_enabled"
    }


    fun setFlag(flag: Boolean)

    fun setEtag(encodedEtag: String)

    fun setLocation(latitude: Double, longitude: Double, accuracy: Float)

    fun reset()

    fun clear()
}
