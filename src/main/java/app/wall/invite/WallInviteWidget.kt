/*
 * Inflates the invite layout and forwards taps on its action button to whichever invite model is
 * currently bound. Binding stores the model and unbinding clears it, so a tap while unbound does
 * nothing.
 */
package app.wall.invite

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.scope.Bindable
import org.jetbrains.anko.onClick
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.layout.DLinearLayout

class WallInviteWidget @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<WallInviteVm> {

    fun reset() {}

    fun release() {}

    override fun unsubscribe() {
        vm = null
    }

    override var vm: WallInviteVm? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_wall_invite, this, true)

        // click handler on the invite button
        findViewById<DLinearLayout>(R.id.invite_member_action_button)!!.onClick {
            vm?.sendInvite()
        }
    }

    /**
     * Clears any previous model first, then stores the new one; the lifecycle owner is not used.
     */
    override fun bind(owner: LifecycleOwner, vm: WallInviteVm) {
        unsubscribe()
        this.vm = vm
    }
}
