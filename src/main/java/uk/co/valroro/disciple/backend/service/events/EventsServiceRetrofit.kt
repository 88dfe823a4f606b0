package uk.co.valroro.disciple.backend.service.events

import l.c.g_2
import p.ResponseBody
import retrofit2.Retrofit
import s.a0.Body
import s.a0.GET
import s.a0.PUT
import s.a0.Path
import s.a0.Query
import s.a0.Url
import uk.co.valroro.disciple.core.service.events.dto.EventResponseDto
import uk.co.valroro.disciple.core.service.events.dto.EventRsvpRequestDto
import uk.co.valroro.disciple.core.service.events.dto.EventsDto
import uk.co.valroro.disciple.core.service.events.dto.EventsRsvpDto
import uk.co.valroro.disciple.core.service.events.dto.UserEventsRsvpDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

internal interface EventsServiceRetrofit {
    /**
     * Paths start with "/", so Retrofit resolves them against the host root of the base URL and
     * drops any path prefix the base URL carries.
     */
    @GET("/api/v1/events")
    fun getEvents(@Query("direction") direction: String): g_2<EventsDto>

    @GET("/api/v2/events/rsvps")
    fun getEventRsvps(@Query("event_ids[]") vararg eventIds: Long): g_2<EventsRsvpDto>

    @PUT("/api/v2/events/{event_id}/rsvp")
    fun updateEventRsvp(@Path("event_id") eventId: Long, @Body body: EventRsvpRequestDto): g_2<ResponseBody>

    /**
     * The key is repeated per id, as in getEventRsvps. This endpoint is under the account path
     * rather than the event path.
     */
    @GET("/api/v2/account/event_rsvps")
    fun getUserEventRsvps(@Query("event_ids[]") vararg eventIds: Long): g_2<UserEventsRsvpDto>

    @GET("/api/v1/events/{event_id}")
    fun getEvent(@Path("event_id") eventId: String): g_2<EventResponseDto>

    @GET("/api/v2/events/{event_id}/going_users")
    fun getEventMembers(@Path("event_id") eventId: String): g_2<GetMembersResponseDto>

    /**
     * Takes a full next-page URL from an earlier members response. An absolute URL overrides the
     * base URL entirely.
     */
    @GET
    fun nextPage(@Url url: String): g_2<GetMembersResponseDto>

    /**
     * Builds the proxy from the given Retrofit instance, so base URL, client and converters come
     * from the caller.
     */
    companion object {
        fun create(retrofit: Retrofit): EventsServiceRetrofit = retrofit.create(EventsServiceRetrofit::class.java)
    }
}
