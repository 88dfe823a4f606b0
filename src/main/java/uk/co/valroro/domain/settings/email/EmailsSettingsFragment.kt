/*
 * Shows a preference screen with a master e-mail switch and a weekly-digest switch, both backed by
 * a DigestEmailViewModel. onCreate injects dependencies, inflates the preferences, builds the view
 * model and starts loading the mailing list. onViewCreated styles the list, finds both switches
 * and sends user changes to the view model. It then copies the view model's LiveData values back
 * into the switches and finally requests the digest status. Injection has to happen before
 * createViewModel, because the factory reads the lateinit repositories.
 */
package uk.co.valroro.domain.settings.email

import android.graphics.drawable.ColorDrawable
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R
import app.api.cache.CacheStatus
import app.changeemail.DigestEmailViewModel
import account.auth.AccountService2
import ui.style.themeOfActivity
import ui.style.themeOfFragment
import app.scope.ui.Injector
class EmailsSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    lateinit var appRepository: AppRepository
    lateinit var accountRepository: AccountService2
    lateinit var emailSettingsStore: CacheStatus
    private lateinit var viewModel: DigestEmailViewModel

    private lateinit var emailsPreference: SwitchPreference
    private lateinit var digestEmailPreference: SwitchPreference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fills the lateinit fields; createViewModel below reads them, so this has to run first.
        Injector.from(this).component().inject(this)

        // Preferences are added here, not in onCreatePreferences, so they exist before
        // onViewCreated looks them up by key.
        addPreferencesFromResource(R.xml.email_digest_settings_preferences)

        viewModel = createViewModel()

        // The fragment, not its view, is the owner, so this subscription lasts from onCreate to
        // onDestroy.
        viewModel.mailingList.observe(this, MailingItemsObserver)
        viewModel.loadMailingList()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pageStyle = themeOfFragment()
        val divider = ColorDrawable(pageStyle.color("post_detail"))
        setDivider(divider)
        setDividerHeight(1)
        val theme = themeOfActivity(requireActivity())
        view.setBackgroundColor(theme.color("post_background"))

        // Both lookups use !!, so a key missing from the XML throws NullPointerException here.
        emailsPreference =
            preferenceScreen
                .findPreference(getString(R.string.pn_settings_enable_emails))!!
        digestEmailPreference =
            preferenceScreen
                .findPreference(getString(R.string.pn_settings_weekly_digest_email))!!

        // The digest e-mail can only be chosen while e-mails are enabled at all
        emailsPreference.setOnPreferenceChangeListener { preference, newValue ->
            val enabled = newValue as Boolean
            // Switching e-mails off disables and unchecks the digest, and switching them on
            // re-checks it.
            digestEmailPreference.isEnabled = enabled
            digestEmailPreference.isChecked = enabled
            // isChecked was just set to enabled, so the view model receives either (true, true) or
            // (false, false).
            viewModel.updateDigestPreferences(enabled, digestEmailPreference.isChecked)
            true
        }

        digestEmailPreference.setOnPreferenceChangeListener { preference, newValue ->
            val enabled = newValue as Boolean
            // The listener runs before the switch stores newValue, so the new digest value is
            // passed explicitly while the master value is read from the switch.
            viewModel.updateDigestPreferences(emailsPreference.isChecked, enabled)
            true
        }

        // Using viewLifecycleOwner detaches these observers in onDestroyView, so a recreated view
        // does not stack duplicates.
        viewModel.emailNotificationEnabled.observe(viewLifecycleOwner, Observer<Boolean> {
            emailsPreference.isEnabled = it
            digestEmailPreference.isEnabled = it
        })

        viewModel.digestEmail.observe(viewLifecycleOwner, Observer<Boolean> {
            digestEmailPreference.isChecked = it
        })

        // An opt-in value sets both switches together, following the same rule as the master
        // listener.
        viewModel.globalOptIn.observe(viewLifecycleOwner, Observer<Boolean> {
            emailsPreference.isChecked = it
            digestEmailPreference.isEnabled = it
            digestEmailPreference.isChecked = it
        })

        // Runs once all three observers are attached, so the fetched status can reach the
        // switches.
        this.viewModel.fetchDigestEmailStatus()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    }

    /**
     * The factory only runs when no DigestEmailViewModel is stored for this fragment yet. The
     * unchecked cast assumes that only that class is ever requested.
     */
    fun createViewModel(): DigestEmailViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DigestEmailViewModel(requireAccountRepository(), requireAppRepository()) as T
            }
        }).get(DigestEmailViewModel::class.java)
    }

    fun requireAccountRepository(): AccountService2 {
        return this.accountRepository
    }

    fun requireAppRepository(): AppRepository {
        return this.appRepository
    }
}
