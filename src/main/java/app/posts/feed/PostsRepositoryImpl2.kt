/*
 * Implements the wall post service on top of a remote posts API, turning post DTOs into WallPost
 * models and keeping a shared list state for the current feed. Feed loads go through
 * handlePostsResponse. It enriches each page with like, poll-vote and badge lookups, maps it,
 * merges in locally pending uploads and then replaces or appends into a ListState. Observers read
 * that state through observePosts and failures through observeErrors. Single-post actions (like,
 * unlike, delete, report, share links, notification blocks) instead return Observables of Result,
 * shaped by small Function objects. Like and unlike are followed by a fresh fetch of the post, and
 * each fetched post is written to the post cache.
 */
package app.posts.feed

import android.annotation.SuppressLint
import android.graphics.Typeface
import app.account.mapping.CommentListResult
import app.feed.post.mapper.PostMapper
import app.feed.post.mapper.PostMapper2
import app.inapp.event.InAppEvent
import app.inapp.event.InAppEventBus
import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import app.posts.feed.PostsResponse2 as PostsPage
import app.resources.result.Result
import app.resources.result.map
import app.resources.result.mapSuccess
import app.resources.result.toBasicError
import app.api.posts.PostsRepository as PostsService
import app.resources.core.service.upload.UploadService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import okhttp3.ResponseBody
import posts.cache.PostCache
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportResponseDto

/**
 * selectImage is a plain constructor parameter rather than a property because it is only read
 * while building postMapper.
 */
class PostsRepositoryImpl2(
        private val postsService: PostsService,
        private val typeface: Typeface,
        private val uploadeService: UploadService,
        private val postsCache: PostCache,
        selectImage: (ImageVersions2, Float) -> ImageVersion2,
        private val discipleEventBus: InAppEventBus,
        val postUploadedRepository: PendingGroupPostsSource
) : WallPostService {

    /**
     * Continuation for the like call. An error is passed on as a single Result.Error. A success
     * discards the response body and refetches the post, so the emitted WallPost carries freshly
     * attached likes, votes and badges.
     */
    internal inner class RefreshAfterLikeMapper constructor(private val postId: String) : Function<Result<BasicError, ResponseBody>, ObservableSource<out Result<BasicError, WallPost>>> {

        override fun apply(it: Result<BasicError, ResponseBody>): ObservableSource<out Result<BasicError, WallPost>> {
            return it.fold(
                    {
                        LikeErrorPassThrough.invoke(it)
                    },
                    {
                        RefreshPostAfterLike(postId).invoke(it)
                    }
            )
        }

        /**
         * Inner so it can call the enclosing repository's fetchPost.
         */
        private inner class RefreshPostAfterLike constructor(private val postId : String) : (ResponseBody) -> Observable<Result<BasicError, WallPost>> {
            override fun invoke(body: ResponseBody): Observable<Result<BasicError, WallPost>> {
                return fetchPost(postId, true)
            }
        }
    }

    /**
     * It needs no outer state, so it is a singleton object. It wraps the error in a one-item
     * Observable so both fold branches return the same type.
     */
    private object LikeErrorPassThrough : (BasicError) -> Observable<Result<BasicError, WallPost>> {
        override fun invoke(p1: BasicError): Observable<Result<BasicError, WallPost>> {
            return Observable.just(Result.Error(p1))
        }
    }

    /**
     * Same flow as RefreshAfterLikeMapper, but for a call returning a full Retrofit Response. The
     * response itself is ignored, and only success or error decides the branch.
     */
    internal inner class RefreshAfterUnlikeMapper constructor(private val postId: String) : Function<Result<BasicError, Response<ResponseBody>>, ObservableSource<out Result<BasicError, WallPost>>> {

        override fun apply(it: Result<BasicError, Response<ResponseBody>>): ObservableSource<out Result<BasicError, WallPost>> {
            return it.fold(
                    {
                        UnlikeErrorPassThrough.invoke(it)
                    },
                    {
                        RefreshPostAfterUnlike(postId).invoke(it)
                    }
            )
        }

        private inner class RefreshPostAfterUnlike constructor(private val postId : String) : (Response<ResponseBody>) -> Observable<Result<BasicError, WallPost>> {
            override fun invoke(response: Response<ResponseBody>): Observable<Result<BasicError, WallPost>> {
                return fetchPost(postId, false)
            }
        }
    }

    private object UnlikeErrorPassThrough : (BasicError) -> Observable<Result<BasicError, WallPost>> {
        override fun invoke(p1: BasicError): Observable<Result<BasicError, WallPost>> {
            return Observable.just(Result.Error(p1))
        }
    }

    /**
     * Fetches one post, runs it through processPost (likes, votes, mapping, badges, cache) and
     * emits it. A Result error passes through map untouched, and a thrown error becomes
     * Result.Error via PostFetchErrorMapper.
     */
    fun fetchPost(postId: String, liked: Boolean?): Observable<Result<BasicError, WallPost>> {
        return postsService.getPost(postId).toObservable()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map {
                    it.map {
                        // processPost makes blocking lookups; they run on the io scheduler because
                        // this map sits after observeOn(Schedulers.io()).
                        processPost(listOf(it.post)[0]!!)
                    }
                }
                .onErrorReturn(PostFetchErrorMapper)
    }

    /**
     * Sends an unlike for the post, then refetches it on success; a failed unlike yields its error
     * without a refetch.
     */
    override fun loadPost(postId: String) = postsService.unlikePost(postId).toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(RefreshAfterUnlikeMapper(postId))

    /**
     * Sends a like for the post, then refetches it on success.
     */
    override fun loadPostFromLink(postId: String) = postsService.likePost(postId).toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap(RefreshAfterLikeMapper(postId))

    /**
     * Emits the shared wall state filled by handlePostsResponse and loadPaginatedWall.
     */
    override fun observePosts() = wallManager.publishList

    /**
     * Feed failures from handlePostsResponse arrive here; as a PublishSubject it only delivers
     * errors raised after subscription.
     */
    override fun observeErrors() = errorSubject

    /**
     * True while the wall state holds a name, the value loadNextPage uses as the next-page key.
     */
    override fun isLoading() = wallManager.name != null

    /**
     * Replaces the wall with the recent posts for userId; integer is forwarded to getRecentPosts
     * as is.
     */
    override fun updatePostVotes(userId: String, integer: Int?) {
        handlePostsResponse(postsService.getRecentPosts(userId, integer), false, showLoader = true)
    }

    /**
     * Replaces the wall with the combined feed, with pending uploads merged in via
     * mergePendingPosts.
     */
    override fun getOneFeed() {
        handlePostsResponse(postsService.getOneFeed(), false, includePending = true)
    }

    override fun getPostsWithHashtag(text: String) {
        handlePostsResponse(postsService.getPostsWithHashtag(text), false)
    }



    /**
     * On success the response body is replaced by postId, so callers learn which post was blocked.
     */
    override fun createPostNotificationBlock(postId: String) = postsService.createPostNotificationBlock(postId).toObservable()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map(PostIdMapper(postId))

    /**
     * Requests the page named by the wall state and appends it; does nothing when the state holds
     * no name.
     */
    override fun clearPosts() {
        loadNextPage(wallManager)
    }

    /**
     * A positive filterValue is treated as a minimum post count and starts the multi-page loader;
     * zero or negative loads one page. With sortType "recent_posts" that page is merged with
     * pending group posts for wall, because sortType becomes the name and wall the groupKey.
     */
    override fun loadFeedPage(wall: String, sortType: String, assetType: String, filterValue: Int) {
        if (filterValue > 0) {
            loadPaginatedWall(wall, sortType, assetType, filterValue)
        } else {
            handlePostsResponse(postsService.getWallPosts(wall, sortType, assetType), false, name = sortType, groupKey = wall)
        }
    }

    /**
     * Shared list state behind observePosts and the default target of handlePostsResponse.
     */
    private val wallManager: ListState<WallPost> = DefaultListState<WallPost>()

    private val errorSubject : PublishSubject<BasicError> = PublishSubject.create()

    /**
     * The poll id is sent as a string, and the service Result is returned unmapped.
     */
    override fun votePoll(pollId: Long): Observable<Result<BasicError, PollVoteResponseDto>> {
        return postsService.voteOnPoll(pollId.toString()).toObservable()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Calls the delete endpoint. On success DeletePostMapper publishes a DeletePost event, evicts
     * the cache entry and emits the postId; groupKey only travels into that event.
     */
    override fun reportPost(postId: String, groupKey: String): Observable<Result<BasicError, String>> {
        return postsService.deletePost(postId).toObservable()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(DeletePostMapper(postId, groupKey))
    }


    /**
     * Built from the constructor's typeface and selectImage; shared by handlePostsResponse and
     * processPost.
     */
    private val postMapper = PostMapper2(typeface, selectImage)

    /**
     * Submits a report built from reason and postId and maps the reply to a CommentListResult
     * through ReportMapper.
     */
    override fun loadPostStats(reason: String, postId: String) = postsService.reportPost(ReportRequestDto(reason, postId)).toObservable()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map(ReportMapper)

    /**
     * The mapped WallPost is discarded. The call matters for its side effects: the DTO gets like
     * and vote flags, and the mapped post goes into the cache.
     */
    override fun addPost(post: PostDto) {
        processPost(post)
    }

    /**
     * Ids are strings at the service layer, so the Long is converted before fetching.
     */
    override fun loadPostById(postId: Long): Observable<Result<BasicError, WallPost>> {
        return fetchPost(postId.toString(), false)
    }

    /**
     * A successful reply is converted with PostMapper.toShareLink; errors pass through.
     */
    override fun createShareLink(postId: String): Observable<Result<BasicError, ShareLink>> {
        return postsService.getShareLink(postId).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(ShareLinkMapper)
    }

    /**
     * Same shape as createPostNotificationBlock: success yields the postId.
     */
    override fun deletePostNotificationBlock(postId: String): Observable<Result<BasicError, String>> {
        return postsService.deletePostNotificationBlock(postId).toObservable()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(NotificationBlockMapper(postId))
    }

    /**
     * On success emits only the reply's postNotificationBlock flag.
     */
    override fun getPostNotificationBlock(postId: String): Observable<Result<BasicError, Boolean>> {
        return postsService.getPostNotificationBlock(postId).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(NotificationBlockStatusMapper)
    }

    /**
     * Fire-and-forget: the Disposable is not kept, and results reach callers only through the
     * target state or errorSubject. Likes and votes mutate the DTOs, so they must run before
     * mapPost. Badges are written to the mapped WallPost authors, so they run after.
     */
    @SuppressLint("CheckResult")
    private fun handlePostsResponse(response: Single<PostsResponseDto>, append: Boolean,
                          state: ListState<WallPost> = wallManager, name : String = "",
                          showLoader: Boolean = false, groupKey: String? = null,
                          authorId: String? = null, includePending: Boolean = false) {
        response
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map<Result<BasicError, PostsPage>> {
                    attachLikes(it.posts)
                    attachVotes(it.posts)
                    val posts =  it.posts.map { postMapper.mapPost(it) }.toList()
                    attachBadges(posts)
                    // When meta is null, nextPage is null too.
                    Result.Success(PostsPage(posts, it.meta?.next))
                }
                .onErrorReturn(FeedErrorMapper)
                .subscribe(
                        FeedResultConsumer(groupKey, name, authorId, includePending, append, state)
                )
    }

    /**
     * Sits after the map, so it also catches exceptions thrown by the like, vote or badge lookups;
     * any failure ends as a Result.Error sent to errorSubject.
     */
    private object FeedErrorMapper : Function<Throwable, Result<BasicError, PostsPage>> {
        override fun apply(it: Throwable): Result<BasicError, PostsPage> = Result.Error(it.toBasicError())
    }

    /**
     * Carries one request's load options to the point where its page arrives. A new consumer is
     * built per request, so overlapping loads keep their own settings.
     */
    private inner class FeedResultConsumer constructor(private val groupKey: String?, private val name : String,
        private val authorId: String? = null, private val includePending: Boolean,
                                                       private val append: Boolean, private val state: ListState<WallPost>) : Consumer<Result<BasicError, PostsPage>> {
        override fun accept(result: Result<BasicError, PostsPage>) {
            result.fold(FeedErrorHandler(), FeedSuccessHandler())
        }

        private inner class FeedErrorHandler : (BasicError) -> Unit {
            override fun invoke(it: BasicError) {
                errorSubject.onNext(it)
            }
        }

        /**
         * The first matching merge wins. A group merge needs both a groupKey and the name
         * "recent_posts", so a group page under another sort name is kept as fetched; authorId is
         * checked next and includePending last.
         */
        private inner class FeedSuccessHandler : (PostsPage) -> Unit {
            override fun invoke(it: PostsPage) {
                // Merges locally pending uploads into the fetched page where they belong.
                val list = if (groupKey != null && name == "recent_posts") {
                    postUploadedRepository.mergeGroupPosts(groupKey, it.posts)
                } else if (authorId != null) {
                    postUploadedRepository.mergeAuthorPosts(authorId, it.posts)
                } else if (includePending) {
                    postUploadedRepository.mergePendingPosts(it.posts)
                } else {
                    it.posts
                }
                // append adds to the existing records for later pages; otherwise the list is
                // replaced. Both pass nextPage as the state's name, which loadNextPage later
                // reads.
                if (append) {
                    state.addItemsNamed(list, it.nextPage)
                } else {
                    state.replaceAllNamed(list, it.nextPage)
                }
            }
        }
    }

    /**
     * Side effects only happen on success because they sit inside Result.map; an error result
     * passes through without touching the cache or the event bus.
     */
    private inner class DeletePostMapper constructor(private val postId: String, private val groupKey: String) : Function<Result<BasicError, Response<ResponseBody>>, Result<BasicError, String>> {

        override fun apply(it: Result<BasicError, Response<ResponseBody>>): Result<BasicError, String> {
            return it.map(DeletePostAction(postId, groupKey))
        }

        private inner class DeletePostAction constructor(private val postId: String, private val groupKey: String) : (Response<ResponseBody>) -> String {
            override fun invoke(response: Response<ResponseBody>): String {
                discipleEventBus.publish(InAppEvent.DeletePost(postId, groupKey))
                postsCache.removePost(postId)
                return postId
            }
        }
    }

    /**
     * Any success body is dropped and replaced with postId; errors are kept.
     */
    private inner class PostIdMapper constructor(private val postId: String) : Function<Result<BasicError, ResponseBody>, Result<BasicError, String>> {

        override fun apply(it: Result<BasicError, ResponseBody>): Result<BasicError, String> {
            return it.mapSuccess {
                Result.Success(postId)
            }
        }
    }

    /**
     * Same mapping as PostIdMapper, used for the delete-block call.
     */
    private inner class NotificationBlockMapper constructor(private val postId: String) : Function<Result<BasicError, ResponseBody>, Result<BasicError, String>> {

        override fun apply(it: Result<BasicError, ResponseBody>): Result<BasicError, String> {
            return it.mapSuccess {
                Result.Success(postId)
            }
        }

    }

    /**
     * It holds no state, so one instance serves every call, as with the other object mappers.
     */
    private object NotificationBlockStatusMapper : Function<Result<BasicError, NotificationBlockResponseDto>, Result<BasicError, Boolean>> {

        override fun apply(it: Result<BasicError, NotificationBlockResponseDto>): Result<BasicError, Boolean> {
            return it.mapSuccess(PostNotificationBlockExtractor)
        }

        private object PostNotificationBlockExtractor : (NotificationBlockResponseDto) -> Result<BasicError, Boolean> {
            override fun invoke(p1: NotificationBlockResponseDto): Result<BasicError, Boolean> {
                return Result.Success(p1.postNotificationBlock)
            }
        }
    }

    private object ShareLinkMapper : Function<Result<BasicError, PostShareLinkResponseDto>, Result<BasicError, ShareLink>> {

        override fun apply(it: Result<BasicError, PostShareLinkResponseDto>): Result<BasicError, ShareLink> {
            return it.mapSuccess(ShareLinkExtractor)
        }

        private object ShareLinkExtractor : (PostShareLinkResponseDto) -> Result<BasicError, ShareLink> {

            override fun invoke(p1: PostShareLinkResponseDto): Result<BasicError, ShareLink> {
                return Result.Success(PostMapper.toShareLink(p1.postShareLink))
            }
        }
    }

    /**
     * Turns a thrown error from fetchPost's chain, including exceptions from processPost, into
     * Result.Error. The Observable then emits it and completes instead of failing.
     */
    private object PostFetchErrorMapper : Function<Throwable, Result<BasicError, WallPost>> {

        override fun apply(it: Throwable): Result<BasicError, WallPost> {
            return Result.Error(it.toBasicError())
        }
    }


    private object ReportMapper : Function<Result<BasicError, ReportResponseDto>, Result<BasicError, CommentListResult>> {
        override fun apply(it: Result<BasicError, ReportResponseDto>): Result<BasicError, CommentListResult> {
            return it.mapSuccess(ReportExtractor)
        }

        private object ReportExtractor : (ReportResponseDto) -> Result<BasicError, CommentListResult> {
            override fun invoke(p1: ReportResponseDto): Result<BasicError, CommentListResult> {
                return Result.Success(PostMapper.toReport(p1.report))
            }
        }
    }


    // Loads further pages until enough posts arrived or no next page remains, then publishes them to the wall.
    @SuppressLint("CheckResult")
    private fun loadPaginatedWall(pageId : String, tabName : String, filterType: String, totalPosts: Int) {
        // A private state collects the pages, so partial results are not published to wallManager;
        // only the final list is copied over.
        val state = DefaultListState<WallPost>()

        wallManager.clear()

        handlePostsResponse(postsService.getWallPosts(pageId, tabName, filterType), false,
                state, tabName, groupKey = pageId)

        // Example: totalPosts 20 and a first page of 12 records with a next-page name gives 12 <
        // 20, so another page is requested. Once a Refreshing state holds 20 or more records, or
        // no name remains, those records and the name are copied into wallManager. States other
        // than Refreshing are ignored.
        state.publishList.subscribe(Consumer {
            if (it is RecordsState.Refreshing) {
                if (it.records.size < totalPosts && state.name != null ) {
                    loadNextPage(state)
                    return@Consumer
                } else {
                    wallManager.replaceAllNamed(it.records, state.name)
                }
            }
        })
    }

    /**
     * The state's name serves as the next-page key. The state is cleared before the request, and
     * the page is then appended to it; with no name nothing is fetched.
     */
    fun loadNextPage(endlessManager: ListState<WallPost>) {

        val name = endlessManager.name
        if (name != null) {
            endlessManager.clear()
            handlePostsResponse(postsService.nextPage(name), true, endlessManager)
        }
    }

    /**
     * Enriches, maps and caches a single DTO; the DTO itself is mutated in place by attachLikes
     * and attachVotes.
     */
    private fun processPost(post: PostDto) : WallPost {
        attachLikes(listOf(post))
        attachVotes(listOf(post))
        val postWall = postMapper.mapPost(post)
        attachBadges(listOf(postWall))
        postsCache.putPost(postWall)
        return postWall
    }

    /**
     * Looks up badges for all posts in one call with deduplicated ids. A post with no entry gets
     * an empty badge list, replacing whatever its author held.
     */
    private fun attachBadges(list: List<WallPost>) {
        val ids = list.map { it.id.toLong() }
        if (ids.isNotEmpty()) {
            val tabNewStatus = postsService.getBadges(ids.toSet().toLongArray()).badges.map { it.postId to it.badges }.toMap()
            list.forEach {
                it.author.badges = tabNewStatus[it.id].orEmpty()
            }
        }
    }

    /**
     * Example: ids 5, 7, 5 are sent once as 5 and 7. If only 7 comes back as liked, post 7 gets
     * liked = true and post 5 keeps its current flag, since nothing is set to false.
     */
    private fun attachLikes(list: List<PostDto>) {
        val ids = postMapper.collectPostIds(list)
        if (ids.isNotEmpty()) {
            postsService.getLikes("Post", ids.toSet().toLongArray()).likes
                    .map { it.likeableId }
                    .toHashSet()
                    .let { posts ->
                        list.filter { posts.contains(it.id) }.forEach { it.liked = true }
                    }
        }
    }

    /**
     * Vote flags live on poll questions. Each question of each poll whose id is among the returned
     * vote questionIds is marked voted; posts without a poll are skipped, and unmatched questions
     * keep their flag.
     */
    private fun attachVotes(list: List<PostDto>) {
        val ids = postMapper.collectQuestionIds(list)
        if (ids.isNotEmpty()) {
            postsService.getPollVotes(ids.toSet().toLongArray()).votes
                    .map { it.questionId }
                    .toHashSet()
                    .let { ids ->
                        list.filter { it.poll != null }
                                .flatMap { it.poll?.questions.orEmpty() }
                                .filter { ids.contains(it.id) }
                                .forEach { it.voted = true }
                    }
        }
    }
}
