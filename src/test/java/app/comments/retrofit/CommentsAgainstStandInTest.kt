/*
 * Exercises RetrofitCommentsRepository on the comments of post 10 against a freshly started
 * server. It covers paging newest first, replies and their count, liking, who may delete, and
 * reporting. Each test signs in again through repository, as the fan account by default. Every
 * call is resolved with blockingGet, so the server state built by earlier steps is what later
 * steps read.
 */
package app.comments.retrofit

import app.account.mapping.CommentListResult
import app.comment.mapper.CommentDtoMapper
import app.comments.loader.ReportCommentMapper
import app.resources.result.Result
import app.resources.result.valueOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.comments.CommentsServiceRetrofit
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentRequestDto

/** The comments API as the app calls it (RetrofitCommentsRepository) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CommentsAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** Signs in as the seed's account and builds the repository over a Retrofit made as ApiModule makes it. */
    private fun repository(email: String = "fan@example.org", password: String = "secret1"): RetrofitCommentsRepository {
        return RetrofitCommentsRepository(CommentsServiceRetrofit.create(signedInRetrofit(server, email, password)))
    }

    /**
     * Posts text to post 10, as a reply when replyTo holds a comment id, and returns the created
     * comment. A null value fails the test through !!.
     */
    private fun RetrofitCommentsRepository.comment(text: String, replyTo: String? = null) =
            createComment("posts", "10", replyTo, CreateCommentRequestDto(content = text)).blockingGet().valueOrNull()!!.comment

    @Test
    fun commentsComeInPagesOfTheAskedSizeNewestFirst() {
        val repo = repository()
        (1..12).forEach { repo.comment("comment $it") }

        // Twelve comments in pages of 10, newest first: the first page runs from comment 12 down
        // to comment 3. meta.next leads to a page holding the last two, and that page's next is
        // null.
        val first = repo.getComments("posts", "10", null, "desc", 10).blockingGet().valueOrNull()!!
        val rest = repo.nextPage(first.meta.next!!).blockingGet().valueOrNull()!!

        assertEquals(10, first.comments.size)
        assertEquals("comment 12", CommentDtoMapper.mapComment(first.comments[0]).content)
        assertEquals(listOf("comment 2", "comment 1"), rest.comments.map { it.content })
        assertNull(rest.meta.next)
    }

    @Test
    fun aReplyIsListedUnderItsCommentAndCountedOnIt() {
        val repo = repository()
        // The created id is numeric and is passed on as a string, the form that createComment and
        // getCommentReplies take.
        val parent = repo.comment("first #hello").id.toString()
        repo.comment("a reply", parent)

        val replies = repo.getCommentReplies(parent, null, "asc", 20).blockingGet().valueOrNull()!!.replies
        val top = repo.getComments("posts", "10", null, "desc", 10).blockingGet().valueOrNull()!!.comments

        assertEquals(listOf("a reply"), replies.map { it.content })
        // The reply is not listed at the top level. Only the parent appears, with a replies count
        // of one, and CommentDtoMapper picks "#hello" out of its text as a hashtag.
        assertEquals(listOf(1), top.map { it.repliesCount })
        assertEquals(listOf("#hello"), CommentDtoMapper.mapComment(top[0]).hashtags.map { it.text })
    }

    @Test
    fun likingThenUnlikingAComment() {
        val repo = repository()
        val id = repo.comment("like me").id.toString()

        repo.likeComment(id).blockingGet()
        val liked = repo.getComment(id).blockingGet().valueOrNull()!!.comment
        repo.unlikeComment(id).blockingGet()
        val unliked = repo.getComment(id).blockingGet().valueOrNull()!!.comment

        // Comparing pairs checks the liked flag and the count in one assert: true with 1 after the
        // like, false with 0 after the unlike.
        assertEquals(true to 1, liked.liked to liked.likesCount)
        assertEquals(false to 0, unliked.liked to unliked.likesCount)
    }

    @Test
    fun onlyTheAuthorDeletesAComment() {
        val id = repository().comment("mine").id.toString()

        // The delete by the second account must fail without removing the comment, since the
        // author's delete after it still succeeds; fetching the id afterwards fails.
        val byOther = repository("artist@example.org", "secret2").deleteComment(id).blockingGet()
        val byAuthor = repository().deleteComment(id).blockingGet()

        assertTrue(byOther is Result.Failure)
        assertTrue(byAuthor is Result.Success)
        assertTrue(repository().getComment(id).blockingGet() is Result.Failure)
    }

    @Test
    fun aReportNeedsAReasonAndNamesTheComment() {
        val repo = repository()
        val id = repo.comment("rude words").id

        // An empty reason is refused. With "spam", ReportCommentMapper gives itemId "Comment", the
        // comment's id as reasonId and the reason as text.
        val blank = ReportCommentMapper.apply(repo.reportComment(ReportCommentRequestDto("", id.toString())).blockingGet())
        val report = ReportCommentMapper.apply(repo.reportComment(ReportCommentRequestDto("spam", id.toString())).blockingGet())

        assertTrue(blank is Result.Failure)
        val value: CommentListResult = report.valueOrNull()!!
        assertEquals(Triple("Comment", id, "spam"), Triple(value.itemId, value.reasonId, value.text))
    }
}
