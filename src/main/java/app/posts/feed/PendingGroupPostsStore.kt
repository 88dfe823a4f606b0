/*
 * Keeps locally created wall posts until a fetched list contains them, and puts the ones still
 * pending in front of fetched author, group or full lists. It also listens for one message per
 * tracked post channel and passes that message, with the group key stored for the post, to
 * postReady. addPendingPost and subscribeToGroupPost fill the state, and every merge call first
 * drops pending posts whose ids are already in the fetched list. A single messaging subscription
 * serves all tracked channels; it starts with the first one and is disposed after the last one is
 * left.
 */
package app.posts.feed

import app.api.messaging.MessagingService
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.repository.app.AppRepository

class PendingGroupPostsStore<T>(
        private val messagingService: MessagingService,
        private val appRepository: AppRepository,
        private val postReady: (message: String, groupKey: String) -> Unit
) : PendingGroupPostsSource {

    /**
     * Posts not yet seen in a fetched list; addPendingPost keeps them unique by id, and every
     * merge shrinks the list.
     */
    private val pendingPosts = mutableListOf<WallPost>()
    /**
     * Post id to the group key handed to postReady; the entry is removed once that post's channel
     * delivers a message.
     */
    private val groupKeysByPostId = mutableMapOf<String, String>()
    /**
     * A var, so a fresh container can replace the disposed one.
     */
    private var subscriptions = CompositeDisposable()
    /**
     * Channel that unsubscribeFromPost leaves; onPostMessage sets it to the channel it just heard
     * from.
     */
    private var postChannel: String? = null
    /**
     * Tracked channels; whether this set is empty decides if the shared message subscription
     * exists.
     */
    private val postChannels = mutableSetOf<String>()

    override fun mergeAuthorPosts(authorId: String, posts: List<WallPost>): List<WallPost> {
        removeDuplicatePosts(posts)
        val formattedAuthorPosts = pendingPosts.filter { post -> post.author.id == authorId }
        // Pending matches come first: fetched [A, B] with pending [P, A] for this author gives [P,
        // A, B], because the pending A was pruned above.
        return posts.toMutableList().apply { addAll(0, formattedAuthorPosts) }
    }

    override fun mergeGroupPosts(groupId: String, posts: List<WallPost>): List<WallPost> {
        removeDuplicatePosts(posts)
        val formattedGroupPosts = pendingPosts.filter { post -> post.metadata.wall == groupId }
        return posts.toMutableList().apply { addAll(0, formattedGroupPosts) }
    }

    override fun mergePendingPosts(posts: List<WallPost>): List<WallPost> {
        removeDuplicatePosts(posts)
        return posts.toMutableList().apply { addAll(0, pendingPosts) }
    }

    override fun subscribeToGroupPost(postId: String, groupKey: String) {
        groupKeysByPostId[postId] = groupKey
        // A post id of 42 gives the channel prefix + "posts.42".
        val channel = appRepository.appPubNub().pubnubPrefix + "posts." + postId
        messagingService.subscribeToChannel(channel)
        // Subscribing only for the first tracked channel keeps each message from being handled
        // more than once.
        if (postChannels.isEmpty()) {
            subscriptions.add(messagingService.getMessages().subscribe { result ->
                onPostMessage(result.first, result.second)
            })
        }
        postChannels.add(channel)
        postChannel = channel
    }

    override fun addPendingPost(post: WallPost) {
        // A second post with an existing id is ignored, so the first copy stays.
        if (pendingPosts.firstOrNull { it.id == post.id } == null) {
            pendingPosts.add(post)
        }
    }

    private fun onPostMessage(channel: String, message: String) {
        if (postChannels.contains(channel)) {
            // The channel ends with the post id
            val channelId = channel.substringAfterLast(".")
            // For a channel ending "posts.42", this looks up the key for "42".
            val groupKey = groupKeysByPostId[channelId]
            if (groupKey != null) {
                postReady(message, groupKey)
            }
            // The entry is removed even when no key was found, so the post is handled only once.
            groupKeysByPostId.remove(channelId)
            postChannel = channel
            unsubscribeFromPost()
        }
    }

    private fun removeDuplicatePosts(posts: List<WallPost>) {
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
            // A disposed CompositeDisposable disposes anything added to it later, so a new one is
            // needed for the next subscription.
            subscriptions.dispose()
            subscriptions = CompositeDisposable()
        }
    }
}
