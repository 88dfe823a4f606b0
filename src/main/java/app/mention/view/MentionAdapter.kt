/*
 * Base RecyclerView adapter for mention lists. Every row inflates the same item_atmention_user
 * layout, and subclasses only fill it in through bindView. submitItems replaces the whole list and
 * calls notifyDataSetChanged, so all rows are redrawn.
 */
package app.mention.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import uk.co.valroro.gifting4women.R

abstract class MentionAdapter<T>  : RecyclerView.Adapter<MentionViewHolder>() {
    val items: MutableList<T> = mutableListOf()

    override fun onBindViewHolder(holder: MentionViewHolder, position: Int) {
        bindView(holder.itemView, items[position], position)
    }

    abstract fun bindView(itemView: View, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder {
        return MentionViewHolder(parent.inflate(R.layout.item_atmention_user))
    }

    fun submitItems(newItems: List<T>) {
        items.clear()
        items += newItems
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
}
