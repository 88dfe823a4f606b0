/*
 * Binds an Event2 to the views of an event item: the action buttons, the RSVP summary with up to
 * two friend avatars, the date or calendar block, the image, the location, the title and time, and
 * the response button. Each top-level function writes text, visibility and images onto views
 * passed in by the caller. bindRsvp runs bindGoingText and bindResponseButton only for RSVP-able
 * future events. Summary text is indented with withLeadingMargin so it leaves room for the
 * avatars, and location text is linkified and then restyled by removeLinkUnderlines.
 */
package uk.co.valroro.domain.events

import android.graphics.Typeface
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.LeadingMarginSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus
import uk.co.valroro.disciple.core.repository.events.model.entity.EventTimeframe
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import ui.style.themeOfContext
import ui.style.themeOfView
import ui.view.click.clicked
import ui.view.ext.tintTextView
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.layout.DMaterialCardView

/**
 * Matches button views to event buttons by index. For example, with 3 views and 1 event button,
 * view 0 shows that title and views 1 and 2 are cleared and hidden. Event buttons beyond the
 * number of views are ignored.
 */
fun bindEventButtons(event: Event2, eventButtons: List<TextView>) {
    for (i in 0..eventButtons.size-1) {
        if(i < event.buttons.size) {
            eventButtons[i].text = event.buttons[i].title
            eventButtons[i].visibility = View.VISIBLE
        } else {
            eventButtons[i].text = ""
            eventButtons[i].visibility = View.GONE
        }
    }
}

/**
 * Builds one sentence naming up to two going friends, "you" when the user is going, and a count of
 * the others. Friend text is laid after the avatar images by growing the leading margin.
 */
fun bindGoingText(event: Event2,
                  friendAvatar1: ImageView,
                  friendAvatar2: ImageView,
                  friendsAssistants: TextView,
                  goingText: String

) {
    // Both avatars start hidden, so a view bound earlier never keeps a stale avatar. The friend
    // branch below shows them again.
    friendsAssistants.visibility = View.VISIBLE
    friendAvatar1.visibility = View.GONE
    friendAvatar2.visibility = View.GONE

    // otherCount is the number of going users not named in the sentence. For example, 5 going with
    // the user going and 3 friends gives 5 - 1 - 2 = 2.
    var otherCount = event.rsvpGoingUsersCount
    if (event.userRsvpState == RsvpStatus.going) {
        otherCount--
    }
    var firstFriend: Account? = null
    var secondFriend: Account? = null

    // Only rsvpGoingFriends[0] is read here, so the list must hold at least rsvpGoingFriendsCount
    // entries (up to two).
    if (event.rsvpGoingFriendsCount == 1) {
        otherCount--
        firstFriend = event.rsvpGoingFriends[0]
    }
    if (event.rsvpGoingFriendsCount > 1) {
        otherCount-= 2
        firstFriend = event.rsvpGoingFriends[0]
        secondFriend = event.rsvpGoingFriends[1]
    }

    val goingUserCount = event.rsvpGoingUsersCount
    var goingText: String
    var pl: String
    // The verb and plural follow the total going count, not otherCount.
    if (goingUserCount == 1) { goingText = "is"; pl = "" } else { goingText = "are"; pl = "s" }
    var sep = ", "
    var and = " and "
    var you = "you"
    var other = " other"
    var etc = and
    var otherTxt = otherCount.toString()
    // With no unnamed others, the count part is dropped. If the user is not going, "you" is
    // dropped too and the friend separator becomes " and ". For example, friends A and B give "A
    // and B are going", while one friend plus the user gives "A and you are going".
    if (otherCount == 0) {
        if (event.userRsvpState != RsvpStatus.going) {
            you = ""
            sep = "" + and
            and = ""
            etc = ""
        }
        and = ""
        other = ""
        otherTxt = ""
        pl = ""
    } else if (otherCount == 1) {
        if (event.userRsvpState != RsvpStatus.going) {
            you = ""
            etc = ""
        } else {
            etc = ", "
        }
        other = " other"
        pl = ""
    } else {
        if (event.userRsvpState != RsvpStatus.going) {
            you = ""
            etc = ""
        } else {
            etc = ", "
        }
        other = " other"
    }

    // This text applies when no friend is going. The friend branch below overwrites it.
    if (event.userRsvpState == RsvpStatus.going) {
        if(event.rsvpGoingUsersCount == 1) {
            val allGoingText = friendAvatar1.context?.getString(R.string.you_are_going) ?: ""
            friendsAssistants?.text = allGoingText?.withLeadingMargin(10 + 0)
        }
        if(event.rsvpGoingUsersCount > 1) {
            // For example, 3 going including the user and no friends gives "You and 2 others are
            // going".
            friendsAssistants?.text = "You$and$otherTxt$other$pl ${goingText} going".withLeadingMargin(10 + 0)
        }
    } else {
        if(event.rsvpGoingUsersCount == 0) {
            val allGoingText =  friendAvatar1.context?.getString(R.string.be_the_first_to_go) ?: ""
            friendsAssistants?.text = allGoingText?.withLeadingMargin(10 + 0)
        }
        if(event.rsvpGoingUsersCount >= 1) {
            // For example, 3 going without the user gives "3 members are going".
            friendsAssistants?.text = "$goingUserCount member$pl ${goingText} going".withLeadingMargin(10 + 0)
        }
    }
    if(event.rsvpGoingFriends.isNotEmpty() && firstFriend != null) {
        friendAvatar1.visibility = View.VISIBLE
        ImageLoader.loadImage(firstFriend.avatar, friendAvatar1, firstFriend.id.toLong(), 500.0f)
        // The margin is 10 plus one avatar width, so the first line starts after the visible
        // avatar.
        val lead = 10 +
            friendAvatar1.resources.getDimensionPixelSize(R.dimen.rsvp_friend_avatar_size)

        friendsAssistants?.text = "${firstFriend.displayName}$etc$you$and$otherTxt$other$pl ${goingText} going".withLeadingMargin(lead)

        if(secondFriend != null) {
            friendAvatar2.visibility = View.VISIBLE
            ImageLoader.loadImage(secondFriend.avatar, friendAvatar2, secondFriend.id.toLong(), 500.0f)
            // The second avatar widens the margin again, less 18, before the two-friend sentence
            // replaces the one-friend text.
            val lead = lead +
                friendAvatar2.resources.getDimensionPixelSize(R.dimen.rsvp_friend_avatar_size) - 18

            friendsAssistants?.text = "${firstFriend.displayName}$sep${secondFriend.displayName}$etc$you$and$otherTxt$other$pl ${goingText} going".withLeadingMargin(lead)
        }
    }
}

/**
 * Shows either the event image or the calendar block, never both. The card stroke is visible only
 * with the calendar.
 */
fun bindEventDate(event: Event2,
                  eventImage: ImageView,
                  cardView: DMaterialCardView,
                  calendarView : View,
                  dayOfWeekView: TextView,
                  dayOfMonthView: TextView,
                  monthView: TextView
) {
    dayOfWeekView.text = event.getDayOfWeek(false)
    dayOfMonthView.text = event.dayOfMonthText
    monthView.text = event.getMonthText()
    event.firstImageVersions?.let {

        eventImage.visibility = View.VISIBLE
        cardView.setStrokeVisible(false)
        calendarView.visibility = View.GONE

        ImageLoader.loadVersions(it,eventImage, ImageScaleType.PLAIN)
    } ?: run {
        eventImage.visibility = View.GONE
        calendarView.visibility = View.VISIBLE
        cardView.setStrokeVisible(true)
    }
}

/**
 * Hides the image when there are no versions or the versions list is empty. The click handler is
 * attached only when the image is shown.
 */
fun bindEventImage(event: Event2, eventImage: ImageView, onImageClicked : (Event2) -> (Unit)){
    event.firstImageVersions?.let {
        if(it.versions.isNotEmpty()) {
            eventImage.visibility = View.VISIBLE
            ImageLoader.loadVersions(it,eventImage, ImageScaleType.PLAIN)

            eventImage.clicked {
                onImageClicked(event)
            }
        } else {
            eventImage.visibility = View.GONE
        }
    } ?: run {
        eventImage.visibility = View.GONE
    }
}

/**
 * In combined mode, venue and location are joined with ", " and an empty part is left out, so
 * venue "Hall" with an empty location gives "Hall". Otherwise the venue goes to secondaryLocation
 * and the location to gigeventLocation. An empty venue moves the location into secondaryLocation
 * and hides gigeventLocation.
 */
fun bindLocation(event: Event2, gigeventLocation: TextView, secondaryLocation: TextView?, combined: Boolean) {
    var location = ""
    if(combined) {
        location = event.venue
        if (event.location.length > 0) {
            if (location.length > 0) {
                location += ", "
            }
            location += event.location
        }
        gigeventLocation.text = location
    } else {
        secondaryLocation?.text = event.venue

        if(event.venue.length == 0) {
            secondaryLocation?.text = event.location
            gigeventLocation.visibility = View.GONE
        } else {
            gigeventLocation.visibility = View.VISIBLE
            gigeventLocation.text = event.location
        }

    }

    gigeventLocation.context.let {
        gigeventLocation?.tintTextView(themeOfContext(it).color("post_tint")) }
    // LinkMovementMethod is what makes the spans added by Linkify respond to taps.
    gigeventLocation?.movementMethod = LinkMovementMethod.getInstance()
    // Linkify must run before removeLinkUnderlines, because that function restyles the URLSpans
    // created here.
    Linkify.addLinks(gigeventLocation, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES )
    removeLinkUnderlines(gigeventLocation)

    secondaryLocation?.let {
        it.context.let {
            secondaryLocation?.tintTextView(themeOfContext(it).color("post_tint")) }
        secondaryLocation?.movementMethod = LinkMovementMethod.getInstance()
        Linkify.addLinks(secondaryLocation, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES )
        removeLinkUnderlines(secondaryLocation)
    }
}

/**
 * Returns the name that was displayed, so the caller can reuse it.
 */
fun bindEventTitle(event: Event2, nameView: TextView, descriptionView: TextView?, dateView: TextView, timeView: TextView, timeIcon: ImageView, abbreviated : Boolean = false) :String{
    //Title
    var name = event.title ?: event.venue

    // A null, empty or whitespace-only title falls back to the venue. The trim predicate strips
    // every character up to and including the space.
    if(name.trim { it <= ' ' }.isEmpty()) {
        name = event.venue
    }

    nameView.text = name
    descriptionView?.text = event.description
    // Builds the full date as weekday, day, month and year. abbreviated is passed to the weekday
    // and month parts only.
    dateView.text = "${event.getDayOfWeek(abbreviated)} ${event.dayOfMonthText} ${event.getMonthText(abbreviated)} ${event.yearText}"
    timeIcon.visibility = View.VISIBLE
    // The time and its icon show only when a start time string exists and the event has a time.
    if(event.shortStartTime != "" && event.hasTime) {
        timeIcon.visibility = View.VISIBLE
        timeView.visibility = View.VISIBLE
        timeView.text = event.shortStartTime
    } else {
        timeIcon.visibility = View.GONE
        timeView.visibility = View.GONE
    }

    return name
}

/**
 * The RSVP section is bound only for RSVP-able events whose timeframe is FUTURE. Otherwise the
 * section and its button row are both hidden.
 */
fun bindRsvp(
    event: Event2,
    itemGigseventRsvp: ConstraintLayout,
    friendAvatar1: ImageView,
    friendAvatar2: ImageView,
    friendsAssistants: TextView,
    textResponse: TextView,
    iconResponse: ImageView,
    itemGigseventRsvpButtons: LinearLayout,
    goingText: String
){
    if(event.rsvpable && event.timeStatus == EventTimeframe.FUTURE) {
        itemGigseventRsvp.visibility = View.VISIBLE

        bindGoingText(event,friendAvatar1,friendAvatar2,friendsAssistants, goingText)
        bindResponseButton(textResponse,iconResponse,event)
    } else {
        itemGigseventRsvp.visibility = View.GONE

        itemGigseventRsvpButtons.visibility = View.GONE
    }
}

/**
 * Defaults to the "respond" label and icon in the post_detail colour. A going, not_going or
 * interested state swaps the label and icon and uses post_tint. Other states keep the defaults.
 */
fun bindResponseButton(responseText: TextView, responseIcon: ImageView, event : Event2) {
        responseText.setText(responseText.context.getString(R.string.respond))
        responseIcon.setImageResource(R.drawable.ic_event_response)

        responseText.context.let {
            var color = themeOfView(responseText).color("post_detail")
            when (event.userRsvpState) {
                RsvpStatus.going -> {
                    color = themeOfView(responseText).color("post_tint")
                    responseText.setText(responseText.context.getString(R.string.going_button))
                    responseIcon.setImageResource(R.drawable.ic_event_going)
                }
                RsvpStatus.not_going -> {
                    color = themeOfView(responseText).color("post_tint")
                    responseText.setText(responseText.context.getString(R.string.not_going_button))
                    responseIcon.setImageResource(R.drawable.ic_event_not_going)
                }
                RsvpStatus.interested -> {
                    color = themeOfView(responseText).color("post_tint")
                    responseText.setText(responseText.context.getString(R.string.interested_button))
                    responseIcon.setImageResource(R.drawable.ic_event_interested)
                }
                else -> {}
            }
            // The chosen colour tints only the icon, not the text.
            responseIcon.setColorFilter(color)
        }


}

/**
 * LeadingMarginSpan.Standard(margin, 0) indents only the first line. Wrapped lines start at the
 * left edge.
 */
fun String.withLeadingMargin(margin: Int): SpannableString {
    val spannable = SpannableString(this)
    spannable.setSpan(LeadingMarginSpan.Standard(margin, 0), 0, spannable.length, 0)
    return spannable
}

// Replaces the text's URL spans with bold, non-underlined ones.
fun removeLinkUnderlines(textView: TextView) {
    val text = textView.text
    // Copying into a SpannableString keeps the existing spans and lets new ones be set over them.
    val spannable = SpannableString(text)
    for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
        spannable.setSpan(object : URLSpan(span.url) {
            override fun updateDrawState(ds: TextPaint) {
                // The super call applies the normal link colour and underline. The lines after it
                // turn the underline off and make the text bold.
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
        }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0)
    }
    // The view shows the new styling only once the modified spannable is set back.
    textView.text = spannable
}
