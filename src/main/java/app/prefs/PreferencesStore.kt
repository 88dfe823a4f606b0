/*
 * Backs the CacheStatus interface with AppPreferences. Every property is a getter that reads
 * through the given Context on each access, so nothing is held in this object.
 */
package app.prefs

import android.content.Context
import app.api.cache.CacheStatus

class PreferencesStore(val context: Context) : CacheStatus {

    /**
     * isEnabled and setFlag share the intro-muted preference, so a value set through setFlag is
     * what this getter later returns.
     */
    override val isEnabled: Boolean
        get() = AppPreferences.isIntroMuted(context)

    override fun setFlag(flag: Boolean) = AppPreferences.setIntroMuted(context, flag)

    override val lastModified: Long
        get() = AppPreferences.getLocationUpdateTime(context)

    override val accuracy: Float
        get() = AppPreferences.getLocationAccuracy(context)

    /**
     * etag is read from and written to the latest post group key, and it may be null.
     */
    override val etag: String?
        get() = AppPreferences.getLatestPostGroupKey(context)

    override fun setEtag(encodedEtag: String) = AppPreferences.setLatestPostGroupKey(context, encodedEtag)

    override val expiry: Long
        get() = AppPreferences.getLastDeprecationWarningTime(context)

    override fun setLocation(latitude: Double, longitude: Double, accuracy: Float) =
        AppPreferences.saveLocation(context, latitude, longitude, accuracy)

    /**
     * clear() delegates to saveDeprecationWarningTime and passes no value of its own, unlike
     * reset(), which calls clearPreferences.
     */
    override fun clear() = AppPreferences.saveDeprecationWarningTime(context)

    override fun reset() = AppPreferences.clearPreferences(context)

}
