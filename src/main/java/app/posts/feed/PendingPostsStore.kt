/*
 * Holds posts the user created until a fetched list includes them, and puts the still-pending ones
 * in front of fetched author, group or full lists. subscribeToPost tracks a channel per post. The
 * first message on a tracked channel is pushed to observePostUpdates, and then that channel is
 * left. Every merge first drops pending posts whose ids appear in the fetched list. One messaging
 * subscription is shared by all tracked channels and is disposed when none remain.
 */
package app.posts.feed

import app.api.messaging.MessagingService
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post

class PendingPostsStore(
        private val messagingService: MessagingService,
        private val appRepository: AppRepository
) : PendingPostsSource {

    /**
     * A PublishSubject only delivers messages emitted after a caller subscribes; earlier updates
     * are not replayed.
     */
    private val postUpdates = PublishSubject.create<String>()
    /**
     * Unique by id through addPendingPost; each merge removes entries the fetched list already
     * contains.
     */
    private val pendingPosts = mutableListOf<Post>()
    /**
     * A var, because a disposed container is replaced rather than reused.
     */
    private var subscriptions = CompositeDisposable()
    private var postChannel: String? = null
    /**
     * Channels still waiting for their first message.
     */
    private val postChannels = mutableSetOf<String>()

    override fun mergeAuthorPosts(authorId: String, posts: List<Post>): List<Post> {
        removeDuplicatePosts(posts)
        val formattedAuthorPosts = pendingPosts.filter { post -> post.author.id == authorId }
        // For author a, fetched [A, B] with pending [P(a), Q(b)] gives [P, A, B].
        return posts.toMutableList().apply { addAll(0, formattedAuthorPosts) }
    }

    override fun mergeGroupPosts(groupId: String, posts: List<Post>): List<Post> {
        removeDuplicatePosts(posts)
        // Matched on the post's wall field, unlike the wall-post store, which reads metadata.wall.
        val formattedGroupPosts = pendingPosts.filter { post -> post.wall == groupId }
        return posts.toMutableList().apply { addAll(0, formattedGroupPosts) }
    }

    override fun mergePendingPosts(posts: List<Post>): List<Post> {
        removeDuplicatePosts(posts)
        return posts.toMutableList().apply { addAll(0, pendingPosts) }
    }

    /**
     * Each post's channel is tracked until its message arrives.
     */
    override fun subscribeToPost(postId: String) {
        // Post id 7 becomes the channel prefix + "posts.7"; onPostMessage compares incoming
        // channel names with this exact string.
        val channel = appRepository.appPubNub().pubnubPrefix + "posts." + postId
        messagingService.subscribeToChannel(channel)
        // One subscriber to the shared publish stream serves every tracked channel.
        if (postChannels.isEmpty()) {
            subscriptions.add(
                    messagingService.getMessages().subscribe { result -> onPostMessage(result.first, result.second) })
        }
        postChannels.add(channel)
        // Only the latest channel is remembered here; onPostMessage resets it before
        // unsubscribing.
        postChannel = channel
    }

    override fun addPendingPost(post: Post) {
        // Re-adding a post with a known id keeps the original entry.
        if (pendingPosts.firstOrNull { it.id == post.id } == null) {
            pendingPosts.add(post)
        }
    }

    override fun observePostUpdates(): Observable<String> {
        return postUpdates
    }

    /**
     * The first message on a tracked channel is forwarded, then that channel is left.
     */
    private fun onPostMessage(channel: String, message: String) {
        if (postChannels.contains(channel)) {
            postUpdates.onNext(message)
            // Pointing postChannel at the channel just heard makes unsubscribeFromPost leave that
            // channel, not the last one subscribed.
            postChannel = channel
            unsubscribeFromPost()
        }
    }

    private fun removeDuplicatePosts(posts: List<Post>) {
        val postIds = posts.map { post -> post.id }
        val duplicatedPosts = pendingPosts.filter { post -> postIds.contains(post.id) }
        pendingPosts.removeAll(duplicatedPosts)
    }

    private fun unsubscribeFromPost() {
        postChannel?.run {
            messagingService.unsubscribeFromChannel(this)
            postChannels.remove(this)
        }
        if (postChannels.isEmpty()) {
            // Anything added to a disposed CompositeDisposable is disposed at once, hence the
            // fresh instance.
            subscriptions.dispose()
            subscriptions = CompositeDisposable()
        }
    }

}
