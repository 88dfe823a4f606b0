/*
 * Collects an email for magic-link sign-in and requests the code. A text watcher checks each edit,
 * enabling the next button and showing or clearing the layout's error. Tapping next runs
 * sendMagicLink, which validates again, shows loading and calls resetPassword. On success the
 * returned value goes to showMagicLinkCode, on failure an error message is shown, and both restore
 * the button first.
 */
package uk.co.valroro.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.dialog2.ActivityNavigationHandler
import app.dialog2.BackgroundImages
import app.home.HomeActivity
import app.scope.ui.ComponentProvider
import app.mediaplayer.notify.ErrorPresenter
import uk.co.valroro.gifting4women.R.id as ResourceIds
import app.mobile.main.validation.EmailValidator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import uk.co.valroro.gifting4women.R

class MagicLinkEmailActivity : HomeActivity() {



    /**
     * Lazily created view-id cache used by findViewByIdCached.
     */
    private var _views: HashMap<Int,View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentProvider.from(this).appComponent().inject(this)
        setContentView(R.layout.fragment_magic_link_email)

        (findViewByIdCached(ResourceIds.btn_next) as TextView).setOnClickListener { sendMagicLink() }

        (findViewByIdCached(ResourceIds.et_input) as TextInputEditText)
            .addTextChangedListener(object : TextWatcher {
                // Runs after every edit: a valid address enables the button and clears a shown
                // error; an invalid one disables it and, only if no error is enabled yet, enables
                // the error and sets its message, so repeated invalid edits leave the error as it
                // is.
                override fun afterTextChanged(s: Editable?) {
                    val isValidEmail = EmailValidator.isValidEmail(s.toString())
                    val errorEnalbled = (findViewByIdCached(ResourceIds.et_email_layout) as TextInputLayout).isErrorEnabled
                    (findViewByIdCached(ResourceIds.btn_next) as TextView).isEnabled = isValidEmail

                    if (isValidEmail || errorEnalbled) {
                        if (isValidEmail && errorEnalbled) {
                            (findViewByIdCached(ResourceIds.et_email_layout) as TextInputLayout).isErrorEnabled = false
                        }
                    } else {
                        (findViewByIdCached(ResourceIds.et_email_layout) as TextInputLayout).apply {
                            this.isErrorEnabled = true
                            error ="Email address invalid"
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

        BackgroundImages.setBackgroundWithOverlay(
            this,
            R.drawable.ref_welcome_signin_background,
            R.color.ref_welcome_signin_overlay_color,
            R.integer.ref_welcome_signin_overlay_color_opacity_percent,
            findViewByIdCached(ResourceIds.image_background) as ImageView,
            findViewByIdCached(ResourceIds.image_background_overlay) as ImageView
        )
    }

    fun sendMagicLink() {
        // The click re-validates through validateView, so an invalid address returns before any
        // loading or request.
        if (!EmailValidator.validateView(findViewByIdCached(ResourceIds.et_input) as TextInputEditText)) return

        val email = (findViewByIdCached(ResourceIds.et_input) as TextInputEditText).text.toString()

        setLoading(true)

        viewDisposables.add(
            accountRepository.resetPassword(email)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe{result ->
                    result.fold({
                        setLoading(false)
                        ErrorPresenter(this).showErrorMessage(getString(R.string.magic_link_email_error))
                    }, { code ->
                        setLoading(false)
                        // The success value is passed on as the code for the next screen.
                        ActivityNavigationHandler(this).showMagicLinkCode(code)
                    })
                }
        )
    }

    /**
     * Hides the next button while a request runs so it cannot be tapped twice; both result
     * branches call this with false before reporting.
     */
    fun setLoading(isLoading: Boolean) {

        if (isLoading) {

            (findViewByIdCached(ResourceIds.btn_next) as TextView).visibility = View.GONE
            (findViewByIdCached(ResourceIds.progressBar) as ProgressBar).visibility = View.VISIBLE
        } else {
            (findViewByIdCached(ResourceIds.progressBar) as ProgressBar).visibility = View.GONE
            (findViewByIdCached(ResourceIds.btn_next) as TextView).visibility = View.VISIBLE

        }
    }

    /**
     * A hit returns the stored view, a miss calls findViewById and stores the result, so repeated
     * lookups of one id reuse the first one found.
     */
    fun findViewByIdCached(id: Int): View? {
        val items = _views ?: HashMap<Int, View?>().also { _views = it }
        return items[id] ?: findViewById<View>(id).also { items[id] = it }
    }

    override fun showLiveStreamBanner(isLiveNow: Boolean, streamId: String) {
        // No live stream banner on this screen
    }
}
