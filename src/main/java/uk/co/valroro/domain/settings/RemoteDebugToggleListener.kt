/*
 * Switch-change listener that copies the new Boolean value into LogHub.debugEnabled, logs a
 * warning with it, and always lets the preference store it.
 */
package uk.co.valroro.domain.settings

import androidx.preference.Preference
import app.logging.LogHub

object RemoteDebugToggleListener : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        val localEnableRemoteLogging = newValue as Boolean
        LogHub.debugEnabled = localEnableRemoteLogging
        LogHub.warn("UserSettingsFragment2", "Enable remote debbuging $localEnableRemoteLogging")
        return true
    }
}
