/*
 * Display states of a poll widget, chosen by PollWidgetViewModel.resolveState.
 */
package app.poll

enum class PollState {
    SHOW_SELECTION,
    SHOW_RESULT,
    SHOW_RESULT_WITH_RETURN,
    SHOW_POLL_HIDDEN_STATUS,
    SHOW_POLL_CLOSED
}
