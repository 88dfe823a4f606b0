/*
 * Lets the user finish a magic-link sign-in by receiving or typing a code, then logs in, fetches
 * startup data and the account, and routes onward. The code reaches the text field from the
 * intent's link in onCreate or onNewIntent, or by typing. submitCode reads it; login success
 * triggers fetchStartupData, and that success triggers loadAccountAndProceed. Each failure before
 * the account fetch shows a generic error and restores the button. accountFetchPending carries an
 * unfinished account fetch across a pause.
 */
package uk.co.valroro.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.dialog2.ActivityNavigationHandler
import app.dialog2.BackgroundImages
import app.home.HomeActivity
import app.image.glide.ImageLoader
import app.scope.ui.ComponentProvider
import app.mediaplayer.notify.ErrorPresenter
import uk.co.valroro.gifting4women.R.id as ResourceIds
import com.google.android.material.textfield.TextInputEditText
import uk.co.valroro.gifting4women.R

class MagicLinkCodeActivity : HomeActivity() {


    /**
     * Lazily created cache from view id to view, filled by findViewByIdCached.
     */
    private var _views: HashMap<Int, View?>? = null
    lateinit var email: String
    /**
     * True while an account fetch is in flight; onResume uses it to restart a fetch that onPause
     * cancelled.
     */
    private var accountFetchPending = false

    companion object {
        /**
         * Builds the extras that onCreate reads, so the key must match the one read there.
         */
        fun createArguments(email: String): Bundle =
            Bundle().apply {
                putString("magic_link_email", email)
            }

    }

    /**
     * Takes everything after the first '#' of the intent's data URI as the code; for a link ending
     * in "#AB12" the field is set to "AB12". No data or no '#' leaves the field untouched.
     */
    fun readCodeFromIntent(intent: Intent?) {

        if (intent == null) return
        val link = intent.data ?: return
        val linkString = link.toString()

        // The code is the part of the link after '#'
        if (linkString.contains("#")) {
            val hashPosition = linkString.indexOf("#")
            val code = linkString.substring(hashPosition + 1)
            setCodeText(code)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        readCodeFromIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentProvider.from(this).appComponent().inject(this)
        // A missing bundle or a bundle lacking the key
        // gives "" instead.
        email =
            intent.extras?.getString("magic_link_email", "") ?: ""

        setContentView(R.layout.fragment_magic_link_code)
        // Runs after setContentView, since setCodeText looks up the code field in the inflated
        // layout.
        readCodeFromIntent(intent)

        (findViewByIdCached(ResourceIds.btn_next) as Button).setOnClickListener { submitCode() }

        BackgroundImages.setBackgroundWithOverlay(
            this,
            R.drawable.ref_welcome_signin_background,
            R.color.ref_welcome_signin_overlay_color,
            R.integer.ref_welcome_signin_overlay_color_opacity_percent,
            findViewByIdCached(ResourceIds.image_background) as ImageView,
            findViewByIdCached(ResourceIds.image_background_overlay) as ImageView
        )

        val subtitleTextView = findViewByIdCached(ResourceIds.subtitle) as TextView
        subtitleTextView.text = resources.getString(R.string.magic_link_code_subtitle, email)
    }

    @SuppressLint("CheckResult")
    fun fetchStartupData() {
        startupRepository
            .fetchStartup()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe{result ->
                result.fold({
                    ErrorPresenter(this).showErrorMessage(getString(R.string.error_generic))
                    setLoading(false)
                }, {
                    loadAccountAndProceed()
                })
            }
    }

    fun setCodeText(code: String) {
        (findViewByIdCached(ResourceIds.et_code) as TextInputEditText).setText(code)
    }

    fun submitCode() {
        val code = (findViewByIdCached(ResourceIds.et_code) as TextInputEditText).text.toString()
        // An empty field is ignored without showing loading or an error.
        if (code.isEmpty()) return
        setLoading(true)

        accountRepository.loginWithDeviceToken(code)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe{result ->
                result.fold({
                    ErrorPresenter(this).showErrorMessage(getString(R.string.error_generic))
                    setLoading(false)
                }, {
                    // Login success continues the chain with the startup fetch, keeping the
                    // loading state shown.
                    fetchStartupData()
                })
            }
    }

    fun loadAccountAndProceed() {
        // Set before subscribing so a pause during the request leaves it true for onResume to
        // retry.
        accountFetchPending = true
        viewDisposables.add(
            accountRepository.fetchAccount()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { result ->
                    accountFetchPending = false
                    // Only a fetched account routes onward, with an avatar URL that falls back to
                    // "" when the avatar, its versions or a default version is missing; the
                    // failure branch takes no action.
                    result.fold({ }, { account ->
                        val avatarUrl = account.avatar?.versions?.let { versions ->
                            ImageLoader.findDefaultImageVersion(this, versions)?.url ?: ""
                        } ?: ""

                        ActivityNavigationHandler(this)
                            .routeAccount(account, avatarUrl)
                    })
                }
        )
    }

    /**
     * Swaps the next button for the progress bar while a request runs, so a hidden button cannot
     * be tapped again.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            (findViewByIdCached(ResourceIds.btn_next) as Button).visibility = View.GONE
            (findViewByIdCached(ResourceIds.progressBar) as ProgressBar).visibility = View.VISIBLE
        } else {
            (findViewByIdCached(ResourceIds.progressBar) as ProgressBar).visibility = View.GONE
            (findViewByIdCached(ResourceIds.btn_next) as Button).visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Disposing cancels the account fetch held in viewDisposables, and a disposed
        // CompositeDisposable disposes anything added later, so a fresh one is needed for requests
        // after resume.
        viewDisposables.dispose()
        viewDisposables = io.reactivex.disposables.CompositeDisposable()
    }

    override fun onResume() {
        super.onResume()
        if (accountFetchPending) loadAccountAndProceed()
    }

    override fun showLiveStreamBanner(isLiveNow: Boolean, streamId: String) {
        // No live stream banner on this screen
    }

    /**
     * Returns the cached view on a hit, else calls findViewById and stores the result; a stored
     * null reads as a miss, so it is looked up again next time.
     */
    fun findViewByIdCached(id: Int): View? {
        val items = _views ?: HashMap<Int, View?>().also { _views = it }
        return items[id] ?: findViewById<View>(id).also { items[id] = it }
    }
}
