/*
 * Holds the view that shows the list's empty-state text, which the adapter fills in along with its
 * visibility. The view is looked up on first access and throws if it is absent.
 */
package app.livechat

import android.view.View
import android.widget.TextView
import app.account.mapping.Identifiable
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.gifting4women.R

class EmptyMessageViewHolder<in T>(val root: View, listener: (T, Int) -> Unit) : BaseEndlessListViewHolder<T>(root, listener) where T : Identifiable {

    val emptyMessageView: TextView by lazy { root.findViewById<TextView>(R.id.list_empty_message)!! }
}
