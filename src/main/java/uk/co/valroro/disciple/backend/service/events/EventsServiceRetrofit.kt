/*
 * Declares the event calls as a Retrofit interface: event lists, single events, attendees and
 * RSVPs, with an implementation built by create. Each call returns an RxJava Single, so the
 * request is sent only on subscribe, and a non-2xx reply arrives as an error. Attendee lists are
 * paged: getEventMembers loads the first page and nextPage loads later ones.
 */
package uk.co.valroro.disciple.backend.service.events

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import uk.co.valroro.disciple.core.service.events.dto.EventResponseDto
import uk.co.valroro.disciple.core.service.events.dto.EventRsvpRequestDto
import uk.co.valroro.disciple.core.service.events.dto.EventsDto
import uk.co.valroro.disciple.core.service.events.dto.EventsRsvpDto
import uk.co.valroro.disciple.core.service.events.dto.UserEventsRsvpDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

internal interface EventsServiceRetrofit {
    @GET("/api/v1/events")
    fun getEvents(@Query("direction") direction: String): Single<EventsDto>

    /**
     * The vararg repeats the parameter, so ids 3 and 7 give event_ids[]=3&event_ids[]=7, and with
     * no ids the parameter is left out; getUserEventRsvps builds its query the same way.
     */
    @GET("/api/v2/events/rsvps")
    fun getEventRsvps(@Query("event_ids[]") vararg eventIds: Long): Single<EventsRsvpDto>

    @PUT("/api/v2/events/{event_id}/rsvp")
    fun updateEventRsvp(@Path("event_id") eventId: Long, @Body body: EventRsvpRequestDto): Single<ResponseBody>

    @GET("/api/v2/account/event_rsvps")
    fun getUserEventRsvps(@Query("event_ids[]") vararg eventIds: Long): Single<UserEventsRsvpDto>

    @GET("/api/v1/events/{event_id}")
    fun getEvent(@Path("event_id") eventId: String): Single<EventResponseDto>

    @GET("/api/v2/events/{event_id}/going_users")
    fun getEventMembers(@Path("event_id") eventId: String): Single<GetMembersResponseDto>

    /**
     * The argument is the whole request URL, resolved against the base URL in place of any
     * annotated path.
     */
    @GET
    fun nextPage(@Url url: String): Single<GetMembersResponseDto>

    companion object {
        fun create(retrofit: Retrofit): EventsServiceRetrofit = retrofit.create(EventsServiceRetrofit::class.java)
    }
}
