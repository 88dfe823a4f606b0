/*
 * Runs PostsRepositoryImpl2 against a StandInServer signed in as the fan, after creating ten posts
 * under id 1. Asking for twelve posts must yield a single Refreshing state that holds all twelve.
 * The pending-posts source passes posts through unchanged and the upload service is never used, so
 * the wall shows exactly what the server's pages return.
 */
package app.posts.feed

import android.graphics.Typeface
import app.inapp.event.InAppEventBus
import app.list.state.RecordsState
import app.posts.remote.PostsRetrofitRepository
import app.resources.core.service.upload.AvatarSelectionListener
import app.resources.core.service.upload.UploadListener
import app.resources.core.service.upload.UploadService
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import posts.cache.PostCache
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.api.SynchronousCallAdapterFactory
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto

/** The wall (PostsRepositoryImpl2) filling itself page by page from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WallPagingAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aPostCountKeepsLoadingPagesAndTheWallGetsThemAtOnce() {
        val api = PostsRetrofitRepository(PostsServiceRetrofit.create(
                signedInRetrofit(server, "fan@example.org", "secret1", SynchronousCallAdapterFactory.create())))
        (1..10).forEach { api.createPost(CreatePostRequestDto("post $it", PostRequestOptionsDto("1", false, false, false, null), emptyList())).blockingGet() }
        // Returns every list as given and ignores pending posts, so no local merge changes what
        // the wall shows.
        val asIs = object : PendingGroupPostsSource {
            override fun mergeAuthorPosts(authorId: String, posts: List<WallPost>) = posts
            override fun mergeGroupPosts(groupId: String, posts: List<WallPost>) = posts
            override fun mergePendingPosts(posts: List<WallPost>) = posts
            override fun subscribeToGroupPost(postId: String, groupKey: String) {}
            override fun addPendingPost(post: WallPost) {}
        }
        // Throws if called; loading a page never uploads.
        val noUploads = object : UploadService {
            override fun <T : AvatarSelectionListener> uploadFiles(uploadFiles: List<UploadMediaFile>, listener: UploadListener, requestBuilder: T) = throw UnsupportedOperationException()
        }
        // The image lambda ignores its arguments and returns the same image for every call.
        val wall = PostsRepositoryImpl2(api, Typeface.DEFAULT, noUploads, PostCache(),
                { _, _ -> ImageVersion2("", "", "", "", 0, 0) }, InAppEventBus(), asIs)
        // Keeps only the first Refreshing state and replays it. Subscribing now, before the load
        // starts, keeps that state even if it arrives before blockingFirst subscribes.
        val shown = wall.observePosts().filter { it is RecordsState.Refreshing }.take(1).replay(1).autoConnect()
        shown.subscribe()

        // Asks the recent_posts feed for 12 posts.
        wall.loadFeedPage("1", "recent_posts", "", 12)

        val state = shown.timeout(10, TimeUnit.SECONDS).blockingFirst()
        // The wall hands over all twelve records in one state rather than page by page.
        assertEquals(12, state.records.size)
        // Newest first: the last post created leads.
        assertEquals("post 10", state.records.first().paragraph.content)
        // Loading has finished by the time the state arrives.
        assertEquals(false, wall.isLoading())
    }
}
