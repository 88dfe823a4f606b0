/*
 * Shows a profile header (avatar, counts, username and friend, follow and message buttons) and
 * keeps it in step with a bound ProfileItem. bind registers two observers on the item's state and
 * photo LiveData. Each state update rebuilds every visibility flag, count and click handler from
 * the new AccountData. Each photo update replaces the avatar. Clicks report back through vm, and
 * unsubscribe detaches everything so an earlier item no longer drives the view.
 */
package app.account.header

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import app.image.glide.ImageLoader
import app.util.setVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.onClick
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.layout.DCountAnimationTextView
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DTextView

/**
 * All child views come from the layout inflated in init, so every lookup below assumes that layout
 * is present and uses the non-null assertion.
 */
class AccountHeaderView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), Bindable<ProfileItem> {
    // Stays null until bind runs and again after unsubscribe, so every click handler uses vm?. and
    // does nothing while unbound.
    override var vm: ProfileItem? = null
    // Kept as a field so unsubscribe can remove this same instance from stateLiveData.
    private val accountObserver = object : Observer<AccountData?> {
        override fun onChanged(value: AccountData?) {
            setAccount(value)
        }
    }
    private val photoObserver = object : Observer<Bitmap> {
        override fun onChanged(value: Bitmap) {
            setBitmap(value)
        }
    }

    // A null state is ignored, so the header keeps showing whatever the last non-null state set.
    private fun setAccount(accountData: AccountData?) {
        if (accountData == null) return
        findViewById<AppCompatImageView>(R.id.profile_verified)!!.setVisibility(if (accountData.isVerified) View.VISIBLE else View.GONE)
        findViewById<DImageView>(R.id.three_dots)!!.setVisibility(if (accountData.hasThreeDots) View.VISIBLE else View.GONE)
        findViewById<LinearLayout>(R.id.profile_buttons_friend)!!.setVisibility(if (accountData.isFriend) View.GONE else View.VISIBLE)
        // Loads the avatar from the account's image and user id. A later photoLiveData value
        // replaces this image through setBitmap.
        ImageLoader.loadImage(accountData.image(), findViewById<DImageView>(R.id.profileImage)!!, accountData.userId().toLong(), 600f, ImageLoader.PlaceholderType.POST)

        findViewById<DCountAnimationTextView>(R.id.followingsCount)!!.let {
            // The text view must already hold a whole number (for example "0" from the layout), or
            // toInt throws. After the first animation it holds the last count shown.
            val old = it.text.toString().toInt()
            // Animating only on a change keeps an unchanged count still. For example, a shown 12
            // with a new 15 counts up from 12 to 15, while 12 to 12 does nothing.
            if (old != accountData.followingsCount()) {
                animateCount(it, old, accountData.followingsCount())
            }
        }

        findViewById<DCountAnimationTextView>(R.id.postsCount)!!.let {
            val old = it.text.toString().toInt()
            if (old != accountData.postsCount()) {
                animateCount(it, old, accountData.postsCount())
            }
        }

        findViewById<DCountAnimationTextView>(R.id.followersCount)!!.let {
            val old = it.text.toString().toInt()
            if (old != accountData.followersCount()) {
                animateCount(it, old, accountData.followersCount())
            }
        }
        findViewById<DTextView>(R.id.tv_username)!!.setText(accountData.username())

        // Listeners are set again on every state update, so each one captures the latest
        // accountData rather than the first.
        findViewById<DImageView>(R.id.profileImage)!!.onClick { vm?.onAvatarClick() }

        findViewById<LinearLayout>(R.id.sideInfoFollowers)!!.onClick {
            vm?.onViewProfileClick()
        }
        findViewById<LinearLayout>(R.id.sideInfoFollowings)!!.onClick {
            vm?.onChatRequestClick()
        }
        findViewById<DImageView>(R.id.three_dots)!!.onClick {
            showPopupMenu(it!!, accountData.isMessagesVisible)
        }
        // Each request button turns off its own clickability and swaps its label for a spinner
        // until the next state arrives. The matching setXVisible call below then hides the spinner
        // and restores clickability.
        findViewById<DRelativeLayout>(R.id.button_accept_request)!!.onClick {
            (findViewById<DRelativeLayout>(R.id.button_accept_request)!!).isClickable = false
            findViewById<DTextView>(R.id.label_accept_request)!!.visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.progress_accept_request)!!.visibility = View.VISIBLE
            vm?.onAcceptClick()
        }
        findViewById<DRelativeLayout>(R.id.button_add_as_friend)!!.onClick {
            (findViewById<DRelativeLayout>(R.id.button_add_as_friend)!!).isClickable = false
            findViewById<DTextView>(R.id.label_add_as_friend)!!.visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.progress_add_as_friend)!!.visibility = View.VISIBLE
            vm?.onSendRequestClick()
        }
        findViewById<DRelativeLayout>(R.id.button_cancel_request)!!.onClick {
            (findViewById<DRelativeLayout>(R.id.button_cancel_request)!!).isClickable = false
            findViewById<DTextView>(R.id.label_cancel_request)!!.visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.progress_cancel_request)!!.visibility = View.VISIBLE
            vm?.onCancelClick()
        }
        findViewById<DRelativeLayout>(R.id.button_ignore_request)!!.onClick {
            (findViewById<DRelativeLayout>(R.id.button_ignore_request)!!).isClickable = false
            findViewById<DTextView>(R.id.label_ignore_request)!!.visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.progress_ignore_request)!!.visibility = View.VISIBLE
            vm?.onDeclineClick()
        }
        // This button is not made unclickable. It reads isFollowing from the state captured at the
        // last update, so a second tap before the next state sends the same call again.
        findViewById<DRelativeLayout>(R.id.button_follow)!!.onClick {
            findViewById<DTextView>(R.id.label_follow_button)!!.visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.progress_follow)!!.visibility = View.VISIBLE
            if (accountData.isFollowing) {
                vm?.onUnfollowClick()
            } else {
                vm?.onFollowClick()
            }
        }
        findViewById<DRelativeLayout>(R.id.button_send_message)!!.onClick {
            vm?.onMessageClick()
        }
        findViewById<LinearLayout>(R.id.profile_buttons_friend)!!.setVisibility(if (accountData.isFriend) View.VISIBLE else View.GONE)
        findViewById<DRelativeLayout>(R.id.button_send_message)!!.setVisibility(if (accountData.isMessageVisible) View.VISIBLE else View.GONE)
        // These calls run after the click handlers are set, so a new state always clears any
        // spinner a previous tap left showing.
        setAcceptRequestVisible(accountData.isAcceptRequestVisible)
        setAddFriendVisible(accountData.isAddAsFriendVisible)
        setCancelRequestVisible(accountData.isCancelRequestVisible)
        setIgnoreRequestVisible(accountData.isIgnoreRequestVisible)
        // When visible, the label is reset to shown and its spinner hidden. isSelected and the
        // text follow isFollowing, so the label switches between following and follow.
        if (accountData.isFollowVisible) {
            findViewById<DRelativeLayout>(R.id.button_follow)!!.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progress_follow)!!.visibility = View.GONE
            findViewById<DTextView>(R.id.label_follow_button)!!.visibility = View.VISIBLE
            findViewById<DTextView>(R.id.label_follow_button)!!.isSelected = accountData.isFollowing
            if (accountData.isFollowing) {
                findViewById<DTextView>(R.id.label_follow_button)!!.setText(R.string.profile_following)
            } else {
                findViewById<DTextView>(R.id.label_follow_button)!!.setText(R.string.profile_follow)
            }
        } else {
            findViewById<DRelativeLayout>(R.id.button_follow)!!.visibility = View.GONE
            findViewById<DTextView>(R.id.label_follow_button)!!.visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress_follow)!!.visibility = View.GONE
        }

    }

    // Shows the bitmap circle-cropped with a cross-fade in the same image view that setAccount
    // loads.
    private fun setBitmap(bitmap: Bitmap) {
        Glide.with(context).load(bitmap).apply(RequestOptions.circleCropTransform()).transition(DrawableTransitionOptions.withCrossFade()).into(findViewById<DImageView>(R.id.profileImage)!!)
    }

    // Counts the text view up or down from the shown value to the new one
    fun animateCount(view: com.daasuu.cat.CountAnimationTextView, from: Int, to: Int){
        // Posting defers the animation to the view's message queue, which runs it on the UI thread
        // once pending layout work is done. Each run lasts 1000 ms.
        view.post {
            view.setAnimationDuration(1000)
            view.countAnimation(from, to)
        }
    }

    // Shows the block / ignore messages menu to the left of the given anchor
    fun showPopupMenu(view: View, ignoreMessagesVisible: Boolean) {

        // A new popup view is inflated on every call, so repeated taps create separate popups.
        val layout = context.layoutInflater.inflate(R.layout.popup_menu_friend, null)

        // Measuring with zero (unspecified) specs gives the layout's natural size, so the width
        // can be known before the layout is attached.
        layout.measure(0, 0)
        val popupWidth = layout.getMeasuredWidth()

        // The last argument makes the popup focusable, so it takes input while it is open.
        val popup = PopupWindow(layout, popupWidth, WRAP_CONTENT, true)

        val btnBlock = layout.findViewById<View>(R.id.btn_block)!!
        val btnIgnoreMessages = layout.findViewById<View>(R.id.btn_ignore)!!

        btnBlock.onClick {
            vm?.onBlockClick()
            popup.dismiss()
        }
        btnIgnoreMessages.onClick {
            vm?.onFollowClick()
            popup.dismiss()
        }
        // The ignore entry is shown only when ignoreMessagesVisible is false.
        btnIgnoreMessages.setVisible(ignoreMessagesVisible.not())

        // Gives the popup window an explicit transparent background, so only the inflated layout's
        // own drawing is visible.
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.elevation = 20f
        // A negative x offset equal to the popup's width shifts its left edge that far left of the
        // anchor's left edge.
        popup.showAsDropDown(view, -layout.getMeasuredWidth(), 0)
    }

    // Unsubscribing first detaches the observers from any earlier item before vm is replaced.
    // Without it, the old LiveData would keep updating this view.
    override fun bind(owner: LifecycleOwner, vm: ProfileItem) {
        unsubscribe()
        this.vm = vm
        // Both observers are tied to owner's lifecycle, so LiveData stops delivering to them once
        // that lifecycle is destroyed, even if unsubscribe is never called.
        vm.stateLiveData.observe(owner, accountObserver)
        vm.photoLiveData.observe(owner, photoObserver)
    }

    // Clickability follows visibility, and the spinner is always hidden. This undoes the loading
    // state a click puts the button into. The same pattern holds for the three setters below.
    fun setAcceptRequestVisible(visible: Boolean) {
        findViewById<DRelativeLayout>(R.id.button_accept_request)!!.setClickable(visible)
        findViewById<DRelativeLayout>(R.id.button_accept_request)!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        findViewById<DTextView>(R.id.label_accept_request)!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        findViewById<ProgressBar>(R.id.progress_accept_request)!!.setVisibility(View.GONE)
    }

    fun setAddFriendVisible(visible: Boolean) {
        findViewById<DRelativeLayout>(R.id.button_add_as_friend)!!.setClickable(visible)
        findViewById<DRelativeLayout>(R.id.button_add_as_friend)!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        findViewById<DTextView>(R.id.label_add_as_friend)!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        findViewById<ProgressBar>(R.id.progress_add_as_friend)!!.setVisibility(View.GONE)
    }

    fun setCancelRequestVisible(visible: Boolean) {
        findViewById<DRelativeLayout>(R.id.button_cancel_request)!!.setClickable(visible)
        findViewById<DRelativeLayout>(R.id.button_cancel_request)!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        findViewById<DTextView>(R.id.label_cancel_request)!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        findViewById<ProgressBar>(R.id.progress_cancel_request)!!.setVisibility(View.GONE)
    }

    fun setIgnoreRequestVisible(visible: Boolean) {
        findViewById<DRelativeLayout>(R.id.button_ignore_request)!!.setClickable(visible)
        findViewById<DRelativeLayout>(R.id.button_ignore_request)!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        findViewById<DTextView>(R.id.label_ignore_request)!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        findViewById<ProgressBar>(R.id.progress_ignore_request)!!.setVisibility(View.GONE)
    }

    // Removal uses the current vm, so it must run before vm is cleared. A second call finds vm
    // null and does nothing.
    override fun unsubscribe() {
        vm?.stateLiveData?.removeObserver(accountObserver)
        vm?.photoLiveData?.removeObserver(photoObserver)
        vm = null
    }


    init {
        // Attaching to this view makes the layout's children descendants of the header, which is
        // what every findViewById call here relies on.
        LayoutInflater.from(context).inflate(R.layout.widget_account_header, this, true)
    }
}
