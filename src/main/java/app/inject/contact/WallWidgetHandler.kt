/*
 * Turns user actions on feed post widgets into either direct repository requests or emissions on
 * PublishSubjects that an observing screen subscribes to through the getters. Each WallListener
 * callback reads the clicked item's view-model state. It then either pushes a value into a subject
 * or builds a short-lived presenter or action object that does the work. Network calls run on the
 * io scheduler, deliver on the Android main thread and are registered with requestTrash so the
 * host can dispose of them. Errors and results surface through the shared message LiveData.
 * Subjects replay nothing, so observers must subscribe before callbacks fire or those events are
 * lost.
 */
package app.inject.contact

import android.content.Context
import app.avatar.AvatarController
import app.button.ButtonController
import app.button.ButtonData
import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuItem
import app.feed.post.WallItemVM
import app.feed.post.WallListener
import app.haptics.ImageCallback
import app.inject.PollVotedEvent
import app.bus.RxBus
import app.link.LinkDataHolder
import app.media.picker.PickerRequestCode
import app.message.MessagePresenter
import app.message.onSuccess
import app.message.postThrowable
import app.poll.PollWidgetViewModel
import app.poll.core.PollEntry
import app.post.action.CommentOpenPresenter
import app.post.action.PostMutePresenter
import app.post.action.PostNotificationUpdatePresenter
import app.post.action.ReportPostAction
import app.post.action.ShareLinkAction
import app.post.author.AuthorViewModel
import app.post.data.EditPostData
import app.post.data.VideoOpenData
import app.post.like.PostLikePresenter
import app.posts.feed.PostImageLink
import app.posts.feed.PostMedia
import app.posts.feed.PostMediaType
import app.posts.feed.WallPostService
import app.ui.subscription.SubscriptionGate
import account.auth.AccountService2
import app.resources.result.Result
import core.disposable.DisposableHost
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import posts.cache.PostCache
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto

/**
 * Only isDetailView, feedType and groupKey change behaviour between instances: they decide which
 * analytics event button and link clicks log. Everything else is injected collaborators or the
 * subjects below.
 */
open class WallWidgetHandler(
        private val context: Context,
        private val analyticsEvents: AnalyticsEventsFacade,
        private val postsCache: PostCache,
        private val heptic: ImageCallback,
        private val subscriptionVm: SubscriptionGate,
        private val message: MutableLiveData<MessagePresenter.Message>,
        private val requestTrash: DisposableHost,
        private val postsRepository: WallPostService,
        private val accountRepository: AccountService2,
        private val isDetailView: Boolean,
        private val feedType: FeedType?,
        private val groupKey: String) :
        WallListener {
    /**
     * Carries (post id, expanded, request code) from the CommentOpenPresenter callbacks, always
     * emitted after the post has been put into postsCache.
     */
    private val requestCodeSubject = PublishSubject.create<Triple<Long, Boolean, PickerRequestCode>>()
    private val shareLinkSubject = PublishSubject.create<Pair<WallItemVM, ShareLink>>()
    private val hashTagSubject = PublishSubject.create<String>()
    private val imageSelectionSubject = PublishSubject.create<EditPostData>()
    private val avatarUserIdSubject = PublishSubject.create<Long>()
    private val hashTagSubject2 = PublishSubject.create<String>()
    private val wallIdSubject = PublishSubject.create<Long>()
    private val deletedPostIdSubject = PublishSubject.create<String>()
    private val linkSubject = PublishSubject.create<ExternalLink>()
    private val postImageLinkSubject = PublishSubject.create<PostImageLink>()
    private val buttonSubject = PublishSubject.create<Triple<String, Boolean, ButtonData>>()
    /**
     * Pairs the post's image URLs, which may contain nulls, with the index the user tapped.
     */
    private val imageListSubject = PublishSubject.create<Pair<ArrayList<String?>, Int>>()
    private val gifSubject = PublishSubject.create<String?>()
    private val videoSubject = PublishSubject.create<VideoOpenData>()
    private val authorSubject = PublishSubject.create<String>()

	/**
	 * Each getter returns the subject instance itself rather than a read-only Observable, so
	 * callers can also push into it. getCommentsSubject exposes hashTagSubject, while
	 * getHashTagSubject exposes hashTagSubject2.
	 */
	fun getDeletedPostIdSubject() = deletedPostIdSubject
	fun getHashTagSubject() = hashTagSubject2
	fun getPostImageLinkSubject() = postImageLinkSubject
	fun getImageListSubject() = imageListSubject
	fun getCommentsSubject() = hashTagSubject
	fun getAvatarUserIdSubject() = avatarUserIdSubject
	fun getWallIdSubject() = wallIdSubject
	fun getVideoSubject() = videoSubject
	fun getAuthorSubject() = authorSubject
	fun getShareLinkSubject() = shareLinkSubject
	fun getButtonSubject() = buttonSubject
	fun getMessage() = message
	fun getRequestCodeSubject() = requestCodeSubject
	fun getImageSelectionSubject() = imageSelectionSubject
	fun getLinkSubject() = linkSubject
	fun getGifSubject() = gifSubject

	// Opens the image link if there is one, else the images, the first gif or the first video of the post
	private fun dispatchMedia(postId: String, liked: Boolean, medias: List<PostMedia>,
                              postImageLink: PostImageLink, index: Int) {
        // A non-empty image link wins over all media. For example, a post with a link URL and
        // three images emits only the link. A null or "" URL falls through to the media checks.
        if (!postImageLink.url.isNullOrEmpty()) {
            postImageLinkSubject.onNext(postImageLink)
        } else {
            // Media are split by type. Types other than IMAGE, GIF and VIDEO are ignored, so a
            // post holding none of these emits nothing at all.
            val images = medias.filter { it.type == PostMediaType.IMAGE }.map { it.url }
            val gifs = medias.filter { it.type == PostMediaType.GIF }
            val videos = medias.filter { it.type == PostMediaType.VIDEO }
			// Priority is images, then the first gif, then the first video. With medias = [VIDEO,
			// GIF], the gif URL is emitted and the video is never opened.
			if (images.isNotEmpty()) {
                // The index is forwarded unchanged from the caller.
                imageListSubject.onNext(Pair(ArrayList(images), index))
            } else if (gifs.isNotEmpty()) {
                val media = gifs[0]
                gifSubject.onNext(media.url)
            } else if (videos.isNotEmpty()) {
                // Only the first video is opened. Its liked flag comes from the item's current
                // social-action state at click time.
                videoSubject.onNext(VideoOpenData(postId = postId,
                        videoId = videos[0].id,
                        checkForAds = videos[0].checkForAd,
                        liked = liked))
            }
        }
    }

    override fun onWallItemEvent(avatarWidgetVm: AvatarController) {
        // A null userId emits nothing.
        avatarWidgetVm.userId?.let {
            avatarUserIdSubject.onNext(it.toLong())
        }
    }

    override fun onButtonWidgetClick(wallWidgetVM: WallItemVM, buttonWidgetVM: ButtonController) {
        // When the button controller holds no data, neither analytics nor the button emission
        // happens.
        buttonWidgetVM.data.value?.let {
            // The detail view always logs the detail event. A feed logs only when groupKey is
            // non-empty, with feedType defaulting to group. With isDetailView false and groupKey
            // "", no event is logged, but the button is still emitted below.
            if (isDetailView) {
                analyticsEvents.postDetailActionButton(wallWidgetVM.postId)
            } else if (!isDetailView && !groupKey.isEmpty()) {
                analyticsEvents.postFeedActionButton(wallWidgetVM.postId,
                        feedType ?: FeedType.group,
                        groupKey)
            }

            // Emits post id, featured flag and the button data for the observer to act on.
            buttonSubject.onNext(Triple(wallWidgetVM.postId,
                    wallWidgetVM.featured,
                    it))
        }
    }

    override fun onMenuItemClick(wallWidgetVM: WallItemVM,
                                 dotMenuWidgetVM: DotMenuController,
                                 item: DotMenuItem,
                                 isOwnerHasCompLink: Boolean?,
                                 location: IntArray?) {
        // Dispatches on the menu item id. Ids 2 and 4 run identical edit steps, and ids 3 and 5
        // run identical deletePost calls. Any other id does nothing.
        when (item.id) {
            0 -> {
                ReportPostAction(context, postsRepository, message)
                        .reportPost(wallWidgetVM.postId)
            }
            1 -> {
                PostNotificationUpdatePresenter(context, requestTrash, postsRepository,
                        message).updateNotificationBlock(wallWidgetVM.postId, isOwnerHasCompLink)
            }
            2 -> {
                // The post is cached before the emission. Subjects deliver synchronously on the
                // calling thread, so a subscriber reading postsCache during onNext already finds
                // it.
                postsCache.putPost(wallWidgetVM.post)
                // The hashtag falls back to groupKey and the content to "". Only timestamps of
                // timed poll entries are kept. A null location becomes IntArray(2), i.e. [0, 0].
                val editData = EditPostData(wallWidgetVM.postId,
                        wallWidgetVM.selectedHashTag ?: groupKey,
                        wallWidgetVM.paragraphWidgetVM.data.value?.content ?: "",
                        wallWidgetVM.paragraphWidgetVM.data.value?.entries.orEmpty().filterIsInstance<PollEntry.TimedPollEntry>().map { it.timestamp },
                        location ?: IntArray(2))
                imageSelectionSubject.onNext(editData)
            }
            3 -> {
                // Here a missing hashtag falls back to "" rather than groupKey. It reaches
                // deletePost as its groupKey parameter, which shadows the property.
                deletePost(wallWidgetVM.postId, wallWidgetVM.selectedHashTag ?: "")
            }
            5 -> {
                deletePost(wallWidgetVM.postId, wallWidgetVM.selectedHashTag ?: "")
            }
            4 -> {
                postsCache.putPost(wallWidgetVM.post)
                val editData = EditPostData(wallWidgetVM.postId,
                        wallWidgetVM.selectedHashTag ?: groupKey,
                        wallWidgetVM.paragraphWidgetVM.data.value?.content ?: "",
                        wallWidgetVM.paragraphWidgetVM.data.value?.entries.orEmpty().filterIsInstance<PollEntry.TimedPollEntry>().map { it.timestamp },
                        location ?: IntArray(2))
                imageSelectionSubject.onNext(editData)
            }
            else -> {
            }
        }
    }

    override fun onHashTagClick(wallWidgetVM: WallItemVM, hashTag: String) {
        hashTagSubject2.onNext(hashTag)
    }

    override fun onCountClick(wallWidgetVM: WallItemVM, authorId: Long) {
        wallIdSubject.onNext(authorId)
    }

    override fun onImageSelected(wallWidgetVM: WallItemVM,
                                 allImages: List<PostMedia>,
                                 postImageLink: PostImageLink,
                                 index: Int) {
        // Media dispatch happens only inside the runIfSubscribed block, so whether anything opens
        // depends on SubscriptionGate. The item's expanded flag and true are passed through as its
        // other arguments.
        subscriptionVm.runIfSubscribed({
            dispatchMedia(wallWidgetVM.postId, wallWidgetVM.socialActionVM.isLiked,
                    allImages, postImageLink, index)
        }, wallWidgetVM.expanded, true)
    }

    override fun onCommentsClick(wallWidgetVM: WallItemVM) {
        if (wallWidgetVM.socialActionVM.likeCount > 0) {
            hashTagSubject.onNext(wallWidgetVM.postId)
        }
    }

    override fun onMenuOpened(wallWidgetVM: WallItemVM, dotMenuWidgetVM: DotMenuController) {
        // A fresh presenter is built on every menu open and given the dot menu controller. The
        // author name falls back to "" when author data is not loaded.
        PostMutePresenter(requestTrash, accountRepository, postsRepository,
                dotMenuWidgetVM, message)
                .mutePost(wallWidgetVM.postId,
                        wallWidgetVM.authorWidgetVM.authorData.value?.name ?: "")
    }

    override fun onReadMoreClick(wallWidgetVM: WallItemVM) {
        // onReadMoreClick, onItemClick and onReportClick build the same presenter. Its callback
        // caches the post and then emits on requestCodeSubject. Whether the callback runs is
        // decided inside CommentOpenPresenter.
        CommentOpenPresenter(subscriptionVm,
                { id: Long, expanded: Boolean, code: PickerRequestCode ->
					postsCache.putPost(wallWidgetVM.post)
					requestCodeSubject.onNext(Triple(id, expanded, code)) },
				message)
				.openComment(wallWidgetVM.postId,
						wallWidgetVM.expanded, wallWidgetVM.menuOpen)
    }

    override fun onItemClick(wallWidgetVM: WallItemVM) {
        CommentOpenPresenter(subscriptionVm,
                { id: Long, expanded: Boolean, code: PickerRequestCode
                    ->
					postsCache.putPost(wallWidgetVM.post)
					requestCodeSubject.onNext(Triple(id, expanded, code)) },
				message)
				.openComment(wallWidgetVM.postId,
						wallWidgetVM.expanded, wallWidgetVM.menuOpen)
    }

    override fun onRetryClick(wallWidgetVM: WallItemVM) {
        // The callback pairs the clicked item with the ShareLink returned by the action, so the
        // observer knows which post it belongs to.
        ShareLinkAction(requestTrash,
                postsRepository,
                wallWidgetVM.socialActionVM,
                message)
                .shareLink(wallWidgetVM.postId) { shareLinkSubject.onNext(Pair(wallWidgetVM, it)) }
    }

    override fun onExpandChanged(wallWidgetVM: WallItemVM, expanded: Boolean) {
        // A new presenter is created per event. The expanded argument is forwarded as likePost's
        // second parameter.
        PostLikePresenter(requestTrash, postsRepository, wallWidgetVM, message)
                .likePost(wallWidgetVM.postId, expanded)
    }

    override fun onLinkClick(wallWidgetVM: WallItemVM,
                             linkWidgetVM: LinkDataHolder) {
        // Both the link data and its url must be non-null. Otherwise no analytics event is logged
        // and nothing is emitted.
        linkWidgetVM.linkData.value?.let {
            it.url?.let { link ->
                if (isDetailView) {
                    analyticsEvents.postDetailActionButton(wallWidgetVM.postId)
                } else if (!isDetailView && !groupKey.isEmpty()) {
                    analyticsEvents.postFeedActionButton(wallWidgetVM.postId,
                            feedType ?: FeedType.group,
                            groupKey)
                }

                // Carries the post id and featured flag with the url, so the observer can
                // attribute the opened link.
                linkSubject.onNext(ExternalLink(wallWidgetVM.postId, link,
                        wallWidgetVM.featured))
            }
        }
    }

    override fun onAuthorClick(wallWidgetVM: WallItemVM, author: AuthorViewModel) {
        // The id is read from the item's authorWidgetVM; the author argument is not used.
        avatarUserIdSubject.onNext(wallWidgetVM.authorWidgetVM.authorId.toLong())
    }

    override fun onReportClick(wallWidgetVM: WallItemVM) {
        CommentOpenPresenter(subscriptionVm, { id: Long, expanded: Boolean, code: PickerRequestCode ->
			postsCache.putPost(wallWidgetVM.post)
			requestCodeSubject.onNext(Triple(id, expanded, code))
		}, message)
				.openComment(wallWidgetVM.postId, wallWidgetVM.expanded, wallWidgetVM.menuOpen)
    }

    override fun onPollVoted(wallWidgetVM: WallItemVM,
                             pollWidgetVM: PollWidgetViewModel,
                             optionId: Long) {
        // The vote subscription is added to requestTrash, so disposing the host cancels a pending
        // vote.
        requestTrash.addDisposables(postsRepository.votePoll(optionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: Result<BasicError, PollVoteResponseDto> ->
                            response.onSuccess(message) {
                                // The widget is updated with the response before PollVotedEvent
                                // goes out, so listeners on the global bus see an already-updated
                                // widget for that post id.
                                pollWidgetVM.onVoteResponse(it)
                                RxBus.eventBus.post(PollVotedEvent(wallWidgetVM.postId))
                            }
                        },
                        { error -> postThrowable(message, error) }))
    }

    override fun onAuthorLinkClick(wallWidgetVM: WallItemVM, author: AuthorViewModel) {
        // A null selectedHashTag emits nothing.
        wallWidgetVM.selectedHashTag?.let {
            deletedPostIdSubject.onNext(it)
        }
    }

    /**
     * Shared by menu ids 3 and 5. The request runs through requestTrash like the other network
     * calls.
     */
    private fun deletePost(postId: String, groupKey: String) {
        val requestDson = postsRepository.reportPost(postId, groupKey)
        requestTrash.addDisposables(requestDson.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A Left result posts an ErrorMessage with postValue. A Right result emits the
                    // returned id on authorSubject.
                    it.fold(
                            { message.postValue(MessagePresenter.Message.ErrorMessage(it)) },
                            { postId -> authorSubject.onNext(postId) }
                    )
                }))
    }
}
