package app.scope.ui

import androidx.lifecycle.ViewModel

interface VmProvider<T : ViewModel> {
    /**
     * Nullable, so callers must handle having no view model.
     */
    fun getViewModel(): T?
}
