/*
 * Shows the onboarding profile form, filled in from the intent, and saves it through three calls
 * in order: update the display name, complete onboarding, then reload the account. A failure at
 * any step stops the chain, restores the save button and shows one error message. On success the
 * screen routes to the paywall or the main screen and then closes.
 */
package uk.co.valroro.domain.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.home.HomeActivity
import app.mediaplayer.notify.ErrorPresenter
import app.resources.result.Result
import app.scope.ui.ComponentProvider
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.gifting4women.R

/**
 * The profile step after sign-in for an account whose onboarding is not completed (StartupActivity
 * opens it through ActivityNavigationHandler.showUpdateAccount with the account's display name and
 * avatar). Saving the display name completes the onboarding, then the app goes on as the start
 * does: the paywall when one is due, else the main screen. HomeActivity opens no paywall over it.
 */
class UpdateAccountActivity : HomeActivity() {

    companion object {
        private const val KEY_DISPLAY_NAME = "UPDATE_ACCOUNT_DISPLAY_NAME"
        private const val KEY_AVATAR_URL = "UPDATE_ACCOUNT_AVATAR_URL"

        /**
         * The keys are exposed through these getters, so the code that builds the intent uses the
         * same names this screen reads.
         */
        fun fetchDisplayNameKey() = KEY_DISPLAY_NAME
        fun fetchAvatarUrlKey() = KEY_AVATAR_URL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the click listener is set, so accountRepository,
        // subscriptionRepository and navigationHandler are ready before save can run.
        ComponentProvider.from(this).appComponent().inject(this)
        setContentView(R.layout.activity_update_account)

        // A missing extra leaves the field empty.
        findViewById<TextInputEditText>(R.id.et_display_name)!!.setText(intent.getStringExtra(KEY_DISPLAY_NAME))
        val avatarUrl = intent.getStringExtra(KEY_AVATAR_URL)
        // Without an avatar URL, the image view keeps what the layout gives it.
        if (!avatarUrl.isNullOrEmpty()) {
            Glide.with(this).load(avatarUrl).into(findViewById<ImageView>(R.id.iv_avatar)!!)
        }
        findViewById<TextView>(R.id.btn_save)!!.setOnClickListener { save() }
    }

    private fun save() {
        // The name is trimmed first, so a name of only spaces counts as empty, and "  abc " is
        // saved as "abc".
        val name = findViewById<TextInputEditText>(R.id.et_display_name)!!.text.toString().trim()
        val nameLayout = findViewById<TextInputLayout>(R.id.et_display_name_layout)!!
        if (name.isEmpty()) {
            nameLayout.error = getString(R.string.update_account_name_required)
            return
        }
        // Clears an error left from an earlier empty attempt before the request starts.
        nameLayout.error = null
        // Hiding the save button while the request runs stops a second save from starting.
        setLoading(true)
        // registerWithDetails is the account update (PUT /api/v1/account: birthday, display name,
        // username, first and last name, password, terms); exportAccountData posts complete_onboarding.
        viewDisposables.add(
            accountRepository.registerWithDetails(null, name, null, null, null, null, true)
                .flatMap { updated ->
                    updated.fold(
                        { io.reactivex.Single.just(updated) },
                        {
                            // This runs only after the update succeeded. A failure here is
                            // rewrapped as an Account Failure, so the chain keeps one result type;
                            // on success, fetchAccount's own Result becomes the final answer.
                            accountRepository.exportAccountData().flatMap { completed ->
                                completed.fold(
                                    { io.reactivex.Single.just(Result.Failure<BasicError, Account>(it)) },
                                    { accountRepository.fetchAccount() }
                                )
                            }
                        }
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    result.fold({
                        // Only the failure path restores the button, because on success the screen
                        // finishes.
                        setLoading(false)
                        ErrorPresenter(this).showErrorMessage(getString(R.string.update_account_error))
                    }, {
                        // The paywall opens only when one is due and the user has no subscription;
                        // for example, a user who is due but subscribed goes to the main screen.
                        if (subscriptionRepository.shouldShowPaywall() && !subscriptionRepository.isSubscribed()) {
                            navigationHandler.showPayWall(true)
                        } else {
                            navigationHandler.openMainActivity(null, true)
                        }
                        // Finishing after navigating removes this screen from the back stack
                        // behind the next one.
                        finish()
                    })
                }
        )
    }

    /**
     * Swaps the save button and the progress bar, so exactly one of them is visible.
     */
    private fun setLoading(isLoading: Boolean) {
        findViewById<TextView>(R.id.btn_save)!!.visibility = if (isLoading) View.GONE else View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        // The screen is the only activity (showUpdateAccount clears the others): Back leaves the app.
        finishAffinity()
    }

    override fun showLiveStreamBanner(liveNow: Boolean, streamId: String) {
        // No live stream banner on this screen
    }
}
