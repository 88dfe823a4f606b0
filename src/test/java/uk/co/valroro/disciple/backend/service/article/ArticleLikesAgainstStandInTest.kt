/*
 * Calls ArticleServiceRetrofit directly against a new StandInServer per test, signed in as the
 * default account. It checks that liking file 31 puts it in the likes the server reports for files
 * 31 and 32. The server is stopped after each test.
 */
package uk.co.valroro.disciple.backend.service.article

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.core.service.article.dto.LikeableDto

@RunWith(RobolectricTestRunner::class)
class ArticleLikesAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun aLikedFileIsListedAmongTheAccountsLikes() {
        val service = ArticleServiceRetrofit.create(signedInRetrofit(server))

        service.createLike("files", "31", "").blockingGet()

        assertEquals(listOf(LikeableDto("File", 31)), service.getLikesCount("File", 31, 32).blockingGet().likes)
    }
}
