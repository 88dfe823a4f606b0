package app.search.adapter

import android.view.View
import android.widget.TextView
import app.util.ViewUtils
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.gifting4women.R

/**
 * Binds only HeaderElement; other element types leave the previous text in place.
 */
class HeaderViewHolder(rootView: View) : BaseEndlessListViewHolder2<FeedElement, Void>(rootView) {

    private val label by lazy { rootView.findViewById<TextView>(R.id.label) }

    private val subtitle by lazy { rootView.findViewById<TextView>(R.id.label_subtitle) }

    override fun bindCustomView(element: FeedElement, viewState: Void?) {
        bind(element, viewState)
    }

    private fun bind(element: FeedElement, viewState: Void?) {
        if (element is FeedElement.HeaderElement) {
            // The subtitle view is hidden when the subtitle is null, so headers without one take
            // no space for it.
            ViewUtils.setHidden(subtitle, element.subtitle == null)

            label.text = element.title
            subtitle.text = element.subtitle
        }
    }
}
