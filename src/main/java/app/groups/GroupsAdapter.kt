/*
 * Adapts a list of GroupListEntry to two row types, group and footer, and drops the footer from
 * the rows while isFooterVisible is off. rows() filters the entries on every call, so item count,
 * view type and binding always agree on the current entries and flag. Each setter redraws the
 * whole list. The holders are bare, and binding looks up a row's views each time.
 */
package app.groups

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import app.list.state.RecordsState
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.gifting4women.R

/**
 * The groups screen's list (GroupsFragment): each group with its image, name and unread posts
 * count, then the footer row that opens the search unless [isFooterVisible] is off. A tap hands
 * the row's entry to [onClick] (action 0). The unread counts come from the startup's notification
 * counts by group key, else from the entry's own count.
 */
class GroupsAdapter(private val onClick: (GroupListEntry, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var entries: List<GroupListEntry> = emptyList()
    /**
     * Null while no notification counts are set; lookups then use each entry's own count.
     */
    private var unreadCounts: Map<String, Int>? = null

    var isFooterVisible: Boolean = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Example: entries [A, B, footer] give three rows with the footer on and two rows with it off.
     */
    private fun rows(): List<GroupListEntry> =
        entries.filter { isFooterVisible || it !is GroupListEntry.GroupFooter }

    fun updateRecords(state: RecordsState<GroupListEntry>) {
        entries = state.records
        notifyDataSetChanged()
    }

    fun setNotificationCount(notifications: UserNotifications?) {
        unreadCounts = notifications?.unreadPostsCounts
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows().size

    override fun getItemViewType(position: Int): Int =
        if (rows()[position] is GroupListEntry.GroupFooter) FOOTER else GROUP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == FOOTER) R.layout.item_groups_footer else R.layout.item_groups_group
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = rows()[position]
        // Every row, the footer included, reports its entry with action 0 when tapped.
        holder.itemView.setOnClickListener { onClick(entry, 0) }
        if (entry is GroupListEntry.GroupItem) {
            val view = holder.itemView
            view.findViewById<TextView>(R.id.groups_item_name)!!.text = entry.group.name
            val image = view.findViewById<ImageView>(R.id.groups_item_image)!!
            // A group without image versions shows the gradient drawable instead.
            entry.group.image?.versions?.let { ImageLoader.loadVersions(it, image, ImageScaleType.PLAIN) }
                ?: image.setImageResource(R.drawable.gradient_groups_item)
            // A key missing from the counts, or no counts at all, falls back to the entry's own
            // count; counts {"a": 3} give 3 for group "a".
            val unread = unreadCounts?.get(entry.group.key) ?: entry.unreadCount
            view.findViewById<TextView>(R.id.groups_item_unread)!!.apply {
                text = unread.toString()
                // A count of zero hides the badge, and any positive count shows it.
                visibility = if (unread > 0) View.VISIBLE else View.GONE
            }
        }
    }

    private companion object {
        const val GROUP = 0
        const val FOOTER = 1
    }
}
