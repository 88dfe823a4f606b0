/*
 * Shows the title of a header row: the members heading for MembersHeader and the join-request
 * heading for RequestHeader.
 */
package app.members.adapter

import android.view.View
import android.widget.TextView
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry
import uk.co.valroro.gifting4women.R

class MembersHeaderViewHolder(
    val root: View,
    onClick: (MemberListEntry, Int) -> Unit
) : BaseEndlessListViewHolder<MemberListEntry>(root, onClick) {

    private val titleView: TextView by lazy {
        root.findViewById<TextView>(R.id.title)!!
    }

    override fun bind(element: MemberListEntry) {
        super.bind(element)

        // Any other entry kind leaves the title as the previous bind of this recycled view set it.
        if (element is MemberListEntry.MembersHeader) {
            titleView.text = titleView.context.getString(R.string.members_header)
        } else if (element is MemberListEntry.RequestHeader) {
            titleView.text = titleView.context.getString(R.string.request_to_join_header)
        }
    }
}
