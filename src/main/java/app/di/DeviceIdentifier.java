/*
 * Holds a device identifier string, taken either from a stored "UUID" preference or from the
 * platform's secure Android ID.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class DeviceIdentifier {

    /**
     * Set once by whichever constructor runs; getDeviceId returns it unchanged.
     */
    public final String androidId;

    public DeviceIdentifier(Context context) {
        // Reads Settings.Secure.ANDROID_ID through the context's content resolver.
        androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public DeviceIdentifier(String ANDROID_ID_PREFERENCE) {
        androidId = ANDROID_ID_PREFERENCE;
    }

    // Uses a stored "UUID" preference when present, otherwise the secure Android ID.
    public static DeviceIdentifier create(Context context) {

        SharedPreferences prefs = getPreferences(context);
        String ANDROID_ID_PREFERENCE = prefs.getString("UUID", null);
        // A null read means the key is absent, so the secure Android ID is used; otherwise the key
        // is read a second time to get the stored value.
        if (ANDROID_ID_PREFERENCE == null)
            return new DeviceIdentifier(context);

        return new DeviceIdentifier(prefs.getString("UUID", null));
    }

    /**
     * The file is private to the app and named after this class's fully qualified name, so every
     * caller of getPreferences reaches the same file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(DeviceIdentifier.class.getName(), Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        return androidId;
    }
}
