/*
 * Runs SettingsServiceImpl, given the Robolectric application and a Retrofit signed in as the fan,
 * against a fresh server. One test reads the notification blocks, turns two of them on in the
 * object it got back, sends that object and reads again to find exactly those two stored. The
 * other test checks that a malformed e-mail comes back as a Failure carrying HTTP 422, while a
 * well-formed one succeeds.
 */
package app.data.settings

import app.resources.result.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.settings.SettingsServiceRetrofit
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto

/** Notification settings and the e-mail address through the app's settings service, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The settings service over Retrofit as ApiModule builds it, signed in as the fan. */
    private val settings by lazy {
        SettingsServiceImpl(RuntimeEnvironment.getApplication(), SettingsServiceRetrofit.create(signedInRetrofit(server)))
    }

    @Test
    fun savedNotificationBlocksAreShownAgain() {
        val blocks = (settings.retrieveNotificationBlocksResponse().blockingGet() as Result.Success).value.notificationBlocks
        assertEquals(false, blocks.newMessageInConversationBlocked)

        // The read DTO is edited in place and sent back whole, so every field not set here keeps
        // the server's value, as newMentionBlocked staying false shows.
        blocks.newMessageInConversationBlocked = true
        blocks.liveStreamStartBlocked = true
        assertTrue(settings.updateNotificationBlocks(NotificationBlocksRequestDto(blocks)).blockingGet().isSuccess())

        val again = (settings.retrieveNotificationBlocksResponse().blockingGet() as Result.Success).value.notificationBlocks
        assertEquals(true, again.newMessageInConversationBlocked)
        assertEquals(true, again.liveStreamStartBlocked)
        assertEquals(false, again.newMentionBlocked)
        assertTrue(settings.setNotificationFlag(NotificationEnabledDto(false)).blockingGet().isSuccess())
    }

    @Test
    fun anAddressThatIsNoAddressComesBackAsAFailure() {
        // The cast to Failure fails the test if the change went through. The exception inside is
        // Retrofit's HttpException, whose code is the response status.
        val failed = settings.changeDisplayEmail(ChangeDisplayEmailRequestDto("not an address")).blockingGet() as Result.Failure<uk.co.valroro.disciple.core.kernel.model.value.BasicError, *>
        assertEquals(422, (failed.error.exception as HttpException).code())
        assertTrue(settings.changeDisplayEmail(ChangeDisplayEmailRequestDto("fan.new@example.org")).blockingGet().isSuccess())
    }
}
