/*
 * Binds a hashtag row: it shows the tag text and post count, and reports a click anywhere on the
 * row with the HashtagItem that was last bound.
 */
package app.search.adapter

import android.view.View
import android.widget.TextView
import app.account.mapping.Identifiable
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.gifting4women.R
import org.jetbrains.anko.onClick

class HashtagViewHolder(
    val rootView: View,
    private val viewClick: (HashtagItem) -> Unit
) : BaseEndlessListViewHolder2(rootView) {

    /**
     * The view is looked up on first access. The assertion throws if the inflated layout has no
     * view with this id.
     */
    private val labelView: TextView by lazy {
        rootView.findViewById<TextView>(R.id.label)!!
    }

    private val countView: TextView by lazy {
        rootView.findViewById<TextView>(R.id.count)!!
    }

    /**
     * Null until the first hashtag bind, so clicks before then do nothing.
     */
    private var hashtagElement: FeedElement.HashtagElement? = null

    init {
        rootView.onClick {
            hashtagElement?.let { hashtagElement ->
                viewClick(hashtagElement.hashtagItem)
            }
        }
    }

    override fun bindCustomView(element: Identifiable?, viewState: Any?) {
        // The casts throw if the element is not a FeedElement.
        bind(element as FeedElement, viewState as Void?)
    }

    fun bind(element: FeedElement, viewState: Void?) {
        // Other element types leave the row showing whatever it last displayed.
        if (element is FeedElement.HashtagElement) {
            this.hashtagElement = element
            labelView.text = element.hashtagItem.text
            // A count of 12 displays as "12 posts".
            countView.text = "${element.hashtagItem.count} posts"
        }
    }
}
