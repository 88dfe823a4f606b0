package uk.co.valroro.application

import launcher.DeviceKeyStore

/**
 * Robolectric's stand-in for the phone under the app (it creates this in place of the manifest's
 * DiscipleApplication): the device key store is there before the app starts.
 */
class TestDiscipleApplication : DiscipleApplication() {
    override fun onCreate() {
        DeviceKeyStore.install()
        super.onCreate()
    }
}
