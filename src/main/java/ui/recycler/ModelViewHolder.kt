/*
 * Holder whose item view is itself the Bindable; bindVm drops the previous binding, then binds
 * with the owner the adapter passes.
 */
package ui.recycler

import android.view.View
import app.account.mapping.Identifiable
import androidx.lifecycle.LifecycleOwner
import app.scope.Bindable

abstract class ModelViewHolder<VM : Identifiable, W>(val view: W)
    : LifecycleViewHolder(view) where W : View, W : Bindable<VM> {
    open fun bindVm(owner:LifecycleOwner, vm: VM) {
        view.unsubscribe()
        view.bind(owner, vm)
    }

    open fun onAttached() {
    }

    open fun onDetached() {
    }
}
