/*
 * Builds CommentsPresenter over RetrofitCommentsRepository on a signed-in Retrofit, posts twelve
 * comments and one reply to article 7, and reads the presenter's comment list as it grows. The
 * first read holds a PREV_LOADER row and the ten newest comments. After clearComments the test
 * waits for twelve rows, and after blockUser, given the last comment's id, it waits for thirteen
 * rows, with the reply directly under c12.
 */
package app.comments.loader

import android.graphics.Typeface
import app.comments.model.CommentListItem
import app.comments.model.CommentsElementsResponse
import app.comments.retrofit.RetrofitCommentsRepository
import app.inapp.event.InAppEventBus
import app.posts.feed.WallPostService
import app.resources.core.service.upload.UploadService
import app.resources.result.Result
import app.resources.result.valueOrNull
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import posts.cache.PostCache
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.comments.CommentsServiceRetrofit
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The comments loader (ApiModule's feedAdapter) paging an article's comments and a thread against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommentsPresenterTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /**
     * Hands the request builder straight back as a Success, so creating a comment never waits on a
     * real upload.
     */
    private val noUploads = object : UploadService {
        override fun <T : app.resources.core.service.upload.AvatarSelectionListener> uploadFiles(uploadFiles: List<uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile>, listener: app.resources.core.service.upload.UploadListener, requestBuilder: T) =
                Observable.just<Result<uk.co.valroro.disciple.core.kernel.model.value.BasicError, T>>(Result.Success(requestBuilder))
    }

    /**
     * Waits up to ten seconds for the first list that until accepts; otherwise the timeout makes
     * blockingFirst throw. Each row maps to its comment text, or to its id when it is not a
     * CommentItem, which is how the PREV_LOADER row shows up by name.
     */
    private fun CommentsPresenter.rows(until: (CommentsElementsResponse) -> Boolean): List<String> =
            observeComments().filter(until).timeout(10, TimeUnit.SECONDS).blockingFirst().list.map {
                (it as? CommentListItem.CommentItem)?.comment?.paragraph?.content ?: it.id
            }

    @Test
    fun olderCommentsPageInAboveAndAThreadOpensUnderItsComment() {
        // A dynamic proxy that answers every WallPostService call with null; nothing about posts
        // is checked here.
        val posts = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WallPostService::class.java)) { _, _, _ -> null } as WallPostService
        val presenter = CommentsPresenter(InAppEventBus(), RetrofitCommentsRepository(CommentsServiceRetrofit.create(signedInRetrofit(server))),
                Typeface.DEFAULT, noUploads, posts, PostCache()) { _ -> null }
        // Posts one comment to article 7, optionally as a reply, and returns the new comment's id.
        // Any null along the way fails the test through !!.
        fun send(text: String, replyTo: String? = null) = presenter.createComment("7", "articles", replyTo, CreateCommentRequest(text), emptyList(), null)!!
                .blockingGet()!!.valueOrNull()!!.comment.id
        (1..11).forEach { send("c$it") }
        val last = send("c12")
        send("a reply", last)

        presenter.setLiked("7", true)
        // Twelve comments give eleven rows here: one PREV_LOADER row above the ten newest
        // comments, c3 to c12, listed oldest first.
        val first = presenter.rows { it.list.size == 11 }
        presenter.clearComments()
        presenter.rows { it.list.size == 12 }
        presenter.blockUser(last)
        val thread = presenter.rows { it.list.size == 13 }

        assertEquals(listOf("PREV_LOADER") + (3..12).map { "c$it" }, first)
        assertEquals((1..12).map { "c$it" } + "a reply", thread)
    }
}
