/*
 * A RelativeLayout whose single property switches the visibility of a verified mark among its
 * children.
 */
package app.comment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import uk.co.valroro.gifting4women.R

/**
 * The avatar of a comment row (comment_fan_avatar in widget_comment): the picture
 * (verified_holder_image) with a verified mark that [verified] shows or hides.
 */
class CommentAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var verified: Boolean = false
        set(value) {
            field = value
            // The mark is looked up on every set; if it is not inflated yet, the value is only
            // stored and this class never applies it later.
            findViewById<View>(R.id.comment_avatar_verified_mark)?.visibility = if (value) View.VISIBLE else View.GONE
        }
}
