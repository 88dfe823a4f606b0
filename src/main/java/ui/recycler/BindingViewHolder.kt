/*
 * Binds a WrapItem's bindable with this holder as lifecycle owner, dropping the previous binding
 * first.
 */
package ui.recycler

import app.account.mapping.Identifiable

open class BindingViewHolder(val wrap: WrapItem) : LifecycleViewHolder(wrap.view) {
    fun <VM: Identifiable> bind(vm: VM) {
        wrap.bindable.unsubscribe()
        wrap.bindable.bind(this, vm)
    }

    open fun onAttached() {
    }

    open fun onDetached() {
    }
}
