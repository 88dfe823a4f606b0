/*
 * A one-field screen: onCreate fills the email field from the intent and wires the button, and
 * requestReset validates the address and sends it. It then either reports an error or confirms and
 * closes. setLoading swaps the button for a progress bar while the call runs.
 */
package uk.co.valroro.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.home.HomeActivity
import app.mediaplayer.notify.ErrorPresenter
import app.mobile.main.validation.EmailValidator
import app.scope.ui.ComponentProvider
import com.google.android.material.textfield.TextInputEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import uk.co.valroro.gifting4women.R

/**
 * Asks the server to mail a password-reset link. Opened from sign-in (no address) and from the
 * settings (the account's address, which ActivityNavigationHandler.showPasswordReset passes as its
 * resetToken and which fills the field).
 */
class PasswordresetActivity : HomeActivity() {

    companion object {
        private const val KEY_EMAIL = "PASSWORD_RESET_EMAIL"

        /**
         * The key must match the one onCreate reads from the intent, so these arguments have to
         * become the intent's extras; a null email leaves the field empty.
         */
        fun createArguments(email: String?): Bundle = Bundle().apply { putString(KEY_EMAIL, email) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentProvider.from(this).appComponent().inject(this)
        setContentView(R.layout.activity_password_reset)

        findViewById<TextInputEditText>(R.id.et_input)!!.setText(intent.getStringExtra(KEY_EMAIL))
        findViewById<TextView>(R.id.btn_next)!!.setOnClickListener { requestReset() }
    }

    private fun requestReset() {
        val input = findViewById<TextInputEditText>(R.id.et_input)!!
        if (!EmailValidator.validateView(input)) return

        // Hiding the button stops a second request while one runs; the address is trimmed, so
        // spaces around a typed address are not sent.
        setLoading(true)
        // AccountService2.getAvatarUrl is the member that posts PasswordResetParamDto to /api/v1/passwords.
        viewDisposables.add(
            accountRepository.getAvatarUrl(input.text.toString().trim())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    setLoading(false)
                    // Results are observed on the main thread, which the view and toast calls
                    // need. Loading ends before either branch runs, and the first branch keeps the
                    // screen open so the user can retry.
                    result.fold({
                        ErrorPresenter(this).showErrorMessage(getString(R.string.password_reset_error))
                    }, {
                        Toast.makeText(this, R.string.password_reset_sent, Toast.LENGTH_LONG).show()
                        finish()
                    })
                }
        )
    }

    private fun setLoading(isLoading: Boolean) {
        findViewById<TextView>(R.id.btn_next)!!.visibility = if (isLoading) View.GONE else View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun showLiveStreamBanner(liveNow: Boolean, streamId: String) {
        // No live stream banner on this screen
    }
}
