/*
 * Render data for one poll option: its text, vote mark, percent and display mode.
 */
package app.poll

data class PollItemViewData(
    val content: String,
    val voted: Boolean,
    val percent: Int,
    val showResults: Boolean
)
