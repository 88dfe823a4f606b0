/*
 * Extension properties for every part of one comment row, each a fresh findViewById search of the
 * receiver on every read. Callers reach the app's own widgets (avatar, dot menu, paragraph, link,
 * image list) through their declared types without casting. A receiver lacking an id throws
 * through !!, and a view whose class differs from the declared type fails the cast. Reading many
 * of these in one bind repeats the tree search each time.
 */
package kotlinx.android.synthetic.main.widget_comment.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.comment.CommentAvatarView
import uk.co.valroro.gifting4women.R
import uk.co.valroro.widgets.dotmenu.DotMenuWidget
import uk.co.valroro.widgets.image.ImageHorizontalListWidget
import uk.co.valroro.widgets.link.CommentLinkWidget
import uk.co.valroro.widgets.paragraph.ParagraphWidget

/**
 * The views of layout widget_comment, looked up in the view it was inflated into (the accessors the
 * synthetic import gave).
 */
val View.item_wall_comment: RelativeLayout get() = findViewById<RelativeLayout>(R.id.item_wall_comment)!!
/**
 * Typed as the app's CommentAvatarView rather than ImageView, so its own methods are reachable
 * directly.
 */
val View.comment_fan_avatar: CommentAvatarView get() = findViewById<CommentAvatarView>(R.id.comment_fan_avatar)!!
val View.comment_author_layout: LinearLayout get() = findViewById<LinearLayout>(R.id.comment_author_layout)!!
val View.comment_statusitem_nametext: TextView get() = findViewById<TextView>(R.id.comment_statusitem_nametext)!!
val View.comment_statusitem_datetext: TextView get() = findViewById<TextView>(R.id.comment_statusitem_datetext)!!
val View.comment_three_dots_menu: DotMenuWidget get() = findViewById<DotMenuWidget>(R.id.comment_three_dots_menu)!!
val View.comment_statusitem_post: ParagraphWidget get() = findViewById<ParagraphWidget>(R.id.comment_statusitem_post)!!
val View.comment_post_link: CommentLinkWidget get() = findViewById<CommentLinkWidget>(R.id.comment_post_link)!!
val View.comment_content_image_container: ImageHorizontalListWidget get() = findViewById<ImageHorizontalListWidget>(R.id.comment_content_image_container)!!
val View.comment_sticker_image: ImageView get() = findViewById<ImageView>(R.id.comment_sticker_image)!!
/**
 * Declared as plain View, so only View members such as listeners and visibility are reachable
 * without a cast.
 */
val View.comment_like_button: View get() = findViewById<View>(R.id.comment_like_button)!!
val View.comment_like_comment_button_icon: ImageView get() = findViewById<ImageView>(R.id.comment_like_comment_button_icon)!!
val View.comment_like_progress_bar: ProgressBar get() = findViewById<ProgressBar>(R.id.comment_like_progress_bar)!!
val View.comment_likes_count: TextView get() = findViewById<TextView>(R.id.comment_likes_count)!!
val View.comment_btn_reply: TextView get() = findViewById<TextView>(R.id.comment_btn_reply)!!
val View.comment_btn_view_replies: TextView get() = findViewById<TextView>(R.id.comment_btn_view_replies)!!
/**
 * Two progress bars are exposed: this one and comment_like_progress_bar above, each found by its
 * own id.
 */
val View.comment_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.comment_progress)!!
