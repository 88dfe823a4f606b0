/*
 * Shows an article in a web view with a bottom bar for likes, comments and sharing.
 * createArguments builds the Bundle that readArguments unpacks in onViewCreated. Each onResume
 * asks the like view model for the article's asset, and the asset observer then sets assetId, the
 * share button, the counts and the action bar title, and calls loadWithAuthHeaders. Like and
 * unlike clicks go to the view model, and the count observer settles the icon's selected state.
 * Until an asset arrives, assetId stays -1 and both the comment and like clicks do nothing.
 */
package uk.co.valroro.domain.article

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.actionbar.ActionBarSettings
import article.repository.ArticleLikesService
import app.scope.ui.Injector
import app.scope.ui.ScreenCallbacks
import app.scope.ui.ViewModelFactory
import app.scope.ui.getServerUrl
import app.mediaplayer.notify.ErrorPresenter
import app.haptics.ImageCallback
import app.dialog2.ActivityNavigationHandler
import app.dialog2.ShareHelper
import app.dialog2.ResourceStrings as StringProvider
import app.home.HomeActivity
import app.network.NetworkUtils
import app.article.like.ArticleLikeViewModel
import ui.style.themeOfFragment
import ui.style.themeOfView
import app.util.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_article.*
import uk.co.valroro.domain.webview.WebViewFragment
import uk.co.valroro.gifting4women.R

class ArticleFragment : WebViewFragment(), ScreenCallbacks {

    companion object {
        fun createArguments(
            articleId: Long,
            showCommentsBar: Boolean,
            shareTitle: String,
            articleUrl: String?
        ): Bundle {
            return Bundle().apply {
                putBoolean("SHOW_COMMENTS_BAR", showCommentsBar)
                putLong("ARTICLE_ID", articleId)
                putString("SHARE_TITLE", shareTitle)
                // The URL is stored only when given, so readArguments can tell it is absent and
                // build the default URL.
                articleUrl?.let { putString("ARTICLE_FULL_URL", articleUrl) }
            }
        }
    }

    /**
     * The title is set again in readArguments and again once the asset arrives, replacing this
     * first value.
     */
    private var actionBarSettings = ActionBarSettings.createTitled(shareTitle)
    private var articleId: Long = 0
    /**
     * -1 means no asset has loaded yet, and the click handlers return early while it holds.
     */
    private var assetId = -1L
    private var showCommentsBar: Boolean = true
    private lateinit var articleUrl: String
    @Inject
    lateinit var stringProvider: StringProvider
    @Inject
    lateinit var articleRepository: ArticleLikesService
    @Inject
    lateinit var shareHelper: ShareHelper
    @Inject
    lateinit var heptic: ImageCallback
    override val bottomNavVisibility = View.GONE

    override fun statusBarColor(): Int =
        themeOfFragment().color("post_background")

    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            ArticleLikeViewModel(articleRepository)
        }).get(ArticleLikeViewModel::class.java)
    }

    override val layoutId: Int get() {
        return R.layout.activity_article
    }

    override val layoutResId: Int get() = layoutId

    override fun readArguments(arguments: Bundle) {
        // A missing or non-Long value gives 0. For id 42 with no full URL, the fallback becomes
        // "<server>/api/v2/articles/42/amp".
        articleId = (arguments.get("ARTICLE_ID") as? Long) ?: 0
        articleUrl = (arguments.get("ARTICLE_FULL_URL") as String?)
            ?: "${requireContext().getServerUrl()}/api/v2/articles/$articleId/amp"
        url = articleUrl
        shareTitle = arguments.get("SHARE_TITLE") as? String ?: ""
        actionBarSettings = ActionBarSettings.createTitled(shareTitle)
        showSharing = true
        // createArguments never writes these three keys, so getBoolean returns false for them
        // unless another caller adds them.
        showButtons = arguments.getBoolean("show_buttons")
        allowZoom = arguments.getBoolean("allow_zoom")
        openLinksInBrowser = arguments.getBoolean("ext_links_in_browser")
        setShowLoading(true)

        // If the key is absent this is false, even though the field starts as true.
        showCommentsBar = arguments.get("SHOW_COMMENTS_BAR") as? Boolean ?: false
    }

    override val actionBarConfig: ActionBarSettings? get() = actionBarSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.of(this).component().inject(this)
    }

    override fun onResume() {
        super.onResume()
        // The asset is reloaded on every resume, so the counts refresh after returning from
        // another screen.
        viewModel.loadAsset(articleId.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are read before the base setup runs, so url and the display flags already hold
        // this article's values when it runs.
        readArguments(requireArguments())
        super.onViewCreated(view, savedInstanceState)
        containerBottom.apply {
            visibility = if (showCommentsBar) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // Offline, this shows a network error, but the view is still set up; the Boolean result is
        // ignored here.
        checkNetwork()

        comment_button.setOnClickListener {
            if (assetId == -1L) return@setOnClickListener
            ActivityNavigationHandler(requireActivity()).navigateToArticleComments(
                assetId,
                shareTitle
            )
        }
        share_post_button.visibility = View.GONE
        like_post_button.setOnClickListener {
            if (assetId == -1L) return@setOnClickListener
            // The spinner replaces the icon only when connected. Offline, the icon stays and the
            // view model is still called.
            if (NetworkUtils.isConnected(activity)) {
                like_progress_bar.visibility = View.VISIBLE
                like_post_button_icon.visibility = View.GONE
            }
            // The selected state set by setLiked decides whether this click likes or unlikes.
            if (like_post_button_icon.isSelected) {
                viewModel.unlikeAsset(assetId.toString(), articleId.toString())
            } else {
                heptic.onComplete()
                viewModel.likeAsset(assetId.toString(), articleId.toString())
            }
        }

        viewModel.getLikesLiveData().observe(viewLifecycleOwner, Observer {
            setLikeCount(it)
        })
        viewModel.getCountLiveData().observe(viewLifecycleOwner, Observer {
            // Any count above zero counts as liked. setLiked also brings back the icon and hides
            // the spinner shown on click.
            setLiked(it > 0)
        })

        viewModel.getAssetLiveData().observe(viewLifecycleOwner, Observer { article ->
            assetId = article.id
            // Sharing is offered only when the asset's file has a public URL; otherwise the share
            // button is hidden.
            if (article.file?.publicUrl != null) {
                showSharing = true
                shareContent(article.file?.publicUrl)
            } else {
                showSharing = false
                shareContent(null)
            }
            // Uses the plural comments string, or the plain button label through
            // getQuantityStringOrEmpty.
            setCommentCount(stringProvider.getQuantityStringOrEmpty(R.plurals.comments, article.commentsCount, R.string.wall_post_comment_button)
            )
            setLikeCount(article.likesCount)
            loadWithAuthHeaders(loginDataVault.load())
            actionBarSettings = ActionBarSettings.createTitled(article.name)

            (activity as? HomeActivity)?.let {
                // The action bar is refreshed with the asset's name only when the host is a
                // HomeActivity.
                it.mediaHelper.updateActionBar(it, actionBarSettings)
            }
        })
    }

    private fun setCommentCount(text: String) {
        comment_count.apply {
            this.text = text
        }
        comment_button.apply {
            visibility = View.VISIBLE
        }
    }

    private fun setLikeCount(likeCount: Int) {
        // A count of zero shows empty text rather than "0".
        like_count.text =
            if (likeCount > 0) likeCount.toString() else String()
        like_post_button.visibility = View.VISIBLE
    }

    private fun setLiked(isLiked: Boolean) {
        like_post_button_icon.isSelected =
            isLiked

        like_post_button_icon.visibility =
            View.VISIBLE
        like_progress_bar.visibility = View.GONE
        // The like count takes the tint colour when liked and the detail colour otherwise.
        like_count.setTextColor(
            like_count.themeOfView.color(
                if (isLiked) "post_tint" else "post_detail"
            )
        )
    }

    override fun enterFullscreen(view: View?) {
        // The bottom bar is hidden in fullscreen. exitFullscreen shows it again whatever
        // showCommentsBar was.
        containerBottom?.visibility = View.GONE
        super.enterFullscreen(view)
    }

    override fun exitFullscreen() {
        containerBottom?.visibility = View.VISIBLE
        super.exitFullscreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sharing goes through share_post_button, which shareContent sets up.
     */
    override fun shareIfEnabled() {
    }

    fun shareContent(shareUrl: String?) {
        // The button is hidden when the URL is null or empty. The click listener is still attached
        // and captures this URL.
        ViewUtils.goneIf(
            share_post_button,
            shareUrl.isNullOrEmpty()
        )

        share_post_button.setOnClickListener {
            shareHelper.shareText(
                shareUrl, shareTitle ?: "", requireActivity()
            )
        }
    }

    /**
     * Returns true when connected. When offline, it shows a network error and returns false.
     */
    fun checkNetwork(): Boolean {
        return if (NetworkUtils.isConnected(activity)) {
            true
        } else {
            ErrorPresenter(activity).showNetworkError()
            false
        }
    }
}
