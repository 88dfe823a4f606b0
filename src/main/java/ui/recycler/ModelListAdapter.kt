/*
 * Binds a list of models to views that are their own Bindable, using one outside lifecycle owner
 * held weakly; the holders' own lifecycles are not driven here.
 */
package ui.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.mapping.Identifiable
import app.scope.Bindable
import app.message.MessagePresenter
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

abstract class ModelListAdapter<VM : Identifiable, W, WH: ModelViewHolder<VM, W>>(
    ownerHard: LifecycleOwner
) : RecyclerView.Adapter<WH>() where W : View, W : Bindable<VM> {
    /**
     * Held weakly so the adapter does not keep the owner alive; binding after it is collected
     * throws.
     */
    private val ownerRef = WeakReference(ownerHard)
    var binder: MessagePresenter? = null
    /**
     * Each assignment redraws the whole list, without diffing.
     */
    var items: List<VM> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: WH, position: Int) {
        val owner = ownerRef.get() ?: throw RuntimeException("LIST ERROR: recycler list owner is null")
        holder.bindVm(owner, items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onViewAttachedToWindow(holder: WH) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: WH) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }
}
