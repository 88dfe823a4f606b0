/*
 * Contract between the settings screen and its presenter: attach and detach bracket the screen,
 * the click and refresh calls drive the view, and three subjects report the access tier.
 */
package app.inject.settings

import android.content.SharedPreferences
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.repository.app.AppRepository

interface SettingsPresenter : SharedPreferences.OnSharedPreferenceChangeListener {

    fun attach(repository: AppRepository)

    fun onSeeAllClicked()

    fun refreshPrimaryEmail()

    fun onAccountClicked()

    fun onLogoutClicked()

    fun onMusicServiceClicked()

    fun refreshSecondaryName()

    fun toggleStreaming()

    fun getFreeAccessSignal(): PublishSubject<Boolean>

    fun getTrialSignal(): PublishSubject<Boolean>

    fun getPremiumSignal(): PublishSubject<Boolean>

    fun detach()
}
