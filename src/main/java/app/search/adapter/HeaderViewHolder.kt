/*
 * Fills a section header row with a title and an optional subtitle taken from a subtitled feed
 * element.
 */
package app.search.adapter

import android.view.View
import app.account.mapping.Identifiable
import android.widget.TextView
import app.util.ViewUtils
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.gifting4women.R

/**
 * Binds only SubtitledElement; other element types leave the previous text in place.
 */
class HeaderViewHolder(rootView: View) : BaseEndlessListViewHolder2(rootView) {

    private val label by lazy { rootView.findViewById<TextView>(R.id.label)!! }

    private val subtitle by lazy { rootView.findViewById<TextView>(R.id.label_subtitle)!! }

    override fun bindCustomView(element: Identifiable?, viewState: Any?) {
        // A null element, a non-FeedElement, or any non-null viewState makes these casts throw.
        bind(element as FeedElement, viewState as Void?)
    }

    private fun bind(element: FeedElement, viewState: Void?) {
        if (element is FeedElement.SubtitledElement) {
            // The subtitle's visibility is set on every subtitled bind, so a recycled header does
            // not keep the hidden or shown state from its previous element.
            ViewUtils.setHidden(subtitle, element.subtitle == null)

            label.text = element.title
            subtitle.text = element.subtitle
        }
    }
}
