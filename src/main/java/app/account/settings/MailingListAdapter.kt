/*
 * Shows mailing lists as a list of checkboxes and keeps each item's optOut flag in step with its
 * checkbox. setItems stores the caller's list without copying it, so toggling a box changes those
 * MailingItem objects, and getOptOutIds reads the result back.
 */
package app.account.settings

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import ui.style.colorWithAlpha
import ui.style.themeOfContext
import org.jetbrains.anko.onCheckedChange
import org.jetbrains.anko.textColor
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.gifting4women.R

class MailingListAdapter(
) : RecyclerView.Adapter<MailingListAdapter.MailingViewHolder>() {


    private var items: List<MailingItem> = emptyList()
    fun setItems(itemList: List<MailingItem>) {
        items = itemList
        notifyDataSetChanged()
    }

    /**
     * Returns the item's id, or 0 when the position is past the end; with three items, position 5
     * gives 0.
     */
    override fun getItemId(position: Int): Long = if (items.isNotEmpty() && items.size > position) items[position].id.toLong() else 0

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MailingViewHolder {
        return MailingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mailing_list_element, parent, false))
    }

    override fun onBindViewHolder(holder: MailingViewHolder, position: Int) {
        // Clears a recycled view's old listener before setting the checked state, so the new state
        // is not written onto the previous row's item.
        holder.itemView.findViewById<CheckBox?>(R.id.element)?.setOnCheckedChangeListener(null)
        holder.itemView.findViewById<CheckBox?>(R.id.element)?.isChecked = items[position].optOut
        holder.itemView.findViewById<CheckBox?>(R.id.element)?.text = items[position].name

        // bindOptOut does nothing, so the checkbox lines here fully set up the row.
        holder.bindOptOut(items[position].optOut)

        // The listener captures this bind's position and writes each new checked state straight
        // into that item.
        holder.itemView.findViewById<CheckBox?>(R.id.element)?.let { it.onCheckedChange { _, checked -> items[position].optOut = checked } }

        // The first state matches unchecked, since a negative attribute means the state is absent,
        // and uses post_detail at 20% alpha; checked uses post_tint.
        val colorStateList = ColorStateList(
                arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                ),
                intArrayOf(
                        (holder.itemView.context.themeOfContext().getColor("post_detail")).colorWithAlpha(0.2f),
                        holder.itemView.context.themeOfContext().getColor("post_tint")
                )
        )

        holder.itemView.findViewById<CheckBox>(R.id.element)!!.buttonTintList = colorStateList

        // The text color is read from the theme's post_text on every bind.
        holder.itemView.findViewById<CheckBox>(R.id.element)!!.textColor = holder.itemView.context.themeOfContext().getColor("post_text")
    }

    /**
     * Collects the ids of opted-out items as strings, in list order; ids 3, 7 and 9 with only 7
     * opted out give ["7"], and an empty list gives an empty result.
     */
    fun getOptOutIds(): ArrayList<String> {
        val result = arrayListOf<String>()
        items.forEach { item ->
            if (item.optOut) result.add(item.id.toString())
        }

        return result
    }

    class MailingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindOptOut(optOut: Boolean) {
            // Nothing to bind; the checkbox is set up by the adapter.
        }
    }
}
