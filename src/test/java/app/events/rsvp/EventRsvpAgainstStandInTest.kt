/*
 * Sends an RSVP of going for event 50 through EventRsvpRepository over EventsRemoteSource, with
 * the service made by Retrofit.create on a signed-in Retrofit. The event that comes back must show
 * the user's state as going and a going count of one.
 */
package app.events.rsvp

import app.events.data.EventsRemoteSource
import app.resources.result.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.events.EventsServiceRetrofit
import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus

@RunWith(RobolectricTestRunner::class)
class EventRsvpAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    @Test
    fun answerComesBackOnTheEvent() {
        val repo = EventRsvpRepository(EventsRemoteSource(signedInRetrofit(server).create(EventsServiceRetrofit::class.java)))

        val going = repo.rsvpEvent("50", RsvpStatus.going).blockingGet() as Result.Success
        assertEquals(RsvpStatus.going, going.value.userRsvpState)
        assertEquals(1, going.value.rsvpGoingUsersCount)
    }
}
