package app.scope

import androidx.lifecycle.LifecycleOwner

/**
 * Holds a reference to a [vm] (view model) which it binds. One interface under many names: every
 * `*.Bindable` import (app.binding, app.bindable, app.core, app.shared.core.binding, ...) points here.
 */
interface Bindable<VM> {
    /**
     * This is nullable, so callers must handle having no view model.
     */
    val vm: VM?

    /**
     * Binds [vm] using the given lifecycle owner.
     */
    fun bind(lifecycleOwner: LifecycleOwner, vm: VM)

    fun unsubscribe()
}
