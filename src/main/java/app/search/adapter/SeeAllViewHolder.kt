/*
 * Binds a see-all row: it sets the label from the element title, shows or hides its button, and
 * calls seeAllClick when the button is tapped.
 */
package app.search.adapter

import android.view.View
import android.widget.TextView
import app.account.mapping.Identifiable
import app.util.setVisible
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.gifting4women.R
import org.jetbrains.anko.onClick

class SeeAllViewHolder(
    val rootView: View,
    private val seeAllClick: () -> Unit
) : BaseEndlessListViewHolder2(rootView) {

    private val label: TextView by lazy {
        rootView.findViewById<TextView>(R.id.label)!!
    }

    private val seeAllButton: View by lazy {
        rootView.findViewById<View>(R.id.btnSeeAll)!!
    }

    init {
        // Reading seeAllButton in init triggers its lazy lookup while the holder is created.
        seeAllButton.onClick {
            seeAllClick()
        }
    }

    override fun bindCustomView(element: Identifiable?, viewState: Any?) {
        bind(element as FeedElement, viewState as Void?)
    }

    /**
     * Only SeeAllElement updates the row; other elements leave the label and button unchanged.
     */
    fun bind(element: FeedElement, viewState: Void?) {
        if (element is FeedElement.SeeAllElement) {
            label.text = element.title
            // A hidden element keeps its label but hides the button.
            seeAllButton.setVisible(!element.hidden)
        }
    }
}
