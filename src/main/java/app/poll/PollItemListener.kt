/*
 * Receives the owning poll view model and question id when an option is voted.
 */
package app.poll

interface PollItemListener {

    fun onOptionSelected(viewModel: PollWidgetViewModel, questionId: Long)
}
