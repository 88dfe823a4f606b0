/*
 * Binds a section header row: it shows the title, shows or hides the see-all button, and forwards
 * button clicks to seeAllClick.
 */
package app.search.adapter

import android.view.View
import android.widget.TextView
import app.account.mapping.Identifiable
import app.util.setVisible
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.gifting4women.R
import org.jetbrains.anko.onClick

class HeaderViewHolder2(
    val rootView: View,
    private val seeAllClick: () -> Unit
) : BaseEndlessListViewHolder2(rootView) {

    private val label: TextView by lazy {
        rootView.findViewById<TextView>(R.id.label)!!
    }

    private val button: View by lazy {
        rootView.findViewById<View>(R.id.btnSeeAll)!!
    }

    init {
        // Reading button here forces its lazy lookup during construction.
        button.onClick { seeAllClick() }
    }

    override fun bindCustomView(element: Identifiable?, viewState: Any?) {
        bind(element as FeedElement, viewState as Void?)
    }

    fun bind(element: FeedElement, viewState: Void?) {
        if (element is FeedElement.HeaderElement) {
            label.text = element.title
            // The button is visible only when the header is not marked hidden.
            button.setVisible(!element.hidden)
        }
    }
}
