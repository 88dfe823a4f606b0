/*
 * Hosts UserSettingsFragment2 in R.id.container, passes the intent extras to it as arguments, and
 * sets up the action bar for settings. The fragment is replaced both when navigation becomes ready
 * and on every resume.
 */
package uk.co.valroro.domain.settings

import android.os.Bundle
import android.preference.PreferenceFragment
import app.actionbar.ActionBarSettings
import app.home.HomeActivity as BaseActionBarActivity
import uk.co.valroro.gifting4women.R
import app.refresh.UiRefreshListener

class UserSettingsActivity2 : BaseActionBarActivity(), UiRefreshListener {

    fun showUserSettingsFragment() {
        val tag = getString(R.string.misc_prefs_tag)
        // Any framework PreferenceFragment left under this tag in the framework fragment manager
        // is removed before the support fragment is added.
        val fragment = fragmentManager.findFragmentByTag(tag) as PreferenceFragment?
        if (fragment != null) {
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        }
        val fm = supportFragmentManager
        val userSettingsFragment = UserSettingsFragment2()
        userSettingsFragment.arguments = intent.extras

        fm.beginTransaction()
            .replace(R.id.container, userSettingsFragment)
            .commit()
        mediaHelper.configure(this, ActionBarSettings.createSettings())
    }

    override fun onNavigationReady() {
        super.onNavigationReady()
        showUserSettingsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mediaHelper.initialize(this)
    }

    override fun onResume() {
        super.onResume()
        showUserSettingsFragment()
    }
}
