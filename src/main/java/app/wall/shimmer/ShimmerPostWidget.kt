/*
 * A placeholder post view that inflates the shimmer layout and holds a loading-more model while
 * bound.
 */
package app.wall.shimmer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.scope.Bindable
import uk.co.valroro.gifting4women.R

class ShimmerPostWidget: FrameLayout, Bindable<LoadingMorePostVm> {

    override var vm: LoadingMorePostVm? = null

    /**
     * The shorter constructors chain to the three-argument one, so the layout is inflated once
     * whichever constructor is used.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.shimmer_item_post, this, true)
    }

    override fun bind(owner: LifecycleOwner, vm: LoadingMorePostVm) {
        // Clears the old model before storing the new one; the owner is not used.
        unsubscribe()
        this.vm = vm
    }

    override fun unsubscribe() {
        vm = null
    }
}
