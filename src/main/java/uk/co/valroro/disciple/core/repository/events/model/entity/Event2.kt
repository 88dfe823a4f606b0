/*
 * Models one event with its Joda DateTime, venue, images, buttons and RSVP details, derives
 * display text from that date, and moves between Android components through a hand-written
 * Parcelable. The date getters turn a null Joda text into an empty string. writeToParcel writes
 * each field in a fixed sequence: lists as a size followed by their items, and the RSVP status as
 * a flag plus an enum name. CREATOR reads them back in exactly that sequence, so the two must
 * change together.
 */
package uk.co.valroro.disciple.core.repository.events.model.entity

import android.os.Parcel
import android.os.Parcelable
import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus
import uk.co.valroro.disciple.core.repository.events.model.entity.EventTimeframe
import kotlinx.parcelize.parcelableCreator
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.service.events.dto.EventTypeDto

/**
 * The RSVP fields are constructor vars of a data class, so changing them after construction also
 * changes equals and hashCode results.
 */
data class Event2(
        override val id: String,
        val location: String,
        val title: String,
        val venue: String,
        val at: DateTime,
        val hasTime: Boolean,
        val description: String,
        val ticketUrl: String,
        val eventType: EventTypeDto = EventTypeDto.GIG,
        val images: List<ImageFromApi> = emptyList(),
        val buttons: List<EventButton> = emptyList(),
        var rsvpable: Boolean,
        var rsvpGoingFriendsCount: Int = 0,
        var rsvpGoingUsersCount: Int = 0,
        var rsvpGoingFriends: List<Account> = emptyList(),
        var userRsvpState: RsvpStatus? = null
) : Identifiable, Parcelable {

    /**
     * Uses Joda's short time style for the default locale; since at is non-null, the empty
     * fallback in formatShortTime is not reached here.
     */
    val shortStartTime: String
        get() = at.formatShortTime()

    val yearText: String
        get() = at.year().asShortText.orEmpty()

    val dayOfMonthText: String
        get() = at.dayOfMonth().asShortText.orEmpty()

    /**
     * Checked against the current clock on every read; an event at or before the present instant
     * counts as PAST, because isAfterNow means strictly later.
     */
    val timeStatus: EventTimeframe
        get() {
            return if (at.isAfterNow) EventTimeframe.FUTURE
            else EventTimeframe.PAST
        }

    /**
     * Only the first image's versions are exposed; an empty list gives null.
     */
    val firstImageVersions: ImageVersions2?
        get() = if (images.isNotEmpty()) images[0].versions else null

    // private
    private fun DateTime?.formatShortTime(): String {
        // A null receiver yields an empty string instead of throwing.
        return this?.toString(DateTimeFormat.shortTime()) ?: ""
    }

    /**
     * True picks the abbreviated name, such as Mon, and false the full name, such as Monday, both
     * in the default locale; a null text becomes an empty string.
     */
    fun getDayOfWeek(short: Boolean): String {
        return when (short) {
            true -> at.dayOfWeek().asShortText
            false -> at.dayOfWeek().asText
        } ?: ""
    }

    fun getMonthText(short: Boolean = true): String {
        return when (short) {
            true -> at.monthOfYear().asShortText
            false -> at.monthOfYear().asText
        } ?: ""
    }

    // region Parcelable impl

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(location)
        parcel.writeString(title)
        parcel.writeString(venue)
        // DateTime goes in as a Serializable, so the reader must use readSerializable and cast it
        // back.
        parcel.writeSerializable(at)
        parcel.writeInt(if (hasTime) 1 else 0)
        parcel.writeString(description)
        parcel.writeString(ticketUrl)
        // The enum is stored by name, so the reader's valueOf throws if the name does not match a
        // current constant.
        parcel.writeString(eventType.name)
        // Each list is written as its size first, so the reader knows how many items follow.
        parcel.writeInt(images.size)
        images.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(buttons.size)
        buttons.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(if (rsvpable) 1 else 0)
        parcel.writeInt(rsvpGoingFriendsCount)
        parcel.writeInt(rsvpGoingUsersCount)
        parcel.writeInt(rsvpGoingFriends.size)
        rsvpGoingFriends.forEach { it.writeToParcel(parcel, 0) }
        // Presence flag first, then the enum name when set
        parcel.apply {
            if (userRsvpState != null) {
                writeInt(1)
                writeString(userRsvpState!!.name)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Event2> = object : Parcelable.Creator<Event2> {
            override fun createFromParcel(parcel: Parcel): Event2 {
                val id = parcel.readString()!!
                val location = parcel.readString()!!
                val title = parcel.readString()!!
                val venue = parcel.readString()!!
                val at = parcel.readSerializable() as DateTime
                val hasTime = parcel.readInt() != 0
                val description = parcel.readString()!!
                val ticketUrl = parcel.readString()!!
                val eventType = EventTypeDto.valueOf(parcel.readString()!!)
                // A written size of 0 gives the empty range 1..0, so nothing is read; a size of 3
                // reads three images, keeping the parcel position in step.
                val images = (1..parcel.readInt()).toList()
                        .mapTo(ArrayList()) { parcelableCreator<ImageFromApi>().createFromParcel(parcel) }
                val buttons = (1..parcel.readInt()).toList()
                        .mapTo(ArrayList()) { EventButton.CREATOR.createFromParcel(parcel) }
                val rsvpable = parcel.readInt() != 0
                val rsvpGoingFriendsCount = parcel.readInt()
                val rsvpGoingUsersCount = parcel.readInt()
                val rsvpGoingFriends = (1..parcel.readInt()).toList()
                        .mapTo(ArrayList()) { parcelableCreator<Account>().createFromParcel(parcel) }
                // A nonzero flag means an enum name follows; a zero flag means nothing further was
                // written for this field.
                val userRsvpState = parcel.run {
                    if (readInt() != 0) {
                        RsvpStatus.valueOf(readString()!!)
                    } else {
                        null
                    }
                }

                // Arguments are positional and follow the constructor's declared order.
                return Event2(
                        id,
                        location,
                        title,
                        venue,
                        at,
                        hasTime,
                        description,
                        ticketUrl,
                        eventType,
                        images,
                        buttons,
                        rsvpable,
                        rsvpGoingFriendsCount,
                        rsvpGoingUsersCount,
                        rsvpGoingFriends,
                        userRsvpState
                )
            }

            override fun newArray(size: Int): Array<out Event2?> = arrayOfNulls(size)
        }
    }

}
