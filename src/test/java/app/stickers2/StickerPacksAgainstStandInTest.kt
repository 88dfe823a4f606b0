/*
 * Loads sticker packs through StickerPackRepository over StickersRemoteSource from a StandInServer
 * started for each test. repository() picks a signed-in or signed-out Retrofit, so one path covers
 * both the loaded packs and a refused load. The refused case expects the Single to emit a Failure
 * value; if it ended in an error instead, blockingGet would rethrow it.
 */
package app.stickers2

import app.resources.result.Result
import app.resources.result.valueOrNull
import app.stickers.StickersRemoteSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import standin.signedInRetrofit
import standin.signedOutRetrofit
import uk.co.valroro.disciple.backend.service.stickers.StickersServiceRetrofit

/** The sticker packs as the app loads them (StickerPackRepository over StickersRemoteSource) from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StickerPacksAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The repository over a Retrofit made as ApiModule makes it, signed in as the seed's account or not at all. */
    private fun repository(signedIn: Boolean): StickerPackRepository {
        val retrofit = if (signedIn) signedInRetrofit(server) else signedOutRetrofit(server)
        return StickerPackRepository(StickersRemoteSource(StickersServiceRetrofit.create(retrofit)))
    }

    @Test
    fun thePacksLoadWithTheirStickersInOrder() {
        val packs = repository(signedIn = true).stickerPacks.blockingGet().valueOrNull()!!

        // One pack whose stickers keep the server's order, 41 then 42, with sticker 41 as its
        // thumbnail.
        assertEquals(listOf("Hearts"), packs.map { it.title })
        assertEquals(listOf("41", "42"), packs[0].stickers.map { it.id })
        assertEquals("41", packs[0].thumbnail.id)
    }

    @Test
    fun aRefusedLoadArrivesAsAFailureNotAnError() {
        // Reaching the check at all shows the Single emitted a value, since blockingGet rethrows
        // an error.
        val result = repository(signedIn = false).stickerPacks.blockingGet()

        assertTrue(result is Result.Failure)
    }
}
