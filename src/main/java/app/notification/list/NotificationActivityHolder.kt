package app.notification.list

import android.view.View
import android.widget.ImageView
import app.account.mapping.Identifiable
import app.image.glide.ImageLoader
import uk.co.valroro.gifting4women.R.id as ResourceIds
import app.util.ViewUtils
import org.joda.time.DateTime
import org.joda.time.Duration
import org.jetbrains.anko.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.ui.VerifiedImageHolder

class NotificationActivityHolder(
    private val root: View,
    val onClick: (NotificationActivity, Int) -> Unit
) : BaseEndlessListViewHolder2(root) {

    override fun bindCustomView(element: Identifiable?, viewState: Any?) {
        // The cast throws if the element is not a NotificationActivity; viewState is only passed
        // on, never read here.
        bindActivity(element as NotificationActivity, viewState as Void?)
    }

    fun bindActivity(element: NotificationActivity, viewState: Void?) {
        super.bindCustomView(element, viewState)
        // Incremented on every click and handed to the click handler
        var counter = 0
        val dot = root.findViewById<DImageView>(ResourceIds.dot)!!
        // The dot and the unread-styled text show while the activity is unseen, the plain text once seen.
        ViewUtils.setVisible(dot, !element.seen)

        val text = root.findViewById<DTextView>(ResourceIds.text)!!
        ViewUtils.setVisible(text, element.seen)

        val textUnread = root.findViewById<DTextView>(ResourceIds.text_unread)!!
        ViewUtils.setVisible(textUnread, !element.seen)

        val verifiedImageHolder = root.findViewById<VerifiedImageHolder>(ResourceIds.verified_image_holder)
        // If the holder view is absent the safe call yields null and the cast to ImageView throws.
        val imageView = verifiedImageHolder?.findViewById<View>(ResourceIds.verified_image) as ImageView
        ImageLoader.loadImageFromUrl(element.imageUrl, imageView, element.userId, 150f)

        root.onClick { onClick(element, counter++) }

        text.text = element.text
        textUnread.text = element.text

        val timeView = root.findViewById<DTextView>(ResourceIds.statusitem_datetext)!!
        timeView.text = formatTimeAgo(element.happenedAt)

    }

    fun formatTimeAgo(date: DateTime): String {
        val duration = Duration(date, DateTime.now())
        val result = when {
            duration.standardMinutes < 1 -> {
                "now"
            }
            duration.standardMinutes == 1L -> {
                "1 min"
            }
            duration.standardMinutes < 60 -> {
                "${duration.standardMinutes} mins"
            }
            duration.standardHours == 1L -> {
                "1 hour"
            }
            duration.standardHours < 24 -> {
                "${duration.standardHours} hours"
            }

            // Reached only for durations of a day or more; older items from another year show the
            // year, e.g. "3 Mar 2021".
            date.year != DateTime.now().year -> {
                date.toString("d MMM YYYY")
            }

            // Same day of year but a day or more old only happens a year apart, which the year
            // check already caught, so this leaves "" only for future dates.
            date.dayOfYear() != DateTime.now().dayOfYear() -> {
                date.toString("d MMM")
            }
            else -> ""
        }

        return result
    }
}
