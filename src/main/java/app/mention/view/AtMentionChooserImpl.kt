/*
 * Shows a sliding panel of mention or hashtag suggestions for a MentionEditText. Each showMentions
 * or showHashtags call subscribes to the edit text's changes, debounces them and lets a parser
 * turn them into a query or null. On the main thread a query shows the panel and either refreshes
 * a visible search fragment or puts a new one in the chooser container, while null hides the
 * panel. Picking a suggestion rewrites the typed query and hides the panel. Subscriptions keep
 * running until dismiss clears them.
 */
package app.mention.view

import android.animation.Animator
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.mediaplayer.notify.ErrorPresenter
import app.network.NetworkUtils
import app.widget.MentionEditText
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers
import app.subscriptions.CompositeSubscription
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem
import uk.co.valroro.gifting4women.R
import java.util.Locale
import java.util.concurrent.TimeUnit

class AtMentionChooserImpl(val context: Context,
                           private val rootView: View,
                           val fragmentManager: FragmentManager,
                           val editText: MentionEditText) : AtMentionChooser {

    /**
     * Throws at construction if rootView has no chooser container.
     */
    val chooserView: View = rootView.findViewById<View>(R.id.atmention_chooser)!!

    /**
     * Shows the no-internet message on the edit text when a search result arrives offline.
     */
    val editTextWatcher = ErrorPresenter(editText)
    val chooserViewId = R.id.atmention_chooser

    /**
     * A var so dismiss can swap in a new container that later searches add to.
     */
    var subscriptions = CompositeSubscription()

    /**
     * Null and empty text both give null, so callers never get an empty query.
     */
    override fun getQuery(): String? =
        if (editText.text.isNullOrEmpty()) null else editText.text.toString()

    /**
     * While true, text changes are dropped before the debounce and results that arrive are
     * ignored.
     */
    private var paused = false

    fun isPaused() = paused

    override fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    // Set after an item is picked so the text change caused by inserting it is skipped once
    private var mentionsShown = false
    private var hashtagsShown = false

    init {
        // Any selection change hides the panel and removes its fragment.
        editText.setOnSelectionChanged {
            hide()
        }
    }

    private fun show() {
        // Animates in from GONE or from a part-way slide, so repeated searches while fully open
        // do not restart the slide.
        chooserView.animate().setListener(null).cancel()
        if (chooserView.visibility == View.GONE || chooserView.translationY != 0f) {
            // From GONE the panel starts 128dp below; a part-way panel slides up from its current
            // offset.
            if (chooserView.visibility == View.GONE) chooserView.translationY = chooserView.dpToPx(128)
            chooserView.visibility = View.VISIBLE
            chooserView.animate()
                .translationY(0f)
                .setDuration(300)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        chooserView.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        chooserView.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}
                })
                .start()
        }
    }

    /**
     * Each call adds one more subscription to the same text changes, and earlier ones keep
     * running. mentions is the caller's list and is changed in place.
     */
    fun search(parser: MentionParser, mentionType: MentionType, fragmentId: Long,
               mentions: MutableList<Long>) {

        // The paused filter runs before the debounce and is checked again on delivery, because
        // pausing can happen during the 250 ms wait.
        subscriptions.add(
            RxTextView
                .textChangeEvents(editText)
                .filter { !isPaused() }
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .compose(parser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { atMentionSearch ->

                    if (isPaused()) return@subscribe

                    // A query shows or refreshes suggestions; null only hides the panel when it
                    // holds this search's kind of fragment.
                    if (atMentionSearch != null) {

                        // The flag is cleared by the first result of its own type after a pick, so
                        // only that one result is skipped.
                        if (mentionsShown && mentionType == MentionType.MENTIONS) {
                            mentionsShown = false
                            return@subscribe
                        }

                        if (hashtagsShown && mentionType == MentionType.HASHTAGS) {
                            hashtagsShown = false
                            return@subscribe
                        }

                        // Offline, the message is shown unless already on screen, and the panel
                        // closes instead of searching.
                        if (!NetworkUtils.isOnline(context)) {
                            if (!editTextWatcher.isShowing()) {
                                editTextWatcher.showNoInternetMessage()
                            }
                            hide()
                            return@subscribe
                        }

                        if (mentionType == MentionType.HASHTAGS) {
                            // show runs first, so the panel is visible whether a fragment is added
                            // or a visible one is refreshed.
                            show()
                            showHashtagSearch(fragmentManager, chooserViewId, atMentionSearch.searchString.toString(), fragmentId) { hashtag, position ->
                                mentionsShown = true
                                hashtagsShown = true
                                // The second callback value is passed to replaceText as the typed
                                // text to overwrite.
                                atMentionSearch.replaceText(editText, hashtag.text, position)
                                hide()
                            }
                        }

                        if (mentionType == MentionType.MENTIONS) {
                            show()
                            showMentionSearch(fragmentManager, chooserViewId, atMentionSearch.searchString.toString(), fragmentId) { friend, position ->
                                mentionsShown = true
                                hashtagsShown = true
                                atMentionSearch.replaceText(editText, "@${friend.displayName}", position)
                                // Appends the picked friend's id; an id already in the list is
                                // added again.
                                mentions.add(friend.id.toLong())
                                hide()
                            }
                        }

                    } else {
                        // The type check keeps a mention search with no query from closing an open
                        // hashtag panel, and the reverse.
                        if (isShowingFor(fragmentManager, chooserViewId, mentionType)) {
                            hide()
                        }
                    }
                }
        )
    }


    override fun showMentions(mentions: MutableList<Long>, fragmentId: Long) {
        search(MentionPattern(), MentionType.MENTIONS, fragmentId, mentions)
    }

    override fun showHashtags(mentions: MutableList<Long>, fragmentId: Long) {
        search(HashtagParser(), MentionType.HASHTAGS, fragmentId, mentions)
    }

    /**
     * The fragment is removed only after the slide-out ends; if the panel is not VISIBLE, nothing
     * happens and the fragment stays.
     */
    override fun hide() {
        hideAnimated {
            removeFragment(fragmentManager, chooserViewId)
        }
    }

    /**
     * Ends the current searches by clearing their container and starts a new one; the panel and
     * fragment are left as they are.
     */
    override fun dismiss() {
        subscriptions.clear()
        subscriptions = CompositeSubscription()
    }

    /**
     * replace drops whatever fragment the container holds, so one search fragment shows at a time.
     * commit is asynchronous, so findFragmentById may not see the new fragment until the
     * transaction runs.
     */
    fun showFragment(fragmentManager: FragmentManager, viewId: Int, fragment: Fragment) {
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .replace(viewId, fragment)
            .commit()
    }

    /**
     * onAnimationEnd runs before the view goes GONE; if show cancels this slide, its listener is
     * removed first and neither step runs.
     */
    fun hideAnimated(onAnimationEnd: () -> Unit) {
        if (chooserView.visibility == View.VISIBLE) {
            chooserView.animate()
                .translationY(chooserView.dpToPx(128))
                .setDuration(300)
                .setListener(object : Animator.AnimatorListener {

                    override fun onAnimationStart(animation: Animator) {
                        chooserView.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        onAnimationEnd.invoke()
                        chooserView.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}
                })
                .start()
        }
    }

    /**
     * A null fragment, or one not matching mentionType, gives false.
     */
    fun isShowingFor(fragmentManager: FragmentManager, viewId: Int, mentionType: MentionType): Boolean {
        val fragment = fragmentManager.findFragmentById(viewId)
        val isMentionFragment = fragment is FriendMentionFragment && mentionType == MentionType.MENTIONS
        val isHashtagFragment = fragment is HashtagMentionFragment && mentionType == MentionType.HASHTAGS
        return isMentionFragment || isHashtagFragment
    }

    fun removeFragment(fragmentManager: FragmentManager, viewId: Int) {
        fragmentManager.findFragmentById(viewId)?.let {
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
                .remove(it)
                .commit()
        }
    }

    fun showHashtagSearch(fragmentManager: FragmentManager, viewId: Int, query: String, fragmentId: Long,
                          click: (HashtagSearchItem, String) -> Unit) {
        val fragment = fragmentManager.findFragmentById(viewId)
        // A visible hashtag fragment is reused with the lowercased query; otherwise a new one gets
        // the click callback and the query as typed.
        if (fragment is HashtagMentionFragment && fragment.isVisible) {
            fragment.performSearch(query.lowercase(Locale.getDefault()))
        } else {
            val hashtagFragment = HashtagMentionFragment().apply {
                this.onItemSelected = click
                arguments = MentionSearchFragment.newArguments(query, fragmentId)
            }

            showFragment(fragmentManager, viewId, hashtagFragment)
        }
    }

    fun showMentionSearch(fragmentManager: FragmentManager, viewId: Int, query: String, fragmentId: Long,
                          click: (Friend, String) -> Unit) {
        val fragment = fragmentManager.findFragmentById(viewId)
        // Works like showHashtagSearch, but passes the query unchanged.
        if (fragment is FriendMentionFragment && fragment.isVisible) {
            fragment.performSearch(query)
        } else {
            val mentionFragment = FriendMentionFragment().apply {
                this.onItemSelected = click
                arguments = MentionSearchFragment.newArguments(query, fragmentId)
            }

            showFragment(fragmentManager, viewId, mentionFragment)
        }
    }

    enum class MentionType {
        HASHTAGS, MENTIONS
    }

    companion object {
        private const val DEBOUNCE_MS = 250L
    }
}
