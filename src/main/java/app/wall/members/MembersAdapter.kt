/*
 * A recycler adapter that shows member items through view holders, which report taps to the shared
 * click listener. setItems replaces the whole list and refreshes every row. The lifecycle owner
 * and text colour are kept in fields and handed on to the holders.
 */
package app.wall.members

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import uk.co.valroro.gifting4women.R

class MembersAdapter(
        private val clickListener: MembersClickListener
) : RecyclerView.Adapter<MembersViewHolder>() {

    private var owner: LifecycleOwner? = null
    private var textColor: Int? = null

    private val items: MutableList<MemberItem> = mutableListOf()

    /**
     * The owner is passed only when a holder is created, so setOwner must be called before holders
     * exist; later changes do not reach existing holders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembersViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.wall_widget_members_item, null)
        return MembersViewHolder(itemView, owner, clickListener)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MembersViewHolder, position: Int) {
        textColor?.let {
            holder.setTextAppearance(it)
        }

        val data = items[position]
        holder.bind(data)
    }

    fun setItems(data: List<MemberItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setOwner(lifeOwner: LifecycleOwner?) {
        this.owner = lifeOwner
    }

    fun setTextColor(textColor: Int?) {
        this.textColor = textColor
    }

}
