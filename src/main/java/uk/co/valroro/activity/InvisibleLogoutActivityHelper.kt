/*
 * Logs out on creation: it injects a LogoutManager, shows the splash layout, then passes itself to
 * logout.
 */
package uk.co.valroro.activity

import android.os.Bundle
import app.di.LogoutManager
import androidx.fragment.app.FragmentActivity
import app.scope.ui.ComponentProvider
import javax.inject.Inject
import uk.co.valroro.gifting4women.R

/**
 * Invisible activity used to make logout
 */
class InvisibleLogoutActivityHelper : FragmentActivity() {

    @Inject lateinit var appDataClearer: LogoutManager

    fun clearAppData() {
        appDataClearer.logout(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before clearAppData, or the lateinit field is read unset and throws.
        ComponentProvider.from(this).appComponent().inject(this)
        setContentView(R.layout.activity_splash)
        clearAppData()
    }

}
