/*
 * Renders PollWidgetViewModel.uiState as a column of PollItemWidget children, plus a status line
 * and a toggle. bind stores the lifecycle owner as well as the VM, because each emitted
 * PollWidgetUiData rebinds the child widgets to that owner. Updates that arrive with no owner are
 * ignored. Children are reused by position across updates: they are trimmed when there are fewer
 * questions and appended when there are more. unsubscribe detaches this widget's observer and
 * every child's before clearing vm and owner.
 */
package uk.co.valroro.widgets.poll

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.poll.PollItemWidget
import app.poll.PollState
import app.poll.PollWidgetUiData
import app.poll.PollWidgetViewModel
import app.scope.Bindable
import uk.co.valroro.gifting4women.R

/**
 * A post's poll: one PollItemWidget per question, a status line for closed or hidden results, and
 * a toggle between voting and results where the poll allows it.
 */
class PollWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<PollWidgetViewModel> {

    override var vm: PollWidgetViewModel? = null
    /**
     * setPoll needs this to bind child widgets. It is null from unsubscribe until the next bind.
     */
    private var owner: LifecycleOwner? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_poll, this, true)
        // Toggle taps call onRetry on the bound VM, and do nothing when none is bound.
        findViewById<TextView>(R.id.poll_toggle)!!.setOnClickListener { vm?.onRetry() }
    }

    private val itemsView: LinearLayout get() = findViewById(R.id.poll_items)!!

    private val stateObserver = Observer<PollWidgetUiData> { setPoll(it) }

    private fun setPoll(data: PollWidgetUiData?) {
        data ?: return
        val owner = owner ?: return
        // Item widgets are reused by position; extra ones are dropped.
        val questions = data.questions.values.toList()
        // Children are trimmed from the end, and each removed child is unsubscribed first so its
        // observers do not outlive it. For example, 4 children and 2 questions removes the last
        // two. Every child of poll_items must be a PollItemWidget, as the casts here and below
        // require.
        while (itemsView.childCount > questions.size) {
            (itemsView.getChildAt(itemsView.childCount - 1) as PollItemWidget).unsubscribe()
            itemsView.removeViewAt(itemsView.childCount - 1)
        }
        // A child that already exists at an index is rebound to the new item VM. A missing index
        // gets a new widget appended. It lands at exactly that index because trimming leaves no
        // more than index children before it.
        questions.forEachIndexed { index, itemVm ->
            val item = itemsView.getChildAt(index) as PollItemWidget?
                ?: PollItemWidget(context).also { itemsView.addView(it) }
            item.bind(owner, itemVm)
        }

        val status = findViewById<TextView>(R.id.poll_status)!!
        val toggle = findViewById<TextView>(R.id.poll_toggle)!!
        // Both are hidden first, so each state only turns on what it needs. The selection and
        // plain result states show neither.
        status.visibility = View.GONE
        toggle.visibility = View.GONE
        when (data.state) {
            PollState.SHOW_SELECTION -> Unit
            PollState.SHOW_RESULT -> Unit
            PollState.SHOW_RESULT_WITH_RETURN -> {
                toggle.text = context.getString(R.string.postwidgets_poll_back_to_vote)
                toggle.visibility = View.VISIBLE
            }
            PollState.SHOW_POLL_HIDDEN_STATUS -> {
                // The end date is formatted into the message, with an empty string when it is
                // absent.
                status.text = context.getString(R.string.postwidgets_poll_results_hidden, data.endDate ?: "")
                status.visibility = View.VISIBLE
            }
            PollState.SHOW_POLL_CLOSED -> {
                status.text = context.getString(R.string.postwidgets_poll_closed)
                status.visibility = View.VISIBLE
            }
        }
    }

    override fun bind(owner: LifecycleOwner, vm: PollWidgetViewModel) {
        unsubscribe()
        this.vm = vm
        this.owner = owner
        vm.uiState.observe(owner, stateObserver)
    }

    override fun unsubscribe() {
        vm?.uiState?.removeObserver(stateObserver)
        // Children are released here as well, since they were bound to the same owner.
        for (i in 0 until itemsView.childCount) (itemsView.getChildAt(i) as PollItemWidget).unsubscribe()
        vm = null
        owner = null
    }
}
