/*
 * Keeps one thread's comments in two maps, top-level comments by id and replies per parent id,
 * plus page cursors, and rebuilds the whole row list into the state subject through publish after
 * each change. Loads run through fetch, which tracks the loading flag, reports failures on the
 * errors subject and applies results under the object's lock. reset drops all of this and cancels
 * pending loads whenever a new post or article is opened. Calls that return a Single are
 * subscribed by their callers; among them only the like path writes to the maps directly in this
 * class.
 */
package app.comments.loader

import android.graphics.Typeface
import app.account.mapping.CommentListResult
import app.api.comments.CommentService
import app.comment.mapper.CommentDtoMapper
import app.comment.mapper.CommentModelMapper
import app.comment.mapper.CommentsV2Response
import app.comments.model.CommentListItem
import app.comments.model.CommentMetadata
import app.comments.model.CommentV2
import app.comments.model.CommentsElementsResponse
import app.comments.model.CommentsRepository
import app.inapp.event.InAppEvent
import app.inapp.event.InAppEventBus
import app.posts.feed.WallPost
import app.posts.feed.WallPostService
import app.resources.core.service.upload.UploadListener
import app.resources.core.service.upload.UploadService
import app.resources.result.Result
import app.resources.result.map
import app.resources.result.valueOrNull
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import posts.cache.PostCache
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.comments.dto.CommentDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentRequestDto

/**
 * The comments loader that ApiModule's feedAdapter builds: it keeps one post's (or article's) comment list
 * in memory (newest page first, older pages on demand, replies under their comment) and publishes it on
 * [observeComments]. Several CommentsRepository members are named apart from what their callers use them
 * for (PostCommentsViewModel, CommentsPresenter in app.comment.ui, the delete and report handlers); each
 * member's KDoc says what it does here.
 */
class CommentsPresenter(
    val eventBus: InAppEventBus,
    val commentsService: CommentService,
    typeface: Typeface,
    private val uploadService: UploadService,
    private val postsRepository: WallPostService,
    private val postCache: PostCache,
    selectImage: ImageVersions2.(Float) -> ImageVersion2?
) : CommentsRepository {

    /**
     * Every DTO added to the list goes through this one mapper; the second argument of
     * toCommentItem is false for top-level comments and true for replies.
     */
    val commentMapper = CommentModelMapper(typeface, selectImage)

    /**
     * The id of the open post or article, set only by reset.
     */
    private var parentId: String? = null
    /**
     * Either POSTS or ARTICLES; only POSTS loads the post row.
     */
    private var assetType = POSTS
    private var post: WallPost? = null
    /**
     * Sent out with each published response; null unless editComment opened the thread around a
     * comment.
     */
    private var highlightId: String? = null
    /** Cursor of older top-level comments (shown by the loader at the top). */
    private var olderPage: String? = null
    /** Cursor of newer top-level comments (only after loading around a highlighted comment). */
    private var newerPage: String? = null
    /**
     * Kept in insertion order, but publish sorts by publishedAt, so the order of arrival does not
     * matter; a comment that arrives twice replaces the earlier copy.
     */
    private val topLevel = LinkedHashMap<String, CommentV2>()
    /**
     * Maps a parent comment id to its replies, keyed by reply id.
     */
    private val replies = HashMap<String, LinkedHashMap<String, CommentV2>>()
    /**
     * Maps a parent comment id to the address of its next reply page; a missing key means no more
     * replies.
     */
    private val repliesNext = HashMap<String, String>()

    /**
     * Replays the last list to a new observer; it stays empty until the first publish.
     */
    private val state = BehaviorSubject.create<CommentsElementsResponse>()
    private val loading = BehaviorSubject.createDefault(false)
    private val errors = PublishSubject.create<String>()
    /**
     * Holds all in-flight loads; reset clears it, so results for the previous thread never arrive.
     */
    private val trash = CompositeDisposable()

    /**
     * Sends an edit of comment [postId] (the comment's id) and announces the edited comment as an
     * InAppEvent.UpdateComment; [isNew] marks the edited comment as a reply.
     */
    override fun loadComments(postId: String?, createCommentRequest: CreateCommentRequest?, isNew: Boolean): Single<Result<BasicError, CreateCommentResponseV2>?>? =
        commentsService.editComment(postId!!, CommentDtoMapper.toCreateRequest(createCommentRequest!!))
            .map { result ->
                result.map { CreateCommentResponseV2(commentMapper.toCommentItem(it.comment, isNew)) }
                    .also { done -> done.valueOrNull()?.let { eventBus.publish(InAppEvent.UpdateComment(it.comment.id, it.comment)) } }
            }
            .onErrorReturn(ErrorToBasicError)

    /**
     * Uploads [files], then posts the comment on [postId] of asset type [highlightId] ("posts" when null),
     * as a reply to [commentId] when given; the created comment is announced as InAppEvent.NewComment.
     */
    override fun createComment(postId: String?, highlightId: String?, commentId: String?, createCommentRequest: CreateCommentRequest?, files: List<UploadMediaFile>, listener: UploadListener?): Single<Result<BasicError, CreateCommentResponseV2>?>? =
        uploadService.uploadFiles(files, listener ?: NoOpListener(), CommentMediaBuilder())
            .flatMap(CreateCommentMapper(this, createCommentRequest!!, postId!!, commentId, highlightId ?: POSTS))
            .flatMap(CommentCreatedMapper(this, commentId, postId, files))
            .firstOrError()
            .map { it as Result<BasicError, CreateCommentResponseV2>? }
            .onErrorReturn(ErrorToBasicError)

    /** Reports comment [nextPage] (its id) with the reason [commentId]. */
    override fun getReplies(commentId: String?, nextPage: String?): Single<Result<BasicError, CommentListResult?>?>? =
        commentsService.reportComment(ReportCommentRequestDto(commentId.orEmpty(), nextPage.orEmpty()))
            .map { ReportCommentMapper.apply(it) as Result<BasicError, CommentListResult?>? }

    /** Loads the next page of replies of [commentId] from the page address [report]. */
    override fun reportComment(commentId: String?, report: String?) {
        // Nothing is requested without a parent id or a page address.
        val parent = commentId ?: return
        fetch(commentsService.repliesNextPage(report ?: return)) { page ->
            addReplies(parent, page.replies)
            // A null next cursor removes the entry, which drops the loader row under this comment.
            setRepliesNext(parent, page.meta.next)
        }
    }

    /** Puts the edited [item] in place of the comment with its id. */
    @Synchronized
    override fun updateComment(item: CommentV2?) {
        item ?: return
        // A reply is looked up in its parent's map and a top-level comment in topLevel; when the
        // parent's thread was never loaded, topLevel is searched instead and the reply is not
        // found there.
        val owner = item.replyToId?.let { replies[it] } ?: topLevel
        // An id that is not in the list is ignored and nothing is published, so an edit can never
        // add a row.
        if (owner.containsKey(item.id)) {
            owner[item.id] = item
            publish()
        }
    }

    /**
     * Loads the comments of post [commentId] around the highlighted comment [content]: older ones before it, newer after.
     * A [content] of "-1" (DeepLinkNavigator.openPost: no comment to focus) loads the first page as setLiked does.
     */
    override fun editComment(commentId: String?, content: String?) {
        // This sentinel takes the plain first-page path for a post instead.
        if (content == "-1") return setLiked(commentId, false)
        // Only posts are opened this way, and a null post id returns before anything is cleared.
        reset(commentId ?: return, POSTS)
        highlightId = content
        loadPost()
        // The highlighted comment is fetched first, and both neighbour pages wait for its
        // publishedAt.
        fetch(commentsService.getComment(content ?: return)) { dto ->
            val anchor = dto.comment
            addTopLevel(listOf(anchor))
            val at = anchor.publishedAt?.toString()
            // The anchor's publishedAt is the cursor in both directions: DESC gives up to 10
            // comments before it and ASC up to 10 after, and each side keeps its own next cursor;
            // if a page repeats the anchor, its id key keeps a single copy.
            fetch(commentsService.getComments(assetType, parentId!!, at, DESC, PAGE)) { older ->
                addTopLevel(older.comments)
                olderPage = older.meta.next
            }
            // Subscribed alongside the older page, so either one may publish first.
            fetch(commentsService.getComments(assetType, parentId!!, at, ASC, PAGE)) { newer ->
                addTopLevel(newer.comments)
                newerPage = newer.meta.next
            }
        }
    }

    /** Adds a comment the user has just written (a reply goes under its comment). */
    @Synchronized
    override fun insertComment(item: CommentV2?) {
        item ?: return
        val parent = item.replyToId
        // A reply to a comment whose thread is not loaded starts a new thread map that holds only
        // this reply.
        if (parent == null) topLevel[item.id] = item else replies.getOrPut(parent) { LinkedHashMap() }[item.id] = item
        publish()
    }

    /** Opens the reply thread that reply [postId] belongs to: the first page of replies of its comment [commentId]. */
    override fun likeComment(postId: String?, commentId: String?) {
        // postId is not used; only the parent comment id selects the thread.
        loadReplies(commentId ?: return)
    }

    /** Opens the reply thread of comment [userId]: its first page of replies. */
    override fun blockUser(userId: String?) {
        loadReplies(userId ?: return)
    }

    /** Deletes the comment; the success value is its id. */
    override fun deleteComment(commentId: String?): Single<Result<BasicError, String?>?>? =
        commentsService.deleteComment(commentId!!)
            .map { result -> result.map<BasicError, Any, String?> { commentId } as Result<BasicError, String?>? }
            .onErrorReturn { Result.Failure(BasicError(exception = it)) }

    /** The comment list: a new value after every change. */
    override fun observeComments(): Observable<CommentsElementsResponse> = state

    /** Reloads the first page of [higlightId]'s comments without a highlight (an article's when it is not the open post). */
    override fun deleteHighlight(higlightId: String?) {
        val id = higlightId ?: return
        // For example, with the comments of post 42 open, deleteHighlight("42") reloads them as
        // the same asset type, while any other id is loaded as an article; either way reset clears
        // the highlight.
        load(id, if (id == parentId) assetType else ARTICLES)
    }

    /** Likes ([getUser] true) or unlikes comment [author], then reads it back with its new like count. */
    override fun getCommentAuthor(author: String?, getUser: Boolean): Single<Result<BasicError, Comment>>? {
        val id = author!!
        // like and unlike return different result types, hence the wildcard; only Success versus
        // Failure is checked.
        val change: Single<out Result<BasicError, *>> = if (getUser) commentsService.likeComment(id) else commentsService.unlikeComment(id)
        // A failed change is returned as it is, with no read; after a success the comment is read
        // back for its like count.
        return change.flatMap { done ->
            when (done) {
                is Result.Failure -> Single.just(Result.Failure<BasicError, Comment>(done.error))
                is Result.Success -> commentsService.getComment(id).map(CommentModelMapper).map { read ->
                    read.valueOrNull()?.let { setLikes(id, getUser, it.likesCount) }
                    // setLikes changes the stored copy without publishing, so the rows show the
                    // new count on the next publish; the returned comment takes its liked flag
                    // from the request, not from the read.
                    read.map { it.apply { liked = getUser } }
                }
            }
        }
    }

    /** Drops comment [commentId] (after it was deleted) and its replies from the list. */
    @Synchronized
    override fun clearReplies(commentId: String?) {
        val id = commentId ?: return
        topLevel.remove(id)
        replies.remove(id)
        repliesNext.remove(id)
        // The id is also removed from every reply thread, so a deleted reply disappears from under
        // its parent.
        replies.values.forEach { it.remove(id) }
        publish()
    }

    override fun onError(): Observable<String> = errors

    /**
     * Starts as false.
     */
    override fun isLoading(): Observable<Boolean?> = loading.map { it }

    /** Loads the next page of older comments (the loader at the top of the list). */
    override fun clearComments() {
        // Without an older cursor nothing is requested; each page is merged and its cursor
        // replaces the old one, so a null cursor removes the top loader.
        fetch(commentsService.nextPage(olderPage ?: return)) { page ->
            addTopLevel(page.comments)
            olderPage = page.meta.next
        }
    }

    /** Loads the first page of comments of post [commentId] (with the post as the first row), or of article [commentId] when [liked]. */
    override fun setLiked(commentId: String?, liked: Boolean) {
        load(commentId ?: return, if (liked) ARTICLES else POSTS)
    }

    /** Loads the next page of newer comments (the loader at the bottom, after a highlighted comment). */
    override fun refresh() {
        // Only a highlighted load sets newerPage, so after an ordinary load this does nothing.
        fetch(commentsService.nextPage(newerPage ?: return)) { page ->
            addTopLevel(page.comments)
            newerPage = page.meta.next
        }
    }

    /** Looks up the badges of [comments] and sets them on the listed comments. */
    fun loadBadgesOf(comments: List<CommentV2>) {
        // Ids that are not numbers are skipped: ["12", "x"] asks for 12 only.
        val ids = comments.mapNotNull { it.id.toLongOrNull() }.toLongArray()
        if (ids.isEmpty()) return
        // getBadges is called inside fromCallable on the io scheduler; failures are ignored and
        // the badges stay as they were.
        trash.add(Single.fromCallable { commentsService.getBadges(ids) }
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                response.badges.forEach { found ->
                    comments.firstOrNull { it.id == found.commentId }?.badges = found.badges
                    // The badges go both on the passed objects and on the stored comment with the
                    // same id, so a caller's list and the shown list both change.
                    find(found.commentId)?.badges = found.badges
                }
                // The list is published again only when at least one badge entry came back.
                if (response.badges.isNotEmpty()) publish()
            }, { }))
    }

    /** The first page of replies of comment [replyToId], oldest first. */
    fun fetchReplies(replyToId: String): Observable<Result<BasicError, CommentsV2Response>> =
        commentsService.getCommentReplies(replyToId, null, ASC, REPLIES_PAGE)
            .map { result -> result.map { commentMapper.mapReplies(it) } }
            .toObservable()

    private fun load(id: String, type: String) {
        // Reset comes first, so old rows, cursors and pending requests are gone before the new
        // page is requested.
        reset(id, type)
        // Only posts have a post row; articles start without one.
        if (type == POSTS) loadPost()
        fetch(commentsService.getComments(type, id, null, DESC, PAGE)) { page ->
            addTopLevel(page.comments)
            olderPage = page.meta.next
        }
    }

    @Synchronized
    private fun reset(id: String, type: String) {
        // Disposes every pending request of the previous thread, including badge and post loads.
        trash.clear()
        parentId = id
        assetType = type
        post = null
        highlightId = null
        olderPage = null
        newerPage = null
        topLevel.clear()
        replies.clear()
        repliesNext.clear()
        // Disposed fetches never run their callback that would turn loading off, so it is set
        // false here.
        loading.onNext(false)
    }

    private fun loadPost() {
        val id = parentId ?: return
        // A cached post is used at once without publishing, and it appears together with the first
        // comments page.
        postCache.getPostById(id)?.let { post = it; return }
        // Otherwise the post is fetched, cached and published on its own; a failure leaves the
        // list without a post row.
        trash.add(postsRepository.loadPost(id).firstOrError()
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                result.valueOrNull()?.let { postCache.putPost(it); post = it; publish() }
            }, { }))
    }

    private fun loadReplies(commentId: String) {
        fetch(commentsService.getCommentReplies(commentId, null, ASC, REPLIES_PAGE)) { page ->
            replies.remove(commentId)
            addReplies(commentId, page.replies)
            setRepliesNext(commentId, page.meta.next)
        }
    }

    /** Runs [call]; a success goes to [onValue] and the list is published, a failure goes to onError. */
    private fun <V> fetch(call: Single<Result<BasicError, V>>, onValue: (V) -> Unit) {
        // Stays true while a call runs and is set false when the call ends.
        loading.onNext(true)
        trash.add(call.subscribeOn(Schedulers.io()).subscribe({ result ->
            loading.onNext(false)
            // onValue and publish run together under the presenter's lock, so rows never show a
            // half-applied page; a Failure reports errorMessage, or the exception's message when
            // errorMessage is empty.
            when (result) {
                is Result.Success -> synchronized(this@CommentsPresenter) { onValue(result.value); publish() }
                is Result.Failure -> errors.onNext(result.error.errorMessage.ifEmpty { result.error.exception?.message.orEmpty() })
            }
        }, {
            // A thrown error, as opposed to a Failure result, ends here with its message or an
            // empty string.
            loading.onNext(false)
            errors.onNext(it.message.orEmpty())
        }))
    }

    private fun addTopLevel(dtos: List<CommentDto>) {
        val mapped = dtos.map { commentMapper.toCommentItem(it, false) }
        mapped.forEach { topLevel[it.id] = it }
        // Badges are fetched in the background for each added page.
        loadBadgesOf(mapped)
    }

    private fun addReplies(commentId: String, dtos: List<CommentDto>) {
        val mapped = dtos.map { commentMapper.toCommentItem(it, true) }
        val thread = replies.getOrPut(commentId) { LinkedHashMap() }
        mapped.forEach { thread[it.id] = it }
        loadBadgesOf(mapped)
    }

    private fun setRepliesNext(commentId: String, next: String?) {
        if (next == null) repliesNext.remove(commentId) else repliesNext[commentId] = next
    }

    /**
     * topLevel is searched first, then each thread in turn; the first match wins.
     */
    private fun find(id: String): CommentV2? = topLevel[id] ?: replies.values.firstNotNullOfOrNull { it[id] }

    @Synchronized
    private fun setLikes(id: String, liked: Boolean, count: Int) {
        val old = find(id) ?: return
        val m = old.commentMetadata
        // A new CommentV2 copies every field except liked and likesCount, which come from the
        // arguments.
        val changed = CommentV2(old.id, old.replyToId, old.commentAuthor,
            CommentMetadata(m.edited, m.isReply, m.publishedAt, liked, count, m.aspectRatio, m.repliesCount),
            old.paragraph, old.media, old.links, old.stickerData, old.badges)
        (old.replyToId?.let { replies[it] } ?: topLevel)[id] = changed
    }

    /** Builds the rows: the post, the older-comments loader, each comment (oldest first) with its replies and their loader, the newer-comments loader. */
    @Synchronized
    private fun publish() {
        val items = ArrayList<CommentListItem>()
        post?.let { items.add(CommentListItem.PostItem(it)) }
        // A loader's index is the row it will occupy: 1 when there is a post row, 0 without one.
        if (olderPage != null) items.add(CommentListItem.PrevLoaderItem(items.size))
        // Sorted by publishedAt on every publish, oldest first; comments with equal times keep
        // their map order because the sort is stable.
        topLevel.values.sortedWith(compareBy { it.publishedAt }).forEach { comment ->
            val thread = replies[comment.id]?.values?.sortedWith(compareBy<CommentV2> { it.publishedAt }).orEmpty()
            // The comment row gets its next-replies cursor, the number of loaded replies (not a
            // server total) and whether any replies are shown.
            items.add(CommentListItem.CommentItem(comment, repliesNext[comment.id], thread.size, thread.isNotEmpty()))
            thread.forEach { items.add(CommentListItem.CommentItem(it)) }
            // For a comment at index 2 with two replies, the replies take indexes 3 and 4 and the
            // loader gets index 5.
            repliesNext[comment.id]?.let { items.add(CommentListItem.NextRepliesLoaderItem(items.size, it, comment.id)) }
        }
        if (newerPage != null) items.add(CommentListItem.NextLoaderItem(items.size))
        // Every publish sends the full list together with both cursors and the highlight id; the 0
        // arguments are always the same here.
        state.onNext(CommentsElementsResponse(items, olderPage, 0, newerPage, 0, highlightId))
    }

    /**
     * Query values for the comments service: the asset types, the sort orders, and page sizes of
     * 10 comments and 20 replies.
     */
    private companion object {
        const val POSTS = "posts"
        const val ARTICLES = "articles"
        const val ASC = "asc"
        const val DESC = "desc"
        const val PAGE = 10
        const val REPLIES_PAGE = 20
    }
}
