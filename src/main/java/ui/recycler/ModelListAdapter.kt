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
) : RecyclerView.g_2<WH>() where W : View, W : Bindable<VM> {
    /**
     * Only a weak reference to the owner is kept, so the adapter does not hold it alive; binding
     * after it is collected throws.
     */
    private val ownerRef = WeakReference(ownerHard)
    var binder: MessagePresenter? = null
    /**
     * Replacing the list refreshes every row with no diffing.
     */
    var items: List<VM> = emptyList()
        set(value) {
            field = value
            n()
        }

    override fun w(holder: WH, position: Int) {
        // A collected owner is treated as a hard error rather than skipping the bind.
        val owner = ownerRef.get() ?: throw RuntimeException("LIST ERROR: recycler list owner is null")
        holder.bindVm(owner, items[position])
    }

    override fun i(): Int {
        return items.size
    }

    override fun B(holder: WH) {
        super.B(holder)
        holder.onAttached()
    }

    override fun C(holder: WH) {
        super.C(holder)
        holder.onDetached()
    }
}
