/*
 * Drives a post feed screen. It asks the posts repository to load a group, activity or hashtag
 * feed, and receives the repository's post and error streams on the main thread. Each refreshed
 * batch becomes wall item view models published through feedItems, while loadingState tracks
 * progress. Later calls patch that list by appending a paging placeholder, dropping or re-fetching
 * single posts, or toggling mute. dispose ends the two stream subscriptions started at
 * construction.
 */
package app.group.feed

import androidx.lifecycle.MutableLiveData
import app.resources.result.Result
import app.message.MessagePresenter
import app.list.state.RecordsState
import app.posts.feed.WallPostService as PostsRepository
import app.posts.feed.WallPost
import app.subscription.SubscriptionRepository
import app.wall.feed.FeedItem
import app.post.data.LoadState
import app.haptics.ImageCallback
import app.feed.post.WallItemVM
import app.feed.post.WallListener
import app.feed.post.pushPost
import app.wall.shimmer.LoadingMorePostVm
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.analytics.FeedType as AnalyticsFeedType
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType

class FeedPresenter(
    val messagePipe: MessagePresenter,
    private val postsRepository: PostsRepository,
    private val groupKey: String,
    private val heptic: ImageCallback,
    private val feedController: WallListener,
    private val subscriptionRepository: SubscriptionRepository,
    private val postBatchSize: Int,
    private val postBatchIndex: Int,
    private var currentGroup: Group?,
    private val isHashtagFeed: Boolean
) {
    private val disposables = CompositeDisposable()

    val feedItems = MutableLiveData<List<FeedItem>>()
    val loadingState = MutableLiveData<LoadState>()

    init {
        // Both streams are held so they can be disposed together, by dispose.
        disposables.addAll(
            postsRepository.observePosts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { state ->
                        (state as? RecordsState.Refreshing<WallPost>)?.let { result ->
                            mapPosts(result)
                            // Only a Refreshing state is mapped and ends loading; any other
                            // RecordsState is ignored and leaves loadingState as it was.
                            setLoadingState(LoadState.NONE)
                        }
                    },
                    {
                        // Under RxJava rules an error terminates the posts stream, so later
                        // batches are no longer received.
                        messagePipe.onThrowable(it)
                        setLoadingState(LoadState.NONE)
                    }),
            postsRepository.observeErrors()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    messagePipe.showError(it)
                    setLoadingState(LoadState.NONE)
                }
        )
    }

    /**
     * With no current group the type falls back to group, so only a group flagged isHashtag
     * reports hashtag.
     */
    fun getFeedType(): AnalyticsFeedType = currentGroup?.let {
        if (it.isHashtag) AnalyticsFeedType.hashtag else AnalyticsFeedType.group
    } ?: AnalyticsFeedType.group

    fun isActivityFeed() = currentGroup?.isActivityFeed ?: false

    fun getCurrentItems(): List<FeedItem> {
        return feedItems.value ?: emptyList()
    }

    /**
     * True when the current group's flags or the constructor's isHashtagFeed say so; the value is
     * passed to every pushPost call.
     */
    fun isActivityFeedOrHashtagFeed() =
        isActivityFeed() || getFeedType() == AnalyticsFeedType.hashtag || isHashtagFeed

    fun loadGroupFeed(sortType: SortType, page: Int, group: Group) {
        currentGroup = group
        setLoadingState(LoadState.LOADING)
        // The branch is chosen from the constructor's groupKey and the group's flags, while the
        // loads that need a key read group.key, which throws if it is null. Results do not come
        // back here but arrive through the observePosts stream from init.
        if (isHashtagKey(groupKey)) {
            postsRepository.getPostsWithHashtag(group.key!!)
        } else if (group.isActivityFeed) {
            postsRepository.getOneFeed()
        } else {
            postsRepository.loadFeedPage(group.key!!, sortType.value, "", page)
        }
    }

    /** The last posts shown, mapped again when the subscription changes what they show. */
    private var shownPosts: RecordsState.Refreshing<WallPost>? = null

    fun setSubscribed(subscribed: Boolean) {
        // Rebuilds every item from the last batch so each widget reads isSubscribed from
        // subscriptionRepository again; before any batch has arrived nothing happens.
        shownPosts?.let { mapPosts(it) }
    }

    private fun mapPosts(result: RecordsState.Refreshing<WallPost>) {
        // Kept so setSubscribed can map the same posts again.
        shownPosts = result
        val feedItems = result.records.map {
            val widget = WallItemVM(it.id, it.metadata.sponsored, heptic, feedController)

            widget.pushPost(
                postBatchSize,
                it,
                subscriptionRepository.isSubscribed(),
                postBatchIndex,
                isActivityFeedOrHashtagFeed(),
                true
            )

            FeedItem.WallItem(widget) as FeedItem
        }.toMutableList()
        // Replaces the whole list, which also removes any loading placeholder that loadNextPage
        // appended.
        setFeedItems(feedItems)
    }

    fun loadUserPosts(userId: String, page: Int) {
        postsRepository.updatePostVotes(userId, page)
    }

    fun loadNextPage() {
        // Requiring LoadState.NONE keeps a second call from starting while a page is already
        // loading.
        if (loadingState.value == LoadState.NONE && postsRepository.isLoading()) {
            setLoadingState(LoadState.LOADING_NEXT_PAGE)
            postsRepository.clearPosts()
            // Any earlier placeholder is removed first so the list ends with exactly one, for
            // example [A, B, Loading] becomes [A, B, Loading] rather than [A, B, Loading,
            // Loading].
            val updatedList = getCurrentItems()
                    .filter { it !is FeedItem.LoadingItem }
                    .toMutableList()
            updatedList.add(FeedItem.LoadingItem(LoadingMorePostVm()))
            setFeedItems(updatedList)
        }
    }

    fun refreshPost(postId: String) {
        // Only posts currently in the list are re-fetched, and the id must parse as a Long or
        // toLong throws.
        getCurrentItems().firstOrNull { it.id == postId }?.let {
            postsRepository.loadPostById(postId.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostFetchConsumer(postId), Consumer {
                    messagePipe.onThrowable(it)
                })
        }
    }

    fun removePost(postId: String) {
        val currentPosts = getCurrentItems()
        // When no wall item matches, removedPost is null, every item is kept, and a copy of the
        // list is still set.
        val removedPost = currentPosts.filterIsInstance(FeedItem.WallItem::class.java).firstOrNull { it.id == postId }
        setFeedItems(currentPosts.filter { it != removedPost })
    }

    /**
     * Ends the posts and errors subscriptions; the owning screen model calls it when it is cleared.
     */
    fun dispose() {
        disposables.dispose()
    }

    fun setFeedItems(newList: List<FeedItem>) {
        feedItems.value = newList
    }

    private fun setLoadingState(state: LoadState) {
        loadingState.value = state
    }

    fun updatePost(postId: String, postRaw: WallPost) {
        // The matching widget is updated in place; feedItems is not set again, so the post changes
        // only through the widget itself.
        val wallItem = feedItems.value?.filterIsInstance(FeedItem.WallItem::class.java)?.firstOrNull {
            it.id == postId
        }
        wallItem?.let {
            it.wallWidget.pushPost(
                postBatchSize,
                postRaw,
                subscriptionRepository.isSubscribed(),
                postBatchIndex,
                isActivityFeedOrHashtagFeed(),
                true
            )
        }
    }

    fun setPostsMuted(muted: Boolean) {
        feedItems.value?.filterIsInstance(FeedItem.WallItem::class.java)
            ?.forEach {
                // Sets the flag directly on each wall item currently in the list; other item kinds
                // are skipped.
                it.wallWidget.socialVM.muted = muted
            }
    }

    /**
     * Routes a single-post fetch result: a BasicError is shown through messagePipe, and a post is
     * pushed into the matching widget by updatePost.
     */
    inner class PostFetchConsumer(private val postId: String) : Consumer<Result<BasicError, WallPost>> {
        override fun accept(result: Result<BasicError, WallPost>) {
            result.fold(
                ifLeft = { messagePipe.showError(it) },
                ifRight = { postRaw ->
                    updatePost(postId, postRaw)
                },
            )
        }
    }
}
