/*
 * Draws a SocialStateController's SocialState into the like, comment and share controls, and sends
 * each tap back to the controller. bind observes socialState through one shared observer and
 * unsubscribe removes it, so a reused row only follows its current controller. Each state sets
 * visibility, enabled flags, alpha and text afresh, so what is shown depends only on the latest
 * state, not on earlier ones.
 */
package uk.co.valroro.widgets.social

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import app.social.state.SocialState
import app.social.state.SocialStateController
import ui.style.themeOfView
import ui.style.withAlpha
import uk.co.valroro.gifting4women.R

/**
 * The like, comment and share row under a post. Taps go to the controller, which only forwards
 * them while the action is enabled.
 */
class SocialActionWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<SocialStateController> {

    override var vm: SocialStateController? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_social_actions, this, true)
        // The icon and the count are separate tap targets: the icon toggles the like, and the
        // count calls onLikeClicked. Listeners read vm at tap time, so taps with no controller
        // bound are ignored.
        likeIcon.setOnClickListener { vm?.onLikeToggled() }
        likeCount.setOnClickListener { vm?.onLikeClicked() }
        commentButton.setOnClickListener { vm?.onCommentClicked() }
        shareButton.setOnClickListener { vm?.onShareClicked() }
    }

    /**
     * These are getters with no stored field, so the init block above can use them although they
     * are declared below it. Each access looks the view up again.
     */
    private val likeIcon: ImageView get() = findViewById(R.id.social_like_icon)!!
    private val likeCount: TextView get() = findViewById(R.id.social_like_count)!!
    private val likeProgress: ProgressBar get() = findViewById(R.id.social_like_progress)!!
    private val commentButton: TextView get() = findViewById(R.id.social_comment_button)!!
    private val shareButton: ImageView get() = findViewById(R.id.social_share_button)!!
    private val shareProgress: ProgressBar get() = findViewById(R.id.social_share_progress)!!

    private val stateObserver = Observer<SocialState> { setState(it) }

    private fun setState(state: SocialState?) {
        state ?: return
        // Counts are formatted by the controller, so a state is drawn only while a controller is
        // bound.
        val controller = vm ?: return
        val theme = themeOfView()
        // Disabled actions stay in place, dimmed.
        fun alpha(enabled: Boolean) = if (enabled) 1f else 0.3f

        likeIcon.isSelected = state.liked
        likeIcon.isEnabled = state.likeEnabled
        likeIcon.alpha = alpha(state.likeEnabled)
        // INVISIBLE keeps the icon's space while the spinner shows, so the row does not shift. The
        // idle spinner uses GONE.
        likeIcon.visibility = if (state.likeProgressVisible) View.INVISIBLE else View.VISIBLE
        likeProgress.visibility = if (state.likeProgressVisible) View.VISIBLE else View.GONE
        likeCount.text = controller.formatCount(state.likeCount)
        // The count is coloured post_tint when liked and post_detail otherwise, then dimmed by the
        // same alpha as the icon.
        likeCount.setTextColor(theme.getColor(if (state.liked) "post_tint" else "post_detail").withAlpha(alpha(state.likeEnabled)))

        commentButton.visibility = if (state.commentVisible) View.VISIBLE else View.GONE
        commentButton.isEnabled = state.commentEnabled
        // A count of zero or below shows no number, only the button.
        commentButton.text = if (state.commentCount > 0) controller.formatCount(state.commentCount) else ""
        commentButton.alpha = alpha(state.commentEnabled)

        shareButton.isEnabled = state.shareEnabled
        shareButton.alpha = alpha(state.shareEnabled)
        shareButton.visibility = if (state.shareProgressVisible) View.INVISIBLE else View.VISIBLE
        shareProgress.visibility = if (state.shareProgressVisible) View.VISIBLE else View.GONE
    }

    override fun bind(owner: LifecycleOwner, vm: SocialStateController) {
        unsubscribe()
        this.vm = vm
        vm.socialState.observe(owner, stateObserver)
    }

    override fun unsubscribe() {
        vm?.socialState?.removeObserver(stateObserver)
        vm = null
    }
}
