/*
 * A clickable row that shows either the "next comments" label or a progress bar. A tap anywhere on
 * the frame calls loadMore on the bound LoadMoreCommentsVM. bind attaches two observers that are
 * created once, so unsubscribe can remove the same instances before it clears vm. Count updates
 * rewrite the label with the number filled in.
 */
package app.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import app.scope.observerOf
import app.util.ViewUtils
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

class LoadMoreCommentsView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), Bindable<LoadMoreCommentsVM> {

    override var vm: LoadMoreCommentsVM? = null

    private val loaderObserver: Observer<Boolean> = observerOf(this::loaderVisibility)
    private val countObserver: Observer<Int> = observerOf(this::setCount)

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context).inflate(R.layout.load_more_comments, this, true)
        // Shows the label without a count until countLive delivers its posted value.
        findViewById<DTextView>(R.id.view_previous_comments_button)!!.text = context.getString(R.string.view_next_comments)
        // Does nothing while no VM is bound.
        setOnClickListener { vm?.loadMore() }
    }

    private fun setCount(count: Int) {
        findViewById<DTextView>(R.id.view_previous_comments_button)!!.text = context.getString(R.string.view_next_comments, count.toString())
    }

    fun loaderVisibility(visible: Boolean) {
        // The label is given `visible` and the progress bar `!visible`, so the two views always
        // switch in opposite directions; a true value hides the label and shows the spinner.
        ViewUtils.setGone(findViewById<DTextView>(R.id.view_previous_comments_button)!!, visible)
        ViewUtils.setGone(findViewById<ProgressBar>(R.id.view_previous_comments_button_progress)!!, !visible)
    }

    override fun bind(owner: LifecycleOwner, vm: LoadMoreCommentsVM) {
        this.vm = vm
        vm.loaderLive.observe(owner, loaderObserver)
        vm.countLive.observe(owner, countObserver)
    }

    /**
     * Uses the VM stored by bind, so it must run before vm is replaced or cleared.
     */
    override fun unsubscribe() {
        vm?.loaderLive?.removeObserver(loaderObserver)
        vm?.countLive?.removeObserver(countObserver)
        vm = null
    }
}
