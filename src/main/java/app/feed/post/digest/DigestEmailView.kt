/*
 * A wall widget that offers email digest opt-in and connects to a DigestEmailViewModel through
 * bind. Button clicks are forwarded to the bound view model, while a three-dot popup offers the
 * "don't remind" choice. Opting in switches the card to its enabled message at once, and the view
 * also switches whenever the model's enabledState emits. bind and unsubscribe manage that single
 * observer, so a reused view never listens to two models.
 */
package app.feed.post.digest

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import common.extensions.bindClick
import common.extensions.layoutInflater
import kotlinx.android.synthetic.main.wall_widget_digest_email.view.*
import uk.co.valroro.gifting4women.R

class DigestEmailView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), Bindable<DigestEmailViewModel> {

    override var vm: DigestEmailViewModel? = null

    init {
        // The layout is attached to this view so the synthetic view references below resolve
        // against it.
        LayoutInflater.from(context).inflate(R.layout.wall_widget_digest_email, this, true)

        email_three_dots.bindClick { showPopupMenu(email_three_dots) }
        btn_digest_not_now.bindClick{ vm?.notNow() }
        // The enabled message is shown before the view model is told, so the card changes even
        // when no vm is bound.
        btn_digest_opt_in.bindClick { showEmailUpdatesEnabled(); vm?.optIn() }
    }

    private fun showPopupMenu(view: View) {
        val inflater = context.layoutInflater()
        // The friend popup layout is reused, with the block entry hidden and the ignore entry
        // relabelled as "don't remind again".
        val layout = inflater.inflate(R.layout.popup_menu_friend, null)
        val btnBlock = layout.findViewById<TextView>(R.id.btn_block)!!
        val btnIgnoreMessages = layout.findViewById<TextView>(R.id.btn_ignore)!!

        btnBlock.visibility = View.GONE
        btnIgnoreMessages.text = context.getString(R.string.dont_remind_again)

        // The layout is measured before the popup exists so its width is known; that width sizes
        // the popup and sets its offset.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        val width = layout.measuredWidth
        val popUp = PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popUp.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popUp.elevation = 20.0f

        // The popup is dismissed after the vm call, and it closes even when no vm is bound.
        btnIgnoreMessages.bindClick { vm?.dontRemindAgain(); popUp.dismiss() }

        // Shift the popup left by its own width so it opens beside the anchor
        popUp.showAsDropDown(view, -layout.measuredWidth, 0)
    }

    fun showEmailUpdatesEnabled() {
        title.text = context.getString(R.string.email_updates_enabled)
        message.text = context.getString(R.string.email_enabled_description)
        buttons_layout.visibility = View.GONE
        email_three_dots.visibility = View.GONE
    }

    override fun bind(owner: LifecycleOwner, vm: DigestEmailViewModel) {
        // The observer is removed from any previously bound model first, so rebinding a reused
        // view leaves only one subscription.
        unsubscribe()
        this.vm = vm
        vm.enabledState.observe(owner, emailEnabledObserver)
    }

    override fun unsubscribe() {
        vm?.enabledState?.removeObserver(emailEnabledObserver)
        vm = null
    }

    private val emailEnabledObserver = object: Observer<Boolean> {
        // The emitted value is not read, so each emission shows the enabled message.
        override fun onChanged(value: Boolean?) {
            showEmailUpdatesEnabled()
        }
    }
}
