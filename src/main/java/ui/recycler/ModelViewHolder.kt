package ui.recycler

import android.view.View
import app.account.mapping.Identifiable
import app.scope.Bindable
import f.q.o_2

abstract class ModelViewHolder<VM : Identifiable, W>(val view: W)
    : LifecycleViewHolder(view) where W : View, W : Bindable<VM> {
    open fun bindVm(owner:o_2, vm: VM) {
        // Drops the previous subscription first so a recycled view never observes two models at
        // once.
        view.unsubscribe()
        view.bind(owner, vm)
    }

    open fun onAttached() {
    }

    open fun onDetached() {
    }
}
