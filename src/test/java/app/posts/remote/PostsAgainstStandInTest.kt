/*
 * Drives PostsRetrofitRepository against a StandInServer through posting, paging the wall, likes,
 * polls, reports, deleting and share links. repository() signs in an account and wraps the posts
 * service. The post() extension creates a text post and unwraps it. PollDto.toPoll rebuilds the
 * domain Poll so that PollDisplayState.decideState and getPercent can be checked against the
 * server's answers. The tests rely on content the server already has, such as posts 10 and 11 and
 * poll answers 41 and 42. They also rely on the order of calls inside each test, since likes,
 * votes and deletes change that state.
 */
package app.posts.remote

import app.resources.result.Result
import app.resources.result.errorOrNull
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
import uk.co.valroro.api.SynchronousCallAdapterFactory
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit
import uk.co.valroro.disciple.core.repository.posts.model.entity.Poll
import uk.co.valroro.disciple.core.repository.posts.model.entity.Question
import uk.co.valroro.disciple.core.repository.posts.model.value.PollDisplayState
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.PollDto
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportRequestDto

/** The wall's posts API as the app calls it (PostsRetrofitRepository) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PostsAgainstStandInTest {

    /**
     * Each test instance starts its own server, and stop() closes it after the test.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** Signs in as a seed account and builds the repository over a Retrofit made as ApiModule makes it. */
    private fun repository(email: String = "fan@example.org", password: String = "secret1"): PostsRetrofitRepository {
        // Each call signs in anew, so two repositories in one test act as two different accounts.
        return PostsRetrofitRepository(PostsServiceRetrofit.create(signedInRetrofit(server, email, password, SynchronousCallAdapterFactory.create())))
    }

    /**
     * Creates a post on the wall with every option flag off and no attachments. The !! fails the
     * test if the create call gives a Failure.
     */
    private fun PostsRetrofitRepository.post(text: String, wall: String = "1") =
            createPost(CreatePostRequestDto(text, PostRequestOptionsDto(wall, false, false, false, null), emptyList()))
                    .blockingGet().valueOrNull()!!.post

    /** The poll as PostMapper.toPoll builds it. */
    private fun PollDto.toPoll() = Poll(id, endsAt, resultsHiddenUntilFinished, resultsHiddenUntilVoted,
            questions.map { Question(it.id, it.content, it.voted, it.votesCount) })

    @Test
    fun theWallLoadsNewestFirstAndTheNextPageFollows() {
        val repo = repository()
        (1..10).forEach { repo.post("post $it") }

        // RECENT with an empty cursor asks for the first page.
        val first = repo.getWallPosts("1", SortType.RECENT.value, "").blockingGet()
        val rest = repo.nextPage(first.meta!!.next!!).blockingGet()

        // Ten new posts fill the first page of ten, with the newest first. The two older posts on
        // the wall follow on the second page, whose null next link ends the paging.
        assertEquals(10, first.posts.size)
        assertEquals("post 10", first.posts[0].content)
        assertEquals(listOf("New song out on Friday #music", "Welcome to the club! #hello"), rest.posts.map { it.content })
        assertNull(rest.meta!!.next)
    }

    @Test
    fun likingThenUnlikingAPostCountsAndListsTheLiker() {
        val repo = repository()
        // Like, read back, list likes, unlike, read back: each step blocks, so the reads see the
        // state the step before left.
        repo.likePost("10").blockingGet()
        val liked = repo.getPost("10").blockingGet().valueOrNull()!!.post
        // getLikes takes a likeable type and ids, so asking about posts 10 and 11 returns only the
        // one liked here.
        val likes = repo.getLikes("Post", longArrayOf(10, 11)).likes.map { it.likeableId }
        repo.unlikePost("10").blockingGet()
        val unliked = repo.getPost("10").blockingGet().valueOrNull()!!.post

        assertEquals(true to 1, liked.liked to liked.likesCount)
        assertEquals(listOf(10L), likes)
        assertEquals(false to 0, unliked.liked to unliked.likesCount)
    }

    @Test
    fun aPollHidesItsResultsUntilVotedThenShowsThem() {
        val repo = repository()
        // Before any vote, the poll on post 11 keeps its results hidden until the user votes.
        val before = repo.getPost("11").blockingGet().valueOrNull()!!.post.poll!!.toPoll()

        // The vote for 41 returns the updated poll. A second vote on the same poll, for 42, comes
        // back as a Failure with code -1.
        val after = repo.voteOnPoll("41").blockingGet().valueOrNull()!!.poll.toPoll()
        val again = repo.voteOnPoll("42").blockingGet()

        assertEquals(PollDisplayState.CANT_SEE_RESULTS_UNTIL_VOTE, PollDisplayState.decideState(before))
        assertEquals(PollDisplayState.VOTED_RESULTS, PollDisplayState.decideState(after))
        // With one vote on 41 and none on 42, the shares are 1/1 = 100 and 0/1 = 0.
        assertEquals(100 to 0, after.getPercent(after.questions[0]) to after.getPercent(after.questions[1]))
        assertEquals(listOf(41L), repo.getPollVotes(longArrayOf(41, 42)).votes.map { it.questionId })
        assertEquals(-1, (again as Result.Failure).error.errorCode)
    }

    @Test
    fun aReportNeedsAReason() {
        val repo = repository()
        // An empty reason is answered with HTTP 422, which reaches the test only inside the error
        // message.
        val blank = repo.reportPost(ReportRequestDto("", "10")).blockingGet()
        val report = repo.reportPost(ReportRequestDto("spam", "10")).blockingGet().valueOrNull()!!.report

        assertTrue(blank.errorOrNull()!!.errorMessage.contains("422"))
        assertEquals("Post" to 10L, report.reportableType to report.reportableId)
    }

    @Test
    fun onlyTheAuthorDeletesAPostAndAnyoneGetsAShareLink() {
        val fan = repository()
        val artist = repository("artist@example.org", "secret2")
        val mine = fan.post("mine").id.toString()

        // Another account's delete is not a Failure: the value is the HTTP response, and its code
        // carries the 422 refusal.
        val notYours = artist.deletePost(mine).blockingGet()
        val link = artist.getShareLink(mine).blockingGet().valueOrNull()!!.postShareLink
        fan.deletePost(mine).blockingGet()

        assertEquals(422, notYours.valueOrNull()!!.code())
        assertEquals(mine.toLong(), link.postId)
        // Once the author has deleted the post, reading it gives a Failure with code -1.
        assertEquals(-1, (fan.getPost(mine).blockingGet() as Result.Failure).error.errorCode)
    }
}
