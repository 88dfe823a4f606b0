/*
 * Reads and writes app settings in one private SharedPreferences file named preferences, covering
 * the intro mute flag, the latest post group key, the last saved location and the last deprecation
 * warning time. Every write goes through a put helper that opens its own editor and commits
 * synchronously, so each value is written before the call returns. Getters fall back to null, zero
 * or false when a key is absent.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {



    /**
     * Removes every key in the file, including location and timestamps, and commits before
     * returning.
     */
    public static void clearPreferences(Context context) {
        getPreferences(context).edit().clear().commit();
    }

    public static String getLatestPostGroupKey(Context context) {
        return getPreferences(context).getString("latest_post_group_key", null);
    }

    /**
     * Returns 0 until saveLocation has stored a time.
     */
    public static long getLocationUpdateTime(Context context) {
        return getPreferences(context).getLong("location_update_time", 0);
    }

    public static float getLocationAccuracy(Context context) {
        return getPreferences(context).getFloat("location_accuracy", 0);
    }

    public static long getLastDeprecationWarningTime(Context context) {
        return getPreferences(context).getLong("last_deprecation_warning_time", 0);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static boolean isIntroMuted(Context context) {
        return getPreferences(context).getBoolean("intro_muted", false);
    }

    public static void setIntroMuted(Context context, boolean muted) {
        putBoolean(context, "intro_muted", muted);
    }

    /**
     * Each of the four values is committed on its own; latitude and longitude go through
     * putDouble, so they are stored as long bits, for example 0.0 becomes 0L.
     */
    public static void saveLocation(Context context, double latitude, double longitude, float accuracy) {
        putLong(context, "location_update_time", System.currentTimeMillis());
        putDouble(context, "location_longitude", longitude);
        putDouble(context, "location_latitude", latitude);
        putFloat(context, "location_accuracy", accuracy);
    }

    public static void setLatestPostGroupKey(Context context, String latestPostGroupKey) {
        putString(context, "latest_post_group_key", latestPostGroupKey);
    }

    public static void saveDeprecationWarningTime(Context context) {
        putLong(context, "last_deprecation_warning_time", System.currentTimeMillis());
    }


    // Doubles are stored as their raw long bits
    public static void putDouble(Context context,final String key, final double value) {
        // Reading back needs getLong and Double.longBitsToDouble, as the key holds a long.
        getPreferences(context).edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }
    public static void putFloat(Context context, final String key, final float value) {
        getPreferences(context).edit().putFloat(key, value).commit();
    }
    public static void putLong(Context context, final String key, final long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }
    public static void putString(Context context, final String key, final String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
    public static void putBoolean(Context context, final String key, final boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }


}
