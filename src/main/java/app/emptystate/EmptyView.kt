/*
 * Full-size placeholder that fills its parent with the item_nothing_here layout and meets Bindable
 * with a bind and unsubscribe that do nothing, so it can stand in a bound list without holding
 * data.
 */
package app.emptystate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import uk.co.valroro.gifting4women.R
import app.scope.Bindable

class EmptyView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<EmptyVm> {

    override var vm: EmptyVm? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.item_nothing_here, this, true)
    }

    override fun bind(owner: LifecycleOwner, vm: EmptyVm) = Unit
    override fun unsubscribe() = Unit
}
