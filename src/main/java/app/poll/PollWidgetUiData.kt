/*
 * Snapshot of a poll's display state, its item VMs by question id, and an optional end date.
 */
package app.poll

data class PollWidgetUiData(
    val state: PollState,
    val questions: Map<Long, PollItemWidgetVM>,
    val endDate: String? = null
) {

    val isSelection
        get() = state == PollState.SHOW_SELECTION
}
