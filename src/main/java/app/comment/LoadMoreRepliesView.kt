/*
 * Replies version of the load-more row. It reuses the load_more_comments layout, shows the
 * view_next_replies label and indents the label by 56 dp. A tap on the frame calls loadMore on the
 * bound LoadMoreRepliesVM. bind and unsubscribe attach and remove the same two observer instances.
 */
package app.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import app.scope.observerOf
import app.mention.view.dpToPx
import app.util.ViewUtils
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

class LoadMoreRepliesView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), Bindable<LoadMoreRepliesVM> {

    override var vm: LoadMoreRepliesVM? = null

    private val loaderObserver: Observer<Boolean> = observerOf(this::loaderVisibility)
    private val countObserver: Observer<Int> = observerOf(this::setCount)

    /**
     * The indent below casts the label's layout params to RelativeLayout.LayoutParams. It
     * therefore depends on the label sitting inside a RelativeLayout in that layout.
     */
    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.load_more_comments, this, true)
        findViewById<DTextView>(R.id.view_previous_comments_button)!!.text = context.getString(R.string.view_next_replies)
        (findViewById<DTextView>(R.id.view_previous_comments_button)!!.layoutParams as RelativeLayout.LayoutParams).leftMargin = dpToPx(56).toInt()
        // Does nothing while no VM is bound.
        setOnClickListener { vm?.loadMore() }
    }

    /**
     * Replaces the label with the version that has the count filled in.
     */
    private fun setCount(count: Int) {
        findViewById<DTextView>(R.id.view_previous_comments_button)!!.text = context.getString(R.string.view_next_replies, count.toString())
    }

    /**
     * A true value hides the label and shows the progress bar, and a false value does the
     * opposite.
     */
    fun loaderVisibility(visible: Boolean) {
        ViewUtils.setGone(findViewById<DTextView>(R.id.view_previous_comments_button)!!, visible)
        ViewUtils.setGone(findViewById<ProgressBar>(R.id.view_previous_comments_button_progress)!!, !visible)
    }

    override fun bind(owner: LifecycleOwner, vm: LoadMoreRepliesVM) {
        this.vm = vm
        vm.loaderLive.observe(owner, loaderObserver)
        vm.countLive.observe(owner, countObserver)
    }

    /**
     * Removes the observers from the VM stored by bind, then clears vm so later taps do nothing.
     */
    override fun unsubscribe() {
        vm?.loaderLive?.removeObserver(loaderObserver)
        vm?.countLive?.removeObserver(countObserver)
        vm = null
    }
}
