/*
 * A horizontal ProgressBar whose max is fixed at 100 in init, so a percent maps directly onto its
 * progress.
 */
package app.poll

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The bar behind a poll option's result (poll_item's poll_result_bar): filled to the option's share
 * of the votes, 0 to 100.
 */
class PollResultBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        max = 100
    }

    fun setPercent(percent: Int) {
        // Values out of range are clamped, e.g. 130 shows as 100 and -5 as 0.
        progress = percent.coerceIn(0, 100)
    }
}
