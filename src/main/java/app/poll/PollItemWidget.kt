/*
 * Renders one poll option as either a vote button or a result row, switching between the two
 * inside a flipper. bind attaches the widget's single observer to a PollItemWidgetVM's LiveData.
 * Each emitted PollItemViewData goes through render to showPollButton or showResults, chosen by
 * its showResults flag. Taps on the flipper, button or result row call back into the bound VM's
 * vote methods. unsubscribe removes the observer and clears the VM, and bind always calls it
 * first.
 */
package app.poll

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import kotlinx.android.synthetic.main.poll_item.view.*
import uk.co.valroro.gifting4women.R
import ui.style.themeOfView

class PollItemWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<PollItemWidgetVM> {

    override var vm: PollItemWidgetVM? = null

    /**
     * Kept as one instance so unsubscribe can remove exactly the observer that bind added.
     */
    private val observer = object : Observer<PollItemViewData> {

        override fun onChanged(data: PollItemViewData?) {
            render(data)
        }
    }

    fun resolveColour(id: String): Int = themeOfView().getColour(id)

    /**
     * These getters look the colour up in the view's theme on every access, so each render uses
     * the current theme's value.
     */
    private val poll_highlight_colour: Int
        get() = resolveColour("post_tint")

    private val poll_vote_button_text: Int
        get() = resolveColour("post_text")

    init {
        LayoutInflater.from(context).inflate(R.layout.poll_item, this, true)

        // Set once at inflation, but vm is read at tap time. The listener therefore follows
        // whatever bind last set and does nothing while unbound.
        poll_results_flipper.setOnClickListener { vm?.onVoteTapped() }
    }

    @SuppressLint("SetTextI18n")
    fun showResults(data: PollItemViewData) {
        poll_results_flipper.poll_result_percent.text = "${data.percent}%"
        poll_results_flipper.poll_result.text = data.content

        poll_results_flipper.poll_result_bar.setPercent(data.percent)
        poll_results_flipper.poll_result_container.setOnClickListener { vm?.onVoteClicked() }
        // In results mode the button swallows taps, so only the result row votes.
        poll_results_flipper.poll_button.setOnClickListener(voidClick)

        // Child 1 holds the result row. The check skips re-setting the flipper when it already
        // shows results.
        if (poll_results_flipper.displayedChild != 1) {
            poll_results_flipper.displayedChild = 1
        }
    }

    fun showPollButton(data: PollItemViewData) {
        // Child 0 holds the vote button.
        if (poll_results_flipper.displayedChild != 0) {
            poll_results_flipper.displayedChild = 0
        }

        poll_results_flipper.poll_button.text =  data.content

        poll_results_flipper.poll_button.setOnClickListener { vm?.onVoteTapped() }
        // In button mode the result row swallows taps, so only the button votes.
        poll_results_flipper.poll_result_container.setOnClickListener(voidClickTap)

        // A voted option gets the theme highlight background with white text. Otherwise it gets a
        // transparent background with the theme text colour.
        if (data.voted) {
            poll_results_flipper.poll_button.setBackgroundColor(poll_highlight_colour)
            poll_results_flipper.poll_button.setTextColor(Color.WHITE)
        } else {
            poll_results_flipper.poll_button.setBackgroundColor(Color.TRANSPARENT)
            poll_results_flipper.poll_button.setTextColor(poll_vote_button_text)
        }
    }

    /** Consumes clicks without doing anything. */
    object voidClick : View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }

    /** Consumes clicks without doing anything. */
    object voidClickTap : View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }

    override fun bind(owner: LifecycleOwner,
                      vm: PollItemWidgetVM
    ) {

        // Detaches from any previous VM first, so one widget never receives updates from two VMs.
        unsubscribe()
        this.vm = vm
        vm.resultLiveData.observe(owner, observer)
    }

    private fun render(data: PollItemViewData?) {

        // Null data is ignored and leaves the current display unchanged.
        data?.let {
            if (!it.showResults) {
                showPollButton(it)
            } else if (it.showResults) {
                showResults(it)
            }
        }
    }

    override fun unsubscribe() {
        vm?.let {
            it.resultLiveData?.removeObserver(observer)
        }

        vm = null
    }
}
