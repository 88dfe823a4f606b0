/*
 * Three outcomes the change-name dialog observes, one at a time, through the view model's
 * LiveData.
 */
package app.inject.settings.notifications

/**
 * What the change-name dialog shows: the save button and the field's error or helper line while
 * editing, a toast after a failed request, and the new name once the server took it.
 */
sealed class ChangeNameState {
    /**
     * Error and helper default to null, so Validated(false) only disables save.
     */
    class Validated(val enabled: Boolean, val error: String? = null, val helper: String? = null) : ChangeNameState()
    class Failed(val message: String) : ChangeNameState()
    class Saved(val value: String) : ChangeNameState()
}
