/*
 * Prepares Robolectric's device before DiscipleApplication.onCreate runs, and can change what the
 * app reads as its bundled configuration. onCreate installs the device key store, writes an
 * Android ID and makes one service action unbindable, then calls the parent. getResources wraps
 * the real Resources only while bundledConfiguration is set. The wrapper merges its entries over
 * res/raw/configuration.json whenever that resource is opened.
 */
package uk.co.valroro.application

import android.content.res.Resources
import android.provider.Settings
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStream
import launcher.DeviceKeyStore
import org.robolectric.Shadows.shadowOf
import uk.co.valroro.gifting4women.R

/**
 * Robolectric's stand-in for the phone under the app (it creates this in place of the manifest's
 * DiscipleApplication): the device key store and the Android ID are there before the app starts.
 */
class TestDiscipleApplication : DiscipleApplication() {
    override fun onCreate() {
        DeviceKeyStore.install()
        // A phone has its Android ID (the device id that sign-out and push registration send).
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // No advertising-id service answers a binding (Robolectric would bind it with no binder, and Facebook's SDK,
        // as the app starts, would wait for one for ever on a thread of AsyncTask's pool, which all tests of a run share).
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        // super.onCreate comes last, so the app's start-up finds the key store, Android ID and
        // binding rule already in place.
        super.onCreate()
    }

    companion object {
        /**
         * Entries that a test class adds to the app's bundled configuration (res/raw/configuration.json,
         * read once as the app starts), as a build of the app that ships them would: set in @BeforeClass,
         * cleared in @AfterClass. Null: the app's own file.
         */
        @JvmStatic var bundledConfiguration: JsonObject? = null
    }

    private var withBundled: Resources? = null

    override fun getResources(): Resources {
        // With no entries set, the plain resources are returned and withBundled is left untouched.
        val added = bundledConfiguration ?: return super.getResources()
        val base = super.getResources()
        // The wrapper is made on the first call with entries set and then reused; it keeps the
        // JsonObject that call saw.
        return withBundled ?: object : Resources(base.assets, base.displayMetrics, base.configuration) {
            override fun openRawResource(id: Int): InputStream {
                if (id != R.raw.configuration) return super.openRawResource(id)
                val json = super.openRawResource(id).reader().use { JsonParser.parseReader(it).asJsonObject }
                // JsonObject.add replaces a top-level key that is already there, so a key present
                // in the file is swapped whole, not merged, and all other keys are kept.
                added.entrySet().forEach { (key, value) -> json.add(key, value) }
                return json.toString().byteInputStream()
            }
        }.also { withBundled = it }
    }
}
