/*
 * Turns navigation events emitted by the wall view model into screen changes. bindEvents
 * subscribes each subject of the WallWidgetHandler, in the VIEW scope, to a handler here. Each
 * handler opens a screen, image viewer, share sheet, dialer, mail chooser or deep link through a
 * fresh ActivityNavigationHandler or the DeepLinkExecutor. Subscriptions live in the disposables
 * map until unbindView disposes the VIEW scope, so bindEvents belongs after the view exists and
 * unbindView before it goes. Link strings are sorted by classifyLink and dispatched by openLink.
 */
package app.inject.contact

import android.content.Intent
import android.content.res.Resources
import android.net.MailTo
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.dialog2.ActivityNavigationHandler
import app.dialog2.DeepLinkNavigator
import app.dialog2.ShareHelper
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import account.auth.AccountService2 as AccountService
import app.posts.feed.PostImageLink
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import app.message.MessagePresenter as MessagePipe
import app.deeplink.DeepLinkNavigationImpl
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment
import app.post.data.EditPostData
import app.post.data.VideoOpenData
import uk.co.valroro.gifting4women.R
import app.media.picker.PickerRequestCode
import app.scope.ScopeKey
import app.scope.ScopeOwner
import uk.co.valroro.scope.bindObservable
import androidx.navigation.fragment.NavHostFragment
import app.button.ButtonData
import app.button.LinkOpener
import app.feed.post.WallItemVM

class WallNavigator(
        val lifecycleOwner: LifecycleOwner,
        val wallViewModel: WallWidgetHandler,
        val messagePipe: MessagePipe,
        var deepLinkExecutor: DeepLinkExecutor,
        val requireActivity: () -> FragmentActivity,
        val resources: Resources,
        val accountRepository: AccountService
): ScopeOwner {

    /**
     * Written by openVideo, openEditPost (null when no data arrives) and openComment (the Long id
     * as text), each time before navigating, so it holds the id of the post last opened for video,
     * editing or comments.
     */
    var currentPostId: String? = null;

    /**
     * Holds the ScopeOwner disposables per scope; insertion order is kept by LinkedHashMap.
     */
    override val disposables: MutableMap<ScopeKey, io.reactivex.disposables.CompositeDisposable> = LinkedHashMap()

    override fun getViewLifecycleOwner(): LifecycleOwner {
        return lifecycleOwner
    }

    fun classifyLink(link: String?): LinkOpener.LinkType {
        when {
            link == null || link.startsWith("http:") || link.startsWith("https:") ->
                return LinkOpener.LinkType.web
            link.startsWith("mailto:") ->
                return LinkOpener.LinkType.mail
            link.startsWith("tel:") ->
                return LinkOpener.LinkType.tel
        }
        return LinkOpener.LinkType.deeplink
    }

    /**
     * A missing author name or paragraph content becomes an empty string, so sharing still
     * proceeds with the ShareLink.
     */
    private fun showShare(pair: Pair<WallItemVM,ShareLink>) {
        val shareHelper=ShareHelper()
        val name = pair.first.authorWidgetVM.authorData.value ?.name ?:   ""
        val content =  pair.first.paragraphWidgetVM.data.value?.content ?:"";

        shareHelper.shareWithAuthor(name,content,requireActivity(),pair.second)
    }

    /**
     * A null triple is ignored; otherwise the button url must be non-null (!! throws) and the
     * first component must parse as a Long or toLong throws NumberFormatException. The secret flag
     * is passed both negated and as-is.
     */
    private fun executeButtonAction(triple: Triple<String, Boolean, ButtonData>?) {
        triple?.let {
            LinkOpener.open(triple.third.url!!, requireActivity(), deepLinkExecutor, !triple.third.secret, triple.third.secret,triple.second,triple.first.toLong())
        }
    }


    /**
     * The nav controller comes from the nav_host_fragment; if that fragment is not found, null is
     * passed to DeepLinkNavigator. The url must be non-null.
     */
    fun openImageLink(imageLink: PostImageLink) {
        val arguments = deepLinkExecutor.create(imageLink.url!!, imageLink.shareable)
        val activity = requireActivity()
        deepLinkExecutor.execute(DeepLinkNavigationImpl(DeepLinkNavigator(activity, activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let { NavHostFragment.findNavController(it) }), ActivityNavigationHandler(activity)), false, arguments)
    }

    /**
     * External links always go through openLink with newTask true and no web view, so web links
     * open in the browser; sponsored fills the replaceStack slot.
     */
    fun openExternalLink(externalLink: ExternalLink) {
        openLink(externalLink.url, true, false, externalLink.sponsored,externalLink.postId)
    }


    /**
     * The pair carries the image URLs and the index to start from.
     */
    fun openImages(images: Pair<ArrayList<String>, Int>) {
        val activityNavigationHandler=ActivityNavigationHandler(requireActivity())
        activityNavigationHandler.showImages(images.first,images.second)
    }

    /**
     * Wraps the single URL as the only entry of an ImageVersions2 map, with empty strings and zero
     * sizes for the other fields.
     */
    fun openGif(url: String) {
        ActivityNavigationHandler(requireActivity()).showImage(ImageVersions2(mapOf("1024" to ImageVersion2(url, "", "", "", 0, 0))))
    }

    /**
     * Both videoId and postId must be numeric strings, or toLong throws before navigation starts.
     */
    fun openVideo(video: VideoOpenData) {
        currentPostId = video.postId
        ActivityNavigationHandler(requireActivity()).navigateToVideoPlayerForRequest(PickerRequestCode.POST_UPDATED, video.videoId.toLong(), video.checkForAds, video.postId.toLong(), video.liked, true)
    }

    /**
     * The anchor needs at least two entries; its y is shifted up by the navigation bar height,
     * which getDimension gives in pixels and toInt truncates, e.g. anchor [100, 500] with a 48px
     * bar gives y 452.
     */
    private fun openEditPost(data: EditPostData?) {
        currentPostId = data?.postId
        data?.let {
                ActivityNavigationHandler(requireActivity()).navigateToPostOnWall(it.postGroup, PostOnWallFragment.ActionType.EDIT, it.postId.toLong(), it.postContent, false,
                        it.anchor[0],
                      it.anchor[1] - resources.getDimension(R.dimen.navigation_bar_height).toInt(),
                        hashTagSet = it.mentions)
        }
    }

    /**
     * The triple is post id, a flag and the request code, passed through unchanged.
     */
    private fun openComment(triple: Triple<Long, Boolean, PickerRequestCode>) {
        currentPostId = triple.first.toString()

        ActivityNavigationHandler(requireActivity()).navigateToPostCommentsWithController(triple.first, triple.second, triple.third)
    }


    /**
     * A null id is ignored; the signed-in account must exist, or !! throws.
     */
    fun openProfile(accountId: Long?) {
        accountId?.let {
            ActivityNavigationHandler(requireActivity()).openSelfOrFriendAccount(it, accountRepository.getAccount()!!.id.toLong())

        }
    }


    /**
     * Also needs a signed-in account; a null id is passed on as is.
     */
    private fun openMembers(id: String?) {
        ActivityNavigationHandler(requireActivity()).navigateToLikesMembers(id, accountRepository.getAccount()!!.id.toLong())
    }

    fun openGroup(key: String) {
        ActivityNavigationHandler(requireActivity()).navigateToGroup(key)
    }

    /**
     * Skips navigation when the toolbar title already equals the tag; with no toolbar view the
     * comparison is null against the tag, so it navigates.
     */
    fun openHashTag(tag: String) {
        val textView: TextView? = requireActivity().findViewById<TextView>(R.id.toolbar_text)
        if (textView?.text != tag) {
            ActivityNavigationHandler(requireActivity()).navigateToGroup(tag)
        }
    }

    fun openMention(wallId: Long) {
        ActivityNavigationHandler(requireActivity()).openSelfOrFriendAccount(wallId, accountRepository.getAccount()!!.id.toLong())
    }

    /**
     * Dispatches on classifyLink: deep links are created with newTask and run through the nav
     * controller, mail opens a chooser, tel opens the dialer without placing a call, and web uses
     * a web view only when screenOrientation is true.
     */
    fun openLink(url: String, newTask: Boolean, screenOrientation: Boolean, replaceStack: Boolean,postId:String) {
        val activity = requireActivity()
        val type = classifyLink(url)
        when (type) {
            LinkOpener.LinkType.deeplink -> {
                val arguments = deepLinkExecutor.create(url, newTask)
                deepLinkExecutor.execute(DeepLinkNavigationImpl(DeepLinkNavigator(activity, activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let { NavHostFragment.findNavController(it) }), ActivityNavigationHandler(activity)), false, arguments)
            }
            LinkOpener.LinkType.mail -> {
                if (android.net.MailTo.isMailTo(url)) {
                    val mt = android.net.MailTo.parse(url)
                    // Only the recipients of the parsed mailto are kept; any subject or body in
                    // the original link is replaced by an empty body.
                    var to = "mailto:" + mt.to + "?body=" + Uri.encode("")
                    val sendLog = Intent(Intent.ACTION_SENDTO, Uri.parse(to))
                    activity.startActivity(Intent.createChooser(sendLog, ""))
                }
            }
            LinkOpener.LinkType.tel -> {
                val dialer = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                activity.startActivity(dialer)
            }
            LinkOpener.LinkType.web -> {
                if (screenOrientation) {
                    ActivityNavigationHandler(activity).openWebView(url, false, false, newTask, false, false, "")
                } else {
                    ActivityNavigationHandler(activity).openUrlInBrowser(url)
                }
            }
            else -> {
            }
        }
    }


    /**
     * Maps each view model subject to its handler; messagePipe is handed to bindObservable with
     * every subscription.
     */
    fun bindEvents() {
        val scope = ScopeKey.VIEW
        bindObservable(scope, wallViewModel.getRequestCodeSubject(), this::openComment, messagePipe)
        bindObservable(scope, wallViewModel.getAvatarUserIdSubject(), this::openProfile, messagePipe)
        bindObservable(scope, wallViewModel.getImageListSubject(), this::openImages, messagePipe)
        bindObservable(scope, wallViewModel.getVideoSubject(), this::openVideo, messagePipe)
        bindObservable(scope, wallViewModel.getGifSubject(), this::openGif, messagePipe)
        bindObservable(scope, wallViewModel.getImageSelectionSubject(), this::openEditPost, messagePipe)
        bindObservable(scope, wallViewModel.getCommentsSubject(), this::openMembers, messagePipe)
        bindObservable(scope, wallViewModel.getDeletedPostIdSubject(), this::openGroup, messagePipe)
        bindObservable(scope, wallViewModel.getLinkSubject(), this::openExternalLink, messagePipe)
        bindObservable(scope, wallViewModel.getWallIdSubject(), this::openMention, messagePipe)
        bindObservable(scope, wallViewModel.getHashTagSubject(), this::openHashTag, messagePipe)
        bindObservable(scope, wallViewModel.getButtonSubject(), this::executeButtonAction, messagePipe)
        bindObservable(scope, wallViewModel.getPostImageLinkSubject(), this::openImageLink, messagePipe)
        bindObservable(scope, wallViewModel.getShareLinkSubject(), this::showShare, messagePipe)
    }

    /**
     * Disposes every subscription that bindEvents registered under the VIEW scope.
     */
    fun unbindView() {
        disposeScope(ScopeKey.VIEW)
    }
}
