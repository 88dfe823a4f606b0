package uk.co.valroro.application

import android.provider.Settings
import launcher.DeviceKeyStore

/**
 * Robolectric's stand-in for the phone under the app (it creates this in place of the manifest's
 * DiscipleApplication): the device key store and the Android ID are there before the app starts.
 */
class TestDiscipleApplication : DiscipleApplication() {
    override fun onCreate() {
        DeviceKeyStore.install()
        // A phone has its Android ID (the device id that sign-out and push registration send).
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        super.onCreate()
    }
}
