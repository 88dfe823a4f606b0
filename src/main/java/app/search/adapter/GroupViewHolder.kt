/*
 * Shows a group's name and membership type in a list row and, on a tap, passes the bound group to
 * viewClick. The listener is set once in init and reads the last bound element, so taps before any
 * group is bound are ignored.
 */
package app.search.adapter

import android.view.View
import app.account.mapping.Identifiable
import android.widget.TextView
import ui.view.click.ViewClickBinder
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.gifting4women.R

class GroupViewHolder(rootView: View, private val viewClick: (Group) -> Unit)
    : BaseEndlessListViewHolder2(rootView) {

    private var boundElement: FeedElement.GroupElement? = null

    private val label by lazy { rootView.findViewById<TextView>(R.id.label)!! }

    private val type by lazy { rootView.findViewById<TextView>(R.id.type)!! }

    init {
        ViewClickBinder.bind(rootView, {
            boundElement?.let { viewClick(it.group) }
        })
    }

    override fun bindCustomView(element: Identifiable?, viewState: Any?) {
        bind(element as FeedElement, viewState as Void?)
    }

    private fun bind(element: FeedElement, viewState: Void?) {
        if (element is FeedElement.GroupElement) {
            boundElement = element
            label.text = element.group.name
            // A null membership type sets the text to null, which blanks the label instead of
            // leaving the previous group's type.
            type.text = element.group.membershipType?.value
        }
    }
}
