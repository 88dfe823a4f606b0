/*
 * Drives an activity's custom toolbar from an ActionBarSettings object: it sets colours, title,
 * and which buttons show, keeps an animated music indicator in step with playback, and runs
 * hashtag follow and unfollow requests. bindViews, or any of its aliases, must run first, because
 * it stores the looked-up views and the activity that the other methods read. applySettings then
 * configures everything and keeps the settings, which the hashtag result consumers later read and
 * change in place. attachToActivity subscribes to the playing state, and disposeSubscription ends
 * that subscription. Hashtag requests run on the io scheduler, deliver on the main thread, and are
 * held in one CompositeDisposable.
 */
package app.actionbar

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import app.resources.result.Result
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.music.MusicRepository
import app.dialog2.ActivityNavigationHandler
import app.dialog2.DialogHelper
import app.logging.LogHub
import app.message.MessagePresenter
import app.scope.ui.ComponentProvider
import app.resources.ResourceIds
import app.ui.fragment.Dismissible
import ui.view.click.bind
import org.jetbrains.anko.textColor
import ui.style.themeOfActivity

import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DAppCompatTextView
import uk.co.valroro.theme.widget.text.DTextView

/**
 * Error and info messages go to errorListener, which may be null, in which case they are dropped;
 * musicRepository feeds the playing indicator and hashtagRepository serves follow and unfollow
 * requests.
 */
class ActionBarController(
    private val musicRepository: MusicRepository,
    private val hashtagRepository: HashtagsRepository,
    private val errorListener: MessagePresenter?,
    private val navigationHandler: ActivityNavigationHandler) {

    /**
     * Last settings passed to applySettings, null until then; the hashtag consumers assert it is
     * non-null and change its follow state.
     */
    private var actionBarSettings: ActionBarSettings? = null

    /**
     * Holds the hashtag follow, unfollow and followed-list subscriptions, separate from the music
     * subscription.
     */
    private val disposables = CompositeDisposable()
    /**
     * The music-playing subscription from attachToActivity, kept apart so disposeSubscription can
     * end it without touching the hashtag requests.
     */
    private var disposable: Disposable? = null

    /**
     * Holds the view under ResourceIds.menuButton, not the title image; the three-dots menu is
     * bound to it and it is tinted with the subtext colour.
     */
    private var logoImage: ImageView? = null
    /**
     * Its drawable is cast to AnimationDrawable each time the indicator is updated, so the layout
     * must give it one.
     */
    private var loadingIndicator: ImageView? = null
    private var headerContainer: View? = null
    private var searchView: SearchView? = null
    private var subtitleText: TextView? = null
    private var headerBackground: View? = null
    /**
     * Created once, on the first bindViews, and reused by later calls.
     */
    private var popupMenuPresenter: ThreeDotsMenuListener? = null

    /**
     * Last mode passed to updateSearchIndicator; any value other than NONE counts as one icon slot
     * in updateTitleMargins.
     */
    private var searchType: SearchIconMode = SearchIconMode.NONE

    /**
     * Set by bindViews; notifyBlockUser and notifyIgnoreMessages read it, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: AppCompatActivity

    fun getNavigationHandler(): ActivityNavigationHandler = navigationHandler

    /**
     * Reapplies the stored search mode first, so the margin count in updateTitleMargins uses it;
     * the indicator view must already be bound by bindViews or the music updates do nothing.
     */
    fun attachToActivity(activity: AppCompatActivity) {
        updateSearchIndicator(activity, searchType)

        disposable = musicRepository.observeMusicPlaying()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateLoadingIndicator(it)
            }, {
                //error
                errorListener?.onThrowable(it)
            })

        // Reads the current playing state synchronously, so the indicator is correct at once; this
        // blocks the calling thread until the stream emits.
        updateLoadingIndicator(musicRepository.observeMusicPlaying().blockingFirst())

        updateTitleMargins(activity)
    }

    /**
     * Ends only the music subscription, and nulls the field so a second call does nothing.
     */
    fun disposeSubscription() {
        if (disposable != null) {
            this.disposable?.dispose()
            this.disposable = null
        }
    }

    /**
     * Forwards a block request to each child fragment of the nav host that implements
     * OnActionListener; if the nav host is absent, nothing happens.
     */
    fun notifyBlockUser() {
        val main = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        main?.childFragmentManager?.fragments?.forEach {
            if (it is OnActionListener)
                it.onAction()
        }
    }

    /**
     * Same walk as notifyBlockUser, but calls onCancel on each child that implements
     * OnCancelListener.
     */
    fun notifyIgnoreMessages() {
        val main = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        main?.childFragmentManager?.fragments?.forEach {
            if (it is OnCancelListener)
                it.onCancel()
        }
    }

    /**
     * Stores the toolbar views for later updates; the popup presenter is built with the
     * application context.
     */
    fun bindViews(activity: AppCompatActivity) {
        popupMenuPresenter = popupMenuPresenter ?: createPopupMenuPresenter(activity.applicationContext)

        activity.findViewById<ImageView>(ResourceIds.titleImage)
        logoImage = activity.findViewById<DAppCompatImageView>(ResourceIds.menuButton)
        subtitleText = activity.findViewById<DTextView>(ResourceIds.subtitleText)
        headerContainer = activity.findViewById(ResourceIds.headerContainer)
        loadingIndicator = activity.findViewById<DImageView>(ResourceIds.musicIndicator)
        searchView = activity.findViewById(ResourceIds.searchView)
        headerBackground = activity.findViewById<LinearLayout>(ResourceIds.headerBackground)
        this.activity = activity
    }

    /**
     * attachToActivity under the name the home screen calls in onResume, paired with
     * disposeSubscription in onPause.
     */
    fun bind(activity: AppCompatActivity) = attachToActivity(activity)

    /**
     * bindViews under the names the screens call once their layout is in place.
     */
    fun register(activity: AppCompatActivity) = bindViews(activity)
    fun attach(activity: AppCompatActivity) = bindViews(activity)
    fun initialize(activity: AppCompatActivity) = bindViews(activity)

    /**
     * applySettings under the names the screens and fragments call.
     */
    fun applyActionBar(activity: AppCompatActivity, settings: ActionBarSettings?) = applySettings(activity, settings)
    fun configure(activity: AppCompatActivity, settings: ActionBarSettings?) = applySettings(activity, settings)
    fun configureToolbar(activity: AppCompatActivity, settings: ActionBarSettings?) = applySettings(activity, settings)
    fun setActionBarSettings(activity: AppCompatActivity, settings: ActionBarSettings?) = applySettings(activity, settings)
    fun updateActionBar(activity: AppCompatActivity, settings: ActionBarSettings?) = applySettings(activity, settings)

    /**
     * Null settings leave the toolbar as it was. Otherwise the background colour id is resolved
     * through the activity theme and applied to the toolbar, the status bar and the header
     * background.
     */
    fun applySettings(activity: AppCompatActivity, settings: ActionBarSettings?) {
        if (settings == null) {
            LogHub.trace("Hmm Actionbar settings null? well lets ignore it.")
            return
        }
        val colour = activity
            .themeOfActivity()
            .getColour(settings.toolBarBackgroundColourId)

        activity.findViewById<Toolbar>(ResourceIds.toolbar)?.setBackgroundColor(colour)
        ComponentProvider.setStatusBarColour(activity, colour)

        // The toolbar is registered as the support action bar after its colour is set, and before
        // visibility and the buttons are updated.
        activity.setSupportActionBar(activity.findViewById(ResourceIds.toolbar))

        // Each view takes its visibility from the settings field paired with it here: the header
        // container from leftVisibility, the subtitle from searchVisibility and the search view
        // from rightVisibility.
        headerContainer?.visibility = settings.leftVisibility
        subtitleText?.visibility = settings.searchVisibility
        searchView?.visibility = settings.rightVisibility
        headerBackground?.setBackgroundColor(colour)

        if (settings.isToolBarEnabled) {
            activity.findViewById<Toolbar>(ResourceIds.toolbar)?.visibility = View.VISIBLE
        } else {
            activity.findViewById<Toolbar>(ResourceIds.toolbar)?.visibility = View.GONE
        }

        // Blocks for the current playing state, as in attachToActivity, so each new settings pass
        // shows or hides the indicator right away.
        updateLoadingIndicator(musicRepository.observeMusicPlaying().blockingFirst())

        settings.bindThreeDotsMenu(logoImage, popupMenuPresenter)

        // Each button helper looks its view up by id and skips the work when the current layout
        // lacks that view.
        updateBackButton(activity, settings.leftIconMode, settings)
        updateSearchIndicator(activity, settings.searchIconMode)
        updateFollowButton(activity, settings.followUnfollowButton)
        updateSettingsButton(activity, settings.showCog)
        updateSaveButton(activity, settings.showSaveButton)
        updateEditProfileButton(activity, settings.showCloseButton)
        updateNextButton(activity, settings.showNextButton)
        updateInfoIndicator(activity, settings.showInfoIcon)
        applyHeaderContent(activity, settings)
        bindToolbarClicks(activity)

        // Stored only after all updates, so any later hashtag result reads and changes these
        // settings rather than the previous ones.
        actionBarSettings = settings

        // The menu button and music indicator are tinted last, with the subtext colour resolved
        // through the theme.
        logoImage?.setColorFilter(activity.themeOfActivity().getColour(settings.toolBarSubtextColourId))
        loadingIndicator?.setColorFilter(activity.themeOfActivity().getColour(settings.toolBarSubtextColourId))
    }

    /**
     * Each click inflates the given menu resource into a fresh PopupMenu anchored at the clicked
     * view. Block and ignore items are forwarded to the fragments and consumed; any other item
     * returns false so it is not consumed here.
     */
    private fun createPopupMenuPresenter(context: Context): ThreeDotsMenuListener {
        return object : ThreeDotsMenuListener {
            override fun onMenuClicked(view: View, menuRes: Int) {
                val popup = PopupMenu(context, view)
                popup.inflate(menuRes)

                popup.setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.fmprofile_block_user -> {
                            notifyBlockUser()

                            true
                        }

                        R.id.fmprofile_ignore_messages -> {
                            notifyIgnoreMessages()

                            true
                        }

                        else -> {
                            false
                        }
                    }

                }
                popup.show()
            }
        }
    }

    /**
     * Counts visible icons: the action icon, the music indicator and an active search mode, with a
     * minimum of one. The margin is ((icon size in px × 7) / 4) × count in integer math; with a 24
     * px icon and two icons that is (168 / 4) × 2 = 84 px on each side of the title.
     */
    private fun updateTitleMargins(activity: AppCompatActivity) {
        var numAction = 0

        if (activity.findViewById<DAppCompatImageView>(ResourceIds.actionIcon)?.isVisible == true) {
            numAction++
        }

        if (activity.findViewById<DImageView>(ResourceIds.musicIndicator)?.isVisible == true) {
            numAction++
        }

        if (searchType != SearchIconMode.NONE) {
            numAction++
        }

        if (numAction == 0) {
            numAction = 1
        }

        val titleTextView = activity.findViewById<DAppCompatTextView>(ResourceIds.titleText)
        // The cast throws if the title's params are not RelativeLayout params; a missing title
        // view gives null and skips the margins.
        val llp = titleTextView?.layoutParams as RelativeLayout.LayoutParams?

        // Leave room on both sides of the title for the visible action icons
        val margin = (activity.resources.getDimension(R.dimen.actionbar_icon_size).toInt())*7/4*numAction

        llp?.setMargins(margin, 0, margin, 0)
    }

    /**
     * The mode is stored even when the search indicator view is absent, so title margins still
     * count it.
     */
    fun updateSearchIndicator(activity: AppCompatActivity, searchType: SearchIconMode, colourId: String = "top_bar_text") {
        this.searchType = searchType

        val indicator = activity.findViewById<DAppCompatImageView>(R.id.search_indicator)

        indicator?.let {
            indicator.setColorFilter(activity.themeOfActivity().getColour(colourId))
            // ARCHIVE and HASHTAG both show the icon and open search through a new navigation
            // handler built on the activity; NONE only hides the icon.
            when (searchType) {
                SearchIconMode.NONE -> {
                    indicator.visibility = View.GONE
                }

                SearchIconMode.ARCHIVE -> {
                    indicator.visibility = View.VISIBLE

                    indicator.setOnClickListener {
                        val handler = ActivityNavigationHandler(activity)
                        handler.navigateToSearch()
                    }
                }

                SearchIconMode.HASHTAG -> {
                    indicator.visibility = View.VISIBLE

                    indicator.setOnClickListener {
                        val handler = ActivityNavigationHandler(activity)
                        handler.navigateToSearch()
                    }

                }


            }

        }
    }

    /**
     * Shows or hides the info icon and tints it with the theme colour for colourId.
     */
    private fun updateInfoIndicator(activity: AppCompatActivity, show: Boolean, colourId: String = "top_bar_text") {

        val indicator = activity.findViewById<ImageView>(R.id.info_indicator)

        indicator?.visibility = if (show) View.VISIBLE else View.GONE
        indicator?.setColorFilter(activity.themeOfActivity().getColour(colourId))
    }

    private fun updateEditProfileButton(activity: AppCompatActivity, show: Boolean) {
        val button = activity.findViewById<ImageView>(R.id.edit_profile_button)

        button?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updateSaveButton(activity: AppCompatActivity, show: Boolean) {
        val button = activity.findViewById<TextView>(R.id.profile_save_button)

        button?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updateNextButton(activity: AppCompatActivity, show: Boolean) {
        val button = activity.findViewById<TextView>(R.id.next_button)

        button?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * show is asserted non-null only when the settings button exists, so a null show throws there
     * but is ignored when the layout lacks the button.
     */
    private fun updateSettingsButton(activity: AppCompatActivity, show: Boolean?, colourId: String = "top_bar_text") {
        val button = activity.findViewById<ImageView>(R.id.settings_button)

        button?.let {
            if (show!!) {
                it.visibility = View.VISIBLE
                it.setColorFilter(activity.themeOfActivity().getColour(colourId))
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * The suppression covers the AppCompatDrawableManager call, which AppCompat marks as
     * restricted.
     */
    @SuppressLint("RestrictedApi")
    private fun updateBackButton(activity: AppCompatActivity, state: LeftIconMode, settings: ActionBarSettings) {

        val image = activity.findViewById<DAppCompatImageView>(R.id.toolbar_back_button)

        // BACK and CLOSE share one path that differs only in the drawable; both tint with the
        // subtext colour and call onBackPressed on click. Any other mode hides the button.
        if (state == LeftIconMode.BACK || state == LeftIconMode.CLOSE) {
            val drawableId = if (state == LeftIconMode.BACK) {
                R.drawable.ic_back_button_toolbar
            } else {
                R.drawable.ic_baseline_close_24px
            }

            val drawable = AppCompatDrawableManager.get().getDrawable(activity, drawableId)

            image?.setImageDrawable(drawable)
            image?.setColorFilter(activity.themeOfActivity().getColour(settings.toolBarSubtextColourId))
            image?.visibility = View.VISIBLE

            image?.bind {
                activity.onBackPressed()
            }
        }
        else {
            image?.visibility = View.GONE
        }

        val toolbar = activity.findViewById<Toolbar>(ResourceIds.toolbar)

        // Clears the toolbar's own navigation icon in every case, so only the custom back button
        // can show.
        toolbar?.navigationIcon = null
    }

    /**
     * The progress bar and container are looked up lazily, so they are found, and asserted
     * non-null, only when a branch first touches them. Nothing happens when the follow button is
     * absent from the layout.
     */
    private fun updateFollowButton(activity: AppCompatActivity, followState: FollowState) {
        val followButton = activity.findViewById<TextView>(R.id.follow_unfollow_indicator)
        val unfollowBar by lazy { activity.findViewById<ProgressBar>(R.id.follow_progress)!! }
        val followUnfollowContainer by lazy { activity.findViewById<ViewGroup>(R.id.follow_unfollow_container)!! }

        followButton?.let {
            when(followState.mode) {
                // A click hides the button, shows progress and sends the follow request; the label
                // must be non-null by then. The result consumer then redraws this button.
                FollowState.FollowMode.follow -> {
                    followUnfollowContainer.layoutTransition = LayoutTransition()
                    followUnfollowContainer.visibility = View.VISIBLE
                    followButton.visibility = View.VISIBLE
                    unfollowBar.visibility = View.GONE

                    followButton.text = activity.getString(R.string.hashtag_follow)
                    followButton.visibility = View.VISIBLE
                    followButton.setOnClickListener {
                        followButton.visibility = View.GONE
                        unfollowBar.visibility = View.VISIBLE
                        loadHashtag(activity, followState.label!!)
                    }
                }

                // Unfollow first asks for confirmation through a dialog; only the confirm callback
                // swaps the button for progress and sends the request.
                FollowState.FollowMode.unfollow -> {
                    followUnfollowContainer.layoutTransition = LayoutTransition()
                    followUnfollowContainer.visibility = View.VISIBLE
                    followButton.visibility = View.VISIBLE
                    unfollowBar.visibility = View.GONE

                    followButton.text = activity.getString(R.string.hashtag_unfollow)
                    followButton.visibility = View.VISIBLE
                    followButton.setOnClickListener {
                        val label = followState.label!!
                        DialogHelper.showUnfollowHashtagDialog(activity, label, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                followButton.visibility = View.GONE
                                unfollowBar.visibility = View.VISIBLE
                                unfollowHashtag(activity, followState.label!!)
                            }
                        })
                    }
                }

                // Hides the container and drops the click handler; the progress bar is left as it
                // is.
                FollowState.FollowMode.none -> {
                    followUnfollowContainer.layoutTransition = null
                    followUnfollowContainer.visibility = View.GONE
                    followButton.visibility = View.GONE
                    followButton.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * A null state counts as not playing. When playing, a click opens the music player and the
     * animation starts; otherwise the view hides and the animation stops.
     */
    private fun updateLoadingIndicator(shouldShow: Boolean?) {
        loadingIndicator?.let {

            it.visibility = if (shouldShow == true) View.VISIBLE else View.GONE

            if (shouldShow == true) {
                it.setOnClickListener {
                    getNavigationHandler().openMusicPlayer()
                }

                val playing = it.drawable as AnimationDrawable
                playing.start()
            } else {
                val playing = it.drawable as AnimationDrawable
                playing.stop()
            }
        }
    }

    /**
     * An image title is used when toolbarImageId resolves to anything other than a
     * GradientDrawable. useLauncher is true when a drawable named ic_launcher exists, because
     * getIdentifier returns 0 for missing names.
     */
    private fun applyHeaderContent(activity: AppCompatActivity, actionBarSettings: ActionBarSettings?) {
        if (actionBarSettings == null) {
            return
        }

        val drawableId = ContextCompat.getDrawable(activity, actionBarSettings.toolbarImageId)

        val useText = drawableId is GradientDrawable

        val useLauncher = activity.resources.getIdentifier(
            "ic_launcher",
            "drawable",
            activity.packageName
        ) != 0

        // Image and text are both hidden, and the text is cleared, before one of them is chosen
        // below, so no title from an earlier settings pass stays visible.
        val logoImage = activity.findViewById<ImageView>(ResourceIds.titleImage)

        logoImage?.visibility = View.GONE

        val titleText = activity.findViewById<DAppCompatTextView?>(ResourceIds.titleText)

        titleText?.visibility = View.GONE

        val titleTextView = activity.findViewById<DAppCompatTextView?>(ResourceIds.titleText)

        titleTextView?.textColor = activity.themeOfActivity().getColour(actionBarSettings.toolBarTextColourId)

        val titleImage = activity.findViewById<ImageView?>(ResourceIds.titleImage)
        val titleText2 = activity.findViewById<DAppCompatTextView?>(ResourceIds.titleText)

        titleText2?.text = ""

        // TRY_IMAGE_FIRST tries the image, then the launcher icon, then the title text. Any other
        // mode always shows the title text.
        if (TitleMode.TRY_IMAGE_FIRST == actionBarSettings.titleMode) {
            if (!useText) {
                titleImage?.visibility = View.VISIBLE
                titleImage?.setImageDrawable(drawableId)
            }
            else if (useLauncher) {
                titleImage?.visibility = View.VISIBLE
                titleImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_launcher))
            }
            else {
                titleText2?.visibility = View.VISIBLE
                titleText2?.text = actionBarSettings.title
            }
        } else {
            titleText2?.visibility = View.VISIBLE
            titleText2?.text = actionBarSettings.title
        }

        // Margins are recomputed after the title changes so they match the current icon count.
        updateTitleMargins(activity)
    }

    /**
     * A click on the toolbar image or text calls isDismissible on every Dismissible child of each
     * NavHostFragment found in the activity.
     */
    private fun bindToolbarClicks(activity: AppCompatActivity) {
        val logoImage = activity.findViewById<ImageView?>(R.id.toolbar_image)
        val titleTextView = activity.findViewById<TextView?>(R.id.toolbar_text)

        val listener = View.OnClickListener {
            (activity.supportFragmentManager.fragments).forEach {
                if (it is NavHostFragment) {
                    it.childFragmentManager.fragments.forEach {
                        if (it is Dismissible) {
                            (it as Dismissible).isDismissible()
                        }
                    }
                }
            }
        }

        logoImage?.setOnClickListener(listener)
        titleTextView?.setOnClickListener(listener)
    }

    /**
     * Fetches the followed list on the io scheduler but ignores its contents. On the main thread
     * it only redraws the follow button from the stored settings, whose mode a consumer has just
     * changed.
     */
    private fun loadFollowedHashtags(activity: AppCompatActivity) {
        disposables.add(
            hashtagRepository.getFollowedHashtags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    actionBarSettings?.let {
                        updateFollowButton(activity, it.followUnfollowButton)
                    }
                })
    }

    /**
     * Despite the name, sends a follow request for the hashtag and hands the result to
     * HashtagLoadConsumer.
     */
    private fun loadHashtag(activity: AppCompatActivity, hashtag: String) {
        disposables.add(
            hashtagRepository.followHashtag(hashtag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HashtagLoadConsumer(activity)))
    }

    /**
     * Sends an unfollow request and hands the result to FollowConsumer.
     */
    private fun unfollowHashtag(activity: AppCompatActivity, hashtag: String) {
        disposables.add(hashtagRepository.unfollowHashTag(hashtag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FollowConsumer(activity)))
    }

    /**
     * Handles the result of a follow request. The first branch shows the no-connection text and
     * redraws the button from the unchanged follow state, which brings back the follow button and
     * hides progress. The second sets the mode to unfollow and reloads the followed list, which
     * redraws the button.
     */
    private inner class HashtagLoadConsumer(private val activity: AppCompatActivity) :
        Consumer<Result<BasicError, String>> {
        override fun accept(tResult: Result<BasicError, String>) {
            tResult.handle({
                errorListener?.showErrorText(activity.getString(R.string.no_internet_connection))

                updateFollowButton(activity, actionBarSettings!!.followUnfollowButton)
            }, {
                // Changes the stored settings in place, so a later redraw, including the one after
                // loadFollowedHashtags, shows the unfollow button.
                actionBarSettings!!.followUnfollowButton.mode = FollowState.FollowMode.unfollow
                loadFollowedHashtags(activity)
            })
        }
    }

    /**
     * Mirror of HashtagLoadConsumer for unfollow requests. On success the mode goes back to follow
     * before the list reloads; on failure the button is redrawn in unfollow mode with the
     * no-connection text.
     */
    private inner class FollowConsumer(private val activity: AppCompatActivity) : Consumer<Result<BasicError, String>> {
        override fun accept(tResult: Result<BasicError, String>) {
            tResult.handle<Unit>({
                errorListener?.showErrorText(activity.getString(R.string.no_internet_connection))

                updateFollowButton(activity, actionBarSettings!!.followUnfollowButton)
            }, {
                actionBarSettings!!.followUnfollowButton.mode = FollowState.FollowMode.follow
                loadFollowedHashtags(activity)
            })
        }
    }
}
