/*
 * Binds one EventEntry into an event card. The shared bind helpers fill the title, location, date,
 * image, link buttons and RSVP area. Click handlers then report numbered actions through the
 * listener. Views are looked up once, when the holder is built, and reused for every element the
 * holder is recycled to. The RSVP answers row is local view state: it is closed on every bind and
 * toggled by the respond button.
 */
package app.events

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.events.rsvp.EventElement
import ui.view.click.clicked
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.domain.events.bindEventButtons
import uk.co.valroro.domain.events.bindEventDate
import uk.co.valroro.domain.events.bindEventImage
import uk.co.valroro.domain.events.bindEventTitle
import uk.co.valroro.domain.events.bindLocation
import uk.co.valroro.domain.events.bindRsvp
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.layout.DMaterialCardView

/**
 * An event card of the events list. Action ids passed to the listener: 1 to 3 the link buttons,
 * 4 the card (details), 5 going, 6 interested, 7 not going, 8 the going text, 9 the image.
 * The respond button opens the three answers; choosing one closes them.
 */
class EventViewHolder(root: View, onClick: (EventElement, Int) -> Unit)
    : BaseEndlessListViewHolder<EventElement>(root, onClick) {

    private val card: DMaterialCardView = find(R.id.event_card)
    private val image: ImageView = find(R.id.event_image)
    private val calendar: View = find(R.id.event_calendar)
    private val dayOfWeek: TextView = find(R.id.event_day_of_week)
    private val dayOfMonth: TextView = find(R.id.event_day_of_month)
    private val month: TextView = find(R.id.event_month)
    private val name: TextView = find(R.id.gigevent_name)
    private val date: TextView = find(R.id.gigevent_date)
    private val time: TextView = find(R.id.gigevent_time)
    private val timeIcon: ImageView = find(R.id.gigevent_time_ic)
    private val location: TextView = find(R.id.gigevent_location)
    /**
     * A button's index plus one is its action id, so this list must keep the order of buttons 1 to
     * 3.
     */
    private val buttons: List<TextView> = listOf(R.id.event_button_1, R.id.event_button_2, R.id.event_button_3).map { find<TextView>(it) }
    private val rsvp: ConstraintLayout = find(R.id.item_gigsevent_rsvp)
    private val friendAvatar1: ImageView = find(R.id.friend_avatar_1)
    private val friendAvatar2: ImageView = find(R.id.friend_avatar_2)
    private val going: TextView = find(R.id.friends_names_assistants)
    private val respond: View = find(R.id.response_button)
    private val responseIcon: ImageView = find(R.id.icon_response_state)
    private val responseText: TextView = find(R.id.text_response_state)
    private val answers: LinearLayout = find(R.id.item_gigsevent_rsvp_buttons)
    /**
     * Pairs each answer button's view id with the action id it reports.
     */
    private val answerButtons = listOf(R.id.rsvp_going_button to 5, R.id.rsvp_interested_button to 6, R.id.rsvp_not_going_button to 7)

    /**
     * The !! throws a NullPointerException while the holder is built if the layout lacks any of
     * these ids.
     */
    private fun <T : View> find(id: Int): T = itemView.findViewById<T>(id)!!

    override fun bind(element: EventElement) {
        // Header elements carry no event, so the card is left as it is.
        if (element !is EventElement.EventEntry) return
        val event = element.event
        bindEventTitle(event, name, null, date, time, timeIcon, true)
        bindLocation(event, location, null, true)
        bindEventDate(event, image, card, calendar, dayOfWeek, dayOfMonth, month)
        bindEventImage(event, image) { listener(element, 9) }
        bindEventButtons(event, buttons)
        // A recycled holder may have been left with the answers open, so every bind closes them
        // before the RSVP area is bound.
        answers.visibility = View.GONE
        bindRsvp(event, rsvp, friendAvatar1, friendAvatar2, going, responseText, responseIcon, answers, element.userName.orEmpty())

        // Example: the second button has index 1 and reports action 2.
        buttons.forEachIndexed { i, button -> button.clicked { listener(element, i + 1) } }
        card.clicked { listener(element, 4) }
        going.clicked { listener(element, 8) }
        // Only shows or hides the answers row; nothing is reported to the listener.
        respond.clicked { answers.visibility = if (answers.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        answerButtons.forEach { (id, action) ->
            find<View>(id).clicked {
                // The row is closed before the listener runs, so it is shut whatever the listener
                // does.
                answers.visibility = View.GONE
                listener(element, action)
            }
        }
    }
}
