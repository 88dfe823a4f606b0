/*
 * Keeps its own copy of the items and binds each row's model through BindingViewHolder, with the
 * holder as lifecycle owner. Holders go to CREATED when made, to STARTED or RESUMED on attach and
 * back to CREATED on detach, so LiveData observers run only while rows are attached. clearHolders
 * ends every holder it made.
 */
package ui.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.message.MessagePresenter
import androidx.recyclerview.widget.DiffUtil

abstract class DiffListAdapter <W : WrapItem, VM: ListItem>(
    private val comparator: DiffComparator<VM>
    ) : RecyclerView.Adapter<BindingViewHolder>()
    {

    var binder: MessagePresenter? = null
    private val items = ArrayList<VM>()
    private val holders = ArrayList<BindingViewHolder>()

    fun getComparator(): DiffComparator<VM> {
        return comparator
    }

    /**
     * Linear scan that returns the position of the first item whose model id matches, or -1.
     */
    fun indexOfId(id: String): Int {
        var ctr = 0

        items.forEach {item ->
            if (item.model.id == id) {
                return ctr
            }

            ctr++
        }

        return -1
    }

    /**
     * Returns the backing list itself, so it reflects later submitList calls.
     */
    fun getItems(): List<VM> {
        return items
    }

    override fun onBindViewHolder(holder: BindingViewHolder, i: Int) {
        holder.bind(items[i].model)
    }

    abstract fun createHolder(parent: ViewGroup, viewType: Int): BindingViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BindingViewHolder {
        val holder = createHolder(parent, i)
        // Each created holder is remembered so clearHolders can destroy it later.
        holders.add(holder)
        holder.markCreated()
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onViewAttachedToWindow(holder: BindingViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
        holder.resumeOrStart()
    }

    override fun onViewDetachedFromWindow(holder: BindingViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
        holder.markPaused()
    }

    fun submitList(list: List<VM>, animate: Boolean) {
        // The old contents are copied before replacement because the diff callback compares them
        // with the new list.
        val oldList = ArrayList(items)
        items.clear()
        items.addAll(list)

        // With animate true the whole list is redrawn; otherwise DiffUtil works out the smallest
        // set of updates, detecting moves.
        if (animate) {
            notifyDataSetChanged()
        } else {
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    comparator.areItemsTheSame(oldItemPosition, oldList[oldItemPosition], newItemPosition, list[newItemPosition])

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    comparator.areContentsTheSame(oldItemPosition, oldList[oldItemPosition], newItemPosition, list[newItemPosition])


                override fun getNewListSize() = list.size
                override fun getOldListSize() = oldList.size
            }, true)
            diffResult.dispatchUpdatesTo(this)
        }
    }

    /**
     * Moving each holder to DESTROYED makes LiveData drop observers tied to it; its bindable is
     * then unsubscribed and the holder forgotten.
     */
    fun clearHolders() {
        holders.forEach {holder ->
            holder.markDestroyed()
            holder.wrap.bindable.unsubscribe()
        }

        holders.clear()
    }
}
