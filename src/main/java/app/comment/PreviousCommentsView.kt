/*
 * Renders a clickable row for loading older comments, driven by a PreviousCommentsViewModel. bind
 * stores the model and observes its loader and count LiveData, so the label text and the swap
 * between label and progress bar follow the model. A click forwards to the model's loadMore.
 * unsubscribe removes both observers and drops the model, after which clicks do nothing.
 */
package app.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import app.scope.Bindable
import app.scope.observerOf
import app.resources.ResourceIds
import app.util.ViewUtils
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

class PreviousCommentsView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : FrameLayout(ctx, attrs, defStyleAttr),
        Bindable<PreviousCommentsViewModel> {

    override var vm: PreviousCommentsViewModel? = null

    private val loaderObserver = observerOf<Boolean>(::loaderVisibility)

    private val countObserver = observerOf<Int>(::setCount)

    init {
        layoutParams = LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)

        LayoutInflater.from(ctx).inflate(R.layout.load_more_comments, this, true)
        setOnClickListener {
            // The model ignores this while its loader flag is true, so repeated taps start only
            // one load.
            vm?.loadMore()
        }
    }

    private fun setCount(count: Int) {
        // With a count of 5, the label is view_n_previous_comments filled with "5"; the !! throws
        // if the inflated layout lacks this view.
        val textView = findViewById<DTextView>(ResourceIds.viewPreviousCommentsButton)!!
        textView.text = context.getString(R.string.view_n_previous_comments, count.toString())
    }

    /**
     * [loading] is the model's loaderData: the progress bar shows while older comments load and the
     * label otherwise, so the two are never visible together.
     */
    fun loaderVisibility(loading: Boolean) {
        val textView = findViewById<DTextView>(ResourceIds.viewPreviousCommentsButton)!!
        ViewUtils.setVisible(textView, loading.not())

        val progressBar = findViewById<ProgressBar>(ResourceIds.viewPreviousCommentsButtonProgress)!!
        ViewUtils.setVisible(progressBar, loading)
    }

    override fun bind(owner: LifecycleOwner, vm: PreviousCommentsViewModel) {
        this.vm = vm
        // Both observers are kept as fields so that unsubscribe can remove the same instances that
        // are registered here.
        vm.loaderData.observe(owner, loaderObserver)
        vm.countData.observe(owner, countObserver)
    }

    override fun unsubscribe() {
        vm?.apply {
            loaderData.removeObserver(loaderObserver)
            countData.removeObserver(countObserver)
        }
        vm = null
    }
}
