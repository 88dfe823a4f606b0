/*
 * Keeps a paged feed of posts and runs single-post actions against a posts service. Each load
 * fetches DTOs on the IO scheduler, marks them liked or voted through extra likes and poll-vote
 * lookups, maps them to Post and attaches clickable mention and hashtag spans. Single-post calls
 * return an Either, while page loads push their records into a ListState whose name holds the
 * next-page cursor. Failed page loads go to errorSubject instead. Newly created posts that are
 * still processing are registered with both pending sources, and a new-post event is published for
 * each created post.
 */
package app.posts.feed

import android.annotation.SuppressLint
import android.graphics.Typeface
import app.posts.feed.Hashtag as HashtagDto2
import app.posts.feed.Mention as MentionDto2
import app.feed.post.mapper.PostMapper
import app.feed.post.mapper.PostMapper2
import app.inapp.event.InAppEvent
import app.inapp.event.InAppEventBus
import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import app.list.Either
import app.resources.result.ResultUtils
import app.api.posts.PostsRepository
import app.resources.core.service.upload.UploadListener
import app.resources.core.service.upload.UploadService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.span.DiscipleSpannableString
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.PostsResponse
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostRequest
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto
import uk.co.valroro.disciple.core.service.posts.dto.PostsResponseDto

/**
 * selectImage is used only to build postSpanFactory, and typeface is shared by that mapper and by
 * every span applied in applySpans.
 */
class PostsRepositoryImpl(
    val postsService: PostsRepository,
    private val typeface: Typeface,
    private val uploadeService: UploadService,
    val postsRepositoryV2Impl: WallPostService,
    val postUploadedRepository: PendingPostsSource,
    val postUploadedRepositoryV2: PendingGroupPostsSource,
    selectImage: (ImageVersions2, diameter: Float) -> ImageVersion2,
    private val discipleEventBus: InAppEventBus
) : PostsFeedService {

    /**
     * Default target of page loads; its name is the next-page cursor read by isLoading and
     * loadNextPage.
     */
    private val feedManager: ListState<Post> = DefaultListState()
    /**
     * Only page loads report here; single-post methods return Either.Left instead. As a
     * PublishSubject it replays nothing, so errors emitted before a subscriber arrives are lost to
     * it.
     */
    private val errorSubject: PublishSubject<BasicError> = PublishSubject.create()
    /**
     * Used only in createPost, to read isLoading and to feed the V2 pending source.
     */
    private val postSpanFactory = PostMapper2(typeface, selectImage)

    override fun observeErrors(): Observable<BasicError> = errorSubject

    override fun observeFeedPosts(): Observable<RecordsState<Post>> {
        return feedManager.publishList
    }

    /**
     * The result is mapped through ResultUtils.mapSuccess; the chain has no onErrorReturn, so a
     * stream error reaches the subscriber as an error rather than a Left.
     */
    override fun createPostShareLink(postId: String): Observable<Either<BasicError, ShareLink>> {
        return postsService.getShareLink(postId).toObservable().subscribeOn(Schedulers.io()).observeOn(
            Schedulers.io()
        ).map {

            ResultUtils.mapSuccess(it) { Either.Right(PostMapper.toShareLink(it.postShareLink)) }
        }
    }

    /**
     * True whenever feedManager still holds a next-page name, the same check loadNextPage uses
     * before requesting.
     */
    override fun isLoading(): Boolean {
        return feedManager.name != null
    }

    /**
     * getOrNull(...)!! throws on a failed result, and the likes and poll-vote lookups run
     * synchronously inside map on the IO thread; any exception in either map becomes
     * Left(BasicError()).
     */
    override fun loadPost(postId: String, position: Int): Observable<Either<BasicError, Post>> {

        return postsService.getPost(postId).toObservable().observeOn(Schedulers.io()).subscribeOn(
            Schedulers.io()
        ).map {
            ResultUtils.getOrNull(it)!!.let {

                val questions = extractQuestionIds(listOf(it.post))
                val postIds = extractPostIds(listOf(it.post))

                // extractPostIds yields one id per post, so with a single post this branch always
                // runs.
                if (postIds.isNotEmpty()) {

                    val posts = postsService.getLikes("Post", postIds.toLongArray())

                    val likedPostsIds = posts.likes.map { it.likeableId }.toHashSet()

                    if (likedPostsIds.contains(it.post.id))
                        it.post.liked = true
                }

                if (questions.isNotEmpty()) {

                    val votes = postsService.getPollVotes(questions.toLongArray())

                    val answerIds = votes.votes.map { it.questionId }.toHashSet()
                    // A post without a poll gives an empty list, so no question is marked.
                    val questionsSource = it.post.poll?.questions ?: listOf()

                    questionsSource.forEach {
                        if (answerIds.contains(it.id)) {
                            it.voted = true
                        }
                    }
                }

                // The DTO is handed over after its liked and voted flags are set, so that copy
                // carries them too.
                postsRepositoryV2Impl.addPost(it.post)

                it
            }
        }.map {

            val post = PostMapper.toPost(it.post)

            // position is passed into the span listeners so clicks can be tied to the item.
            applySpans(post, position)

            Either.Right<BasicError, Post>(post)

        }.onErrorReturn { Either.Left(BasicError()) }
    }

    /**
     * Calls likePost, ignores its value and reloads through loadPost, then forces liked = true on
     * a Right. Only loadPost's chain has onErrorReturn, so an error from likePost itself arrives
     * as a stream error.
     */
    override fun reloadPost(postId: String, position: Int): Observable<Either<BasicError, Post>> {

        return postsService.likePost(postId).toObservable().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).switchMap {
            loadPost(postId, position)
        }
            .map {
                ResultUtils.onSuccess(it) {
                    it.liked = true
                }

                it
            }
    }

    /**
     * Replaces the feed with the first page of getOneFeed, merged with pending posts because
     * includePending is true.
     */
    override fun clearFeedPage(position: Int) {
        loadPostsPage(postsService.getOneFeed(), lazyLoad = false, position = position, includePending = true)
    }

    /**
     * Files are uploaded first with a fresh PostRequestBuilder; the upload's Right value builds
     * the create request, and a no-op listener stands in when none is given.
     */
    override fun createPost(postRequestOptionsDto: PostRequestOptionsDto, post: String, mentions: List<Long>, assetType: String?, uploadFiles: List<UploadMediaFile>, uploadListener: UploadListener?, group: Group?): Observable<Either<BasicError, Post>> {

        val factory = PostRequestBuilder()

        return uploadeService.uploadFiles(uploadFiles, uploadListener
            ?: object : UploadListener {
                override fun onProgress(progress: Int) {

                }
            }
            , factory).flatMap {
            // A Left from the upload short-circuits, so createPost is never called.
            it.fold(
                { Observable.just(Either.Left(it)) },
                {
                    postsService.createPost(it.buildRequest(post, postRequestOptionsDto, mentions, assetType)).toObservable()
                })
        }
            .flatMap {
                it.fold(
                    { Observable.just(Either.Left(it)) },
                    {
                        // result is what the caller gets; postV2 is mapped separately only to test
                        // isLoading and to hand to the V2 pending source.
                        val result = PostMapper.toPost(it.post)

                        val postV2 = postSpanFactory.mapPost(it.post)

                        // When the server reports the post as still processing, both pending
                        // sources store it and subscribe by id; the group's wall id wins over the
                        // request's wall.
                        if (postV2.isLoading) {
                            postUploadedRepository.addPendingPost(result)
                            postUploadedRepository.subscribeToPost(result.id)

                            postUploadedRepositoryV2.addPendingPost(postV2)
                            postUploadedRepositoryV2.subscribeToGroupPost(result.id, group?.wallId() ?: postRequestOptionsDto.wall)
                        }

                        // Published for every created post, whether or not it is still loading.
                        discipleEventBus.publish(InAppEvent.NewPost(postId = it.post.id.toString(), groupKey = group?.wallId() ?: postRequestOptionsDto.wall))

                        Observable.just(Either.Right(result))
                    }
                )
            }
    }

    /**
     * Mirror of reloadPost: calls unlikePost, reloads via loadPost and forces liked = false on a
     * Right.
     */
    override fun loadPostReplies(postId: String, position: Int): Observable<Either<BasicError, Post>> {

        return postsService.unlikePost(postId).toObservable().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).switchMap {
            loadPost(postId, position)
        }
            .map {
                ResultUtils.onSuccess(it) {
                    it.liked = false
                }

                it
            }
    }

    /**
     * Appends the next page to feedManager; nothing happens when no next-page name is stored.
     */
    override fun setFeedPosition(position: Int) {
        loadNextPage(position, feedManager)
    }

    /**
     * Loads posts carrying the given hashtag text and replaces the feed with them.
     */
    override fun markPostSeen(text: String, position: Int) {
        loadPostsPage(postsService.getPostsWithHashtag(text), lazyLoad = false, position = position)
    }

    override fun observePostUpdates(): Observable<String> {
        return postUploadedRepository.observePostUpdates()
    }


    /**
     * With count > 0, pages are gathered until at least count posts exist. Otherwise one page
     * replaces the feed, and passing wall and sortType lets RECENT merge pending group posts.
     */
    override fun loadSortedFeed(
        wall: String,
        sortType: SortType,
        assetType: String,
        position: Int,
        count: Int
    ) {


        if(count > 0) {
            loadWallPostsUntilCount(wall, sortType.value, assetType, position, count)
        } else {
            loadPostsPage(postsService.getWallPosts(wall, sortType.value, assetType) ,lazyLoad = false, position = position, wall = wall, type = sortType)
        }
    }

    @SuppressLint("CheckResult")
    override fun updatePost(postId: String, request: UpdatePostRequest, position: Int): Observable<Either<BasicError, UpdatePostResponse>> {

        // A null wall becomes an empty string and notify is always false for edits.
        val post = PostRequestOptionsDto(wall = request.wall ?: "",
            subscriberOnly = request.subscriberOnly,
            sharingDisabled =  request.sharingDisabled,
            notify = false,
            mediaType = null)

        return postsService.editPost(postId, CreatePostRequestDto(
            text = request.content,
            post = post,
            mentions = request.mentions) ).toObservable().observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).map {

            // Both getOrNull(...)!! and post!! throw on missing data, which onErrorReturn turns
            // into Left(BasicError()).
            ResultUtils.getOrNull(it)!!.let { it ->

                val post = it.post!!
                val questions = extractQuestionIds(listOf(post))
                val postsIds = extractPostIds(listOf(post))

                if (postsIds.isNotEmpty()) {

                    val posts = postsService.getLikes("Post", postsIds.toLongArray())

                    val likedPostsIds = posts.likes.map { it.likeableId }.toHashSet()

                    if (likedPostsIds.contains(post.id))
                        post.liked = true
                }

                if (questions.isNotEmpty()) {

                    val votes = postsService.getPollVotes(questions.toLongArray())

                    val answerIds = votes.votes.map { it.questionId }.toHashSet()
                    val questionsSource = post.poll?.questions ?: listOf()

                    questionsSource.forEach {
                        if (answerIds.contains(it.id)) {
                            it.voted = true
                        }
                    }
                }

                // The whole response is passed on, so the next map reads it.post again.
                it
            }
        }.map {

            val mapped= PostMapper.toPost(it.post!!)

            applySpans(mapped, position)

            Either.Right<BasicError, UpdatePostResponse>(UpdatePostResponse(mapped))

        }.onErrorReturn { Either.Left(BasicError()) }
    }

    /**
     * The cursor is captured in it before clear() runs, and the request uses the captured value;
     * with no name the call is a no-op.
     */
    fun loadNextPage(position: Int, endlessManager: ListState<Post>) {

        endlessManager.name?.let {

            endlessManager.clear()

            val nextPage = postsService.nextPage(it)

            // lazyLoad = true, so the page is appended rather than replacing the list.
            loadPostsPage(nextPage, true, position, endlessManager)
        }

    }

    /**
     * content!! throws for a post without text; inside the load chains that ends as a Left or an
     * errorSubject emission. Clicks are forwarded to the post's own onMentionClick and
     * onHashtagClick subjects.
     */
    private fun applySpans(post: Post, position: Int) {
        post.span = DiscipleSpannableString(post.content!!, post.mentions, post.hashtags).apply {
            applyMentionSpans(post.mentions, object :
                DiscipleSpannableString.OnMentionClickListener {
                override fun onMentionClick(mention: MentionDto2) {
                    post.onMentionClick.onNext(mention)
                }
            }, position, typeface)
            applyHashtagSpans(post.hashtags, object :
                DiscipleSpannableString.OnHashtagClickListener {
                override fun onHashtagClick(hashtag: HashtagDto2) {
                    post.onHashtagClick.onNext(hashtag)
                }
            }, position, typeface)
        }
    }

    /**
     * One id per post in list order, duplicates kept.
     */
    private fun extractPostIds(list: List<PostDto>): List<Long> {
        return list.asSequence().map { it.id }.toList()
    }

    /**
     * The subscription is not stored, so nothing here can cancel a page load once started. Errors
     * go to errorSubject, while successes are merged and written to listState.
     */
    @SuppressLint("CheckResult")
    private fun loadPostsPage(
        observable: Single<PostsResponseDto>,
        lazyLoad: Boolean,
        position: Int,
        listState: ListState<Post> = feedManager,
        wall: String? =  null,
        type: SortType? = null,
        authorId: String? = null,
        includePending: Boolean = false
    ) {

        observable.toObservable().observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map {
                // Fills in the liked and voted flags from the likes and poll votes lookups
                val questions = extractQuestionIds(it.posts)

                val postsIds = extractPostIds(it.posts)

                if (postsIds.isNotEmpty()) {

                    val posts = postsService.getLikes("Post", postsIds.toLongArray())

                    val likedPostsIds = posts.likes.map { it.likeableId }.toHashSet()

                    it.posts.forEach {
                        if (likedPostsIds.contains(it.id)) {
                            it.liked = true
                        }
                    }
                }

                if (questions.isNotEmpty()) {

                    val votes = postsService.getPollVotes(questions.toLongArray())

                    val answerIds = votes.votes.map { it.questionId }.toHashSet()
                    // Questions from every post's poll are flattened into one list so a single
                    // vote lookup covers the page.
                    val questionsSource = it.posts.map { it.poll?.questions ?: listOf() }.flatten()

                    questionsSource.forEach {
                        if (answerIds.contains(it.id)) {
                            it.voted = true
                        }
                    }
                }

                it
            }.map {

                val list = it.posts.map {

                    PostMapper.toPost(it)

                }.toList()

                list.forEach { applySpans(it, position) }

                // nextPage is null when meta is missing or has no next link, which ends paging for
                // that list.
                Either.Right<BasicError, PostsResponse>(
                    PostsResponse(
                        posts = list,
                        nextPage = it.meta?.next
                    )
                )

            }
            .onErrorReturn { Either.Left(BasicError()) }
            .subscribe {
            it.either(
                { errorSubject.onNext(it) },
                {

                    // Merges are tried in order: wall with RECENT, then authorId, then
                    // includePending. For example, loadSortedFeed with RECENT uses
                    // mergeGroupPosts, and clearFeedPage, having no wall, falls to
                    // mergePendingPosts.
                    val list: List<Post>?


                    if (wall != null && type == SortType.RECENT ) {
                        list = postUploadedRepository.mergeGroupPosts(wall, it.posts)
                    } else if (authorId != null) {
                        list = postUploadedRepository.mergeAuthorPosts(authorId = authorId, posts = it.posts)
                    } else if (includePending) {
                        list = postUploadedRepository.mergePendingPosts(posts = it.posts)
                    } else {
                        list = it.posts
                    }

                    // The page's nextPage becomes the list's name, and with it the cursor for the
                    // next loadNextPage.
                    if (lazyLoad) {
                        listState.addItemsNamed(list, it.nextPage)

                    } else {
                        listState.replaceAllNamed(list, it.nextPage)
                    }
                })
        }
    }

    /**
     * Collects every question id from every poll in post order; posts without a poll add nothing.
     */
    private fun extractQuestionIds(posts: List<PostDto>): List<Long> {

        val questions = arrayListOf<Long>()

        posts.forEach {

            it.poll?.let {
                it.questions.forEach {
                    questions.add(it.id)
                }
            }

        }
        return questions
    }

    @SuppressLint("CheckResult")
    private fun loadWallPostsUntilCount(wallId: String, type: String, assetType: String, position: Int, count: Int) {

        // A separate list keeps intermediate pages out of the feed until the target count is
        // reached.
        val endlessManager: ListState<Post> = DefaultListState()

        // The feed is cleared first, so observers see it empty while pages are gathered.
        this.feedManager.clear()

        loadPostsPage(postsService.getWallPosts(wallId, type, assetType), lazyLoad = false, position = position, listState = endlessManager)

        // Keeps loading pages into a separate list until it holds at least count posts
        // or no page is left, then hands the records to the feed
        endlessManager.publishList.subscribe { state: RecordsState<Post> ->

            if (state is RecordsState.Refreshing<Post>) {
                // Checked on each Refreshing state: with count 20, 12 records and a next name,
                // another page is requested; at 25 records, or once no name remains, the records
                // go to the feed.
                if (state.records.size < count && endlessManager.name != null) {
                    loadNextPage(position, endlessManager)
                } else {
                    // The gathering list's cursor is passed along, so the feed can keep paging
                    // from where gathering stopped.
                    feedManager.replaceAllNamed(state.records, endlessManager.name)
                }

            }
        }


    }

}
