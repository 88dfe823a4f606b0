package app.scope.ui

import androidx.lifecycle.ViewModel

/**
 * Lets a child screen take its view model from the parent fragment or activity. One class under
 * many names: callers' VmProvider and VMProvider are this one.
 */
interface VmProvider<T : ViewModel> {
    /**
     * Nullable, so callers must handle having no view model.
     */
    fun provideViewModel(): T?
}
