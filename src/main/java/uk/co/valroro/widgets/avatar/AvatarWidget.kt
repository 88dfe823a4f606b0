/*
 * Inflates an avatar layout into itself and, while bound to a controller, observes that
 * controller's avatar data and redraws the image, verified mark and badge on every update. bind
 * always detaches from any earlier controller first, so only one controller feeds the widget at a
 * time, and unsubscribe ends that link. Taps on the image are passed back to whichever controller
 * is bound when the tap happens.
 */
package uk.co.valroro.widgets.avatar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import app.image.glide.ImageLoader
import app.image.glide.loadSvg
import ui.style.themeOfContext
import app.util.setGone
import app.avatar.AvatarController
import app.avatar.AvatarData
import org.jetbrains.anko.onClick
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.layout.DLinearLayout
import uk.co.valroro.theme.widget.text.DTextView

class AvatarWidget : RelativeLayout, Bindable<AvatarController> {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    override var vm: AvatarController? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_avatar, this, true)
    }

    private val avatarObserver = Observer<AvatarData> {
        setAvatar(it)
    }


    fun setVerified(verified: Boolean) {
        // The verified mark is driven by the avatar data in setAvatar.
    }

    override fun bind(owner: LifecycleOwner, vm: AvatarController) {
        // The same avatarObserver instance is reused for every controller, so it is first removed
        // from the previous controller's data, which would otherwise keep pushing updates into
        // this view.
        unsubscribe()
        vm.data.observe(owner, avatarObserver)
        this.vm = vm
    }

    fun setAvatar(avatarData: AvatarData) {
        ImageLoader.loadImageFromUrl(
            avatarData.url,
            findViewById<ImageView>(R.id.verified_content_image)!!,
            avatarData.userId.toLong(),
            200f,
            avatarData.placeHolderId
        )

        // The listener reads vm when tapped, not when installed, so it reaches the controller
        // bound at that moment; each update replaces the previous listener.
        findViewById<ImageView>(R.id.verified_content_image)!!.onClick {
            vm?.notifyListener()
        }

        // Visibility is recomputed from each update, e.g. verified = false passes true to setGone,
        // and a null badge or badgeImage does the same for its view.
        findViewById<AppCompatImageView>(R.id.verified_mark)!!.setGone(!avatarData.verified)
        findViewById<DLinearLayout>(R.id.badge_container)!!.setGone(avatarData.badge == null)
        findViewById<DImageView>(R.id.badgeImage)!!.setGone(avatarData.badgeImage == null)
        // When badge is null the previous text stays in place, but the container is already gone.
        avatarData.badge?.let {
            findViewById<DTextView>(R.id.badge)!!.text = it
        }
        avatarData.badgeImage?.let {
            // The theme colour is looked up again on every update and handed to loadSvg along with
            // the target view.
            val postBackground = context.themeOfContext().getColor("post_background")
            it.loadSvg(context, postBackground, findViewById<DImageView>(R.id.badgeImage)!!)
        }
    }

    /**
     * With no controller bound, vm is null and this only leaves vm null.
     */
    override fun unsubscribe() {
        vm?.data?.removeObserver(avatarObserver)
        vm = null
    }
}
