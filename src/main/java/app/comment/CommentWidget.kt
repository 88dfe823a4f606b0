/*
 * Renders one comment row from a CommentVM inside a FrameLayout that inflates its own layout. bind
 * drops any earlier model and then attaches LiveData observers, child widget bindings and an Rx
 * subscription to the model's events. The observers redraw the author, badges, indent, replies
 * controls, avatar, date and like controls, and they tint the background for selection and
 * highlight events. unsubscribe disposes the subscriptions, removes the observers and clears vm,
 * so a reused row stops getting updates from its old model. Click listeners call the vm through a
 * null-safe call, so clicks on an unbound row do nothing.
 */
package app.comment

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleOwner
import app.scope.Bindable
import app.scope.observerOf as observer
import app.scope.booleanObserver as observerWithDefault
import app.dialog2.CompactNumberFormatter
import app.util.setVisible
import app.feed.post.WallComponentType
import app.image.glide.ImageLoader
import app.bus.Event
import app.mention.view.dpToPx
import app.post.author.addBadges
import kotlinx.android.synthetic.main.widget_comment.view.*
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto
import uk.co.valroro.gifting4women.R
import uk.co.valroro.widgets.dotmenu.DotMenuWidget
import uk.co.valroro.widgets.image.ImageHorizontalListWidget
import uk.co.valroro.widgets.link.CommentLinkWidget
import uk.co.valroro.widgets.paragraph.ParagraphWidget
import ui.style.blendColors
import ui.style.themeOfView

class CommentWidget @JvmOverloads constructor
  (
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<CommentVM> {

  override var vm: CommentVM? = null

  var owner: LifecycleOwner? = null
  var disposables = CompositeDisposable()

  // Each observer is created once per widget so that removeObservers can detach the same instance
  // it attached.
  private val commentObserver = observer<CommentData?>(this::setComment)
  private val componentsObserver = observer<List<WallComponentType>>(this::setComponentVisibility)
  private val stickerObserver = observer<String>(this::setStickerImage)
  private val selectedObserver = observerWithDefault(this::setCommentSelected, false)

  private val highlightObserver = observer<Event<Boolean>>(this::setCommentHighlighted)

  // Both colours are read once at construction. The highlight mixes post_tint into post_background
  // with a 0.1 factor, and later theme changes are not picked up.
  private val normalColor: Int = themeOfView().getColor("post_background")
  private val highlightColor: Int = context.blendColors(0.1f, themeOfView().getColor("post_tint"), themeOfView().getColor("post_background"))

  // A null CommentData leaves the row showing whatever was last bound.
  private fun setComment(data: CommentData?) {
    data?.let {
      comment_statusitem_nametext.apply {
        text = data.author
      }

      // Badges are shown only when enabled, sorted by ascending position, with at most three kept.
      // For example, positions 5, 1, 3 and 2 give the badges at 1, 2 and 3.
      data.badges?.takeIf { data.badgesEnabled }
              ?.sortedWith(PositionComparator<BadgeDto>())
              ?.take(3)
              ?.also { comment_statusitem_nametext.addBadges(it, 10.0f) }

      // Replies are indented by 56 dp per depth level. Depth 2 gives 112 dp, converted to pixels.
      comment_fan_avatar.updateLayoutParams<RelativeLayout.LayoutParams> {
        leftMargin = dpToPx(data.depth * 56).toInt()
      }

      when (data.viewRepliesState) {
        RepliesState.SHOW_ONE_REPLY -> {
          comment_btn_view_replies.apply {
            text = context.getString(R.string.comment_view_reply)
            visibility = View.VISIBLE }
          comment_progress.visibility = View.GONE
        }

        RepliesState.SHOW_MORE_REPLIES, RepliesState.SHOW_REPLIES -> {
          // A count of 1 uses the singular label. A count of 4 uses the "more replies" string with
          // "4" filled in.
          val text = if (data.prevPageCount == 1) {
            comment_btn_view_replies.context.getString(R.string.comment_view_reply)
          } else {
            comment_btn_view_replies.context.getString(R.string.comment_view_more_replies, data.prevPageCount.toString())
          }

          comment_btn_view_replies.apply {
            this.text = text
            visibility = View.VISIBLE }

          comment_progress.visibility = View.GONE
        }

        RepliesState.NONE -> {
          comment_btn_view_replies.visibility = View.GONE
          comment_progress.visibility = View.GONE
        }

        RepliesState.LOADER -> {
          // INVISIBLE keeps the button's space, so the row does not shift while the progress
          // indicator shows.
          comment_btn_view_replies.visibility = View.INVISIBLE
          comment_progress.visibility = View.VISIBLE
        }
      }

      // The reply button is shown for commentable comments and hidden otherwise, on every bind.
      comment_btn_reply.visibility = if (data.commentable) View.VISIBLE else View.GONE

      // A null avatar URL is passed as an empty string.
      ImageLoader.loadImageFromUrl(data.avatar ?: "", comment_fan_avatar.findViewById<View>(R.id.verified_holder_image) as ImageView, data.id.toLong(), 150f, data.placeHolderId)
      comment_fan_avatar.verified = data.verified

      comment_statusitem_datetext.apply {
        text = data.dateText
      }

      bindLikes(data)
    }
  }

  private fun setCommentHighlighted(selected: Event<Boolean>) {
    // getContentIfNotHandled lets each event play once, so a replayed LiveData value does not
    // restart the flash. Each leg lasts 200 ms, and repeatCount 5 gives six alternating legs (1.2
    // s), ending back at normalColor.
    selected.getContentIfNotHandled()?.also {
      ValueAnimator.ofObject(ArgbEvaluator(), normalColor, highlightColor).apply {
        duration = 200
        addUpdateListener { valueAnimator -> item_wall_comment.setBackgroundColor(valueAnimator.animatedValue as Int) }
        repeatCount = 5
        repeatMode = ValueAnimator.REVERSE
        start()
      }
    }
  }

  private fun setCommentSelected(selected: Boolean) {
    // A running highlight animation overwrites this colour on its next frame.
    item_wall_comment.backgroundColor = if (selected) highlightColor else normalColor
  }

  // Each part is shown only when listed, so an empty list hides all four.
  private fun setComponentVisibility(visibility: List<WallComponentType>) {
    paragraphWidget.visibility = if (visibility.contains(WallComponentType.PARAGRAPH)) {
      VISIBLE
    } else GONE
    linkWidget.visibility = if (visibility.contains(WallComponentType.LINKS)) {
      VISIBLE
    } else GONE
    imageListWidget.visibility = if (visibility.contains(WallComponentType.IMAGE_LIST)) {
      VISIBLE
    } else GONE
    stickerView.visibility = if (visibility.contains(WallComponentType.STICKER)) View.VISIBLE else View.GONE
  }

  private fun setStickerImage(url: String) {
    com.bumptech.glide.Glide.with(context).load(url).into(stickerView)
  }

  override fun bind(owner: LifecycleOwner, vm: CommentVM) {
    // unsubscribe disposes the old subscriptions and detaches the previous model before the new
    // one is stored.
    unsubscribe()

    this.vm = vm
    this.owner = owner

    // Removing the observers from the new model first keeps LiveData from rejecting an observer
    // that is still registered under another owner.
    removeObservers()

    observeViewModel()

    // The empty error consumer stops a failing stream from reaching RxJava's global error handler.
    disposables.add(vm.events.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Consumer(this::showMoreMenu), Consumer<Throwable> { }));

    // itemsLive is observed only here, so calling observeViewModel on its own does not restore
    // component visibility.
    vm.itemsLive.observe(owner, componentsObserver)
  }

  // This does nothing when owner is null and needs vm to be set first, because of the vm!!
  // dereferences. Each child widget is bound to its own part of the model.
  fun observeViewModel() {
    owner?.run {
      paragraphWidget.bind(this, vm!!.paragraphVM)
      linkWidget.bind(this, vm!!.linkVM)
      imageListWidget.bind(this, vm!!.imageListVM)
      menuWidget.bind(this, vm!!.menu)

      vm!!.modelLive.observe(owner!!, commentObserver)
      vm!!.stickerLive.observe(owner!!, stickerObserver)
      vm!!.showLoaderLive.observe(owner!!, selectedObserver)
      vm!!.toastLive.observe(owner!!, highlightObserver)
    }
  }

  // With no vm set, only the child widgets are unsubscribed.
  fun removeObservers() {
    paragraphWidget.unsubscribe()
    linkWidget.unsubscribe()
    imageListWidget.unsubscribe()
    menuWidget.unsubscribe()

    vm?.itemsLive?.removeObserver(componentsObserver)
    vm?.stickerLive?.removeObserver(stickerObserver)
    vm?.showLoaderLive?.removeObserver(selectedObserver)
    vm?.toastLive?.removeObserver(highlightObserver)
    vm?.modelLive?.removeObserver(commentObserver)
  }

  fun bindLikes(state: CommentData) {
    // A non-likeable comment hides the icon and count and returns early, leaving the progress bar
    // as it was.
    comment_like_comment_button_icon.setVisible(state.likeable)
    comment_likes_count.setVisible(state.likeable)

    if (!state.likeable) return

    comment_like_comment_button_icon.apply {
      isSelected = state.liked
    }

    comment_likes_count?.apply {
      // The count uses the tint colour when liked and the detail colour otherwise.
      this.textColor = themeOfView().getColor(if (state.liked) "post_tint" else "post_detail")

      text = CompactNumberFormatter.formatCompact(state.likeCount.toLong())
    }

    // A like count of 0 hides the number even when the comment is likeable.
    comment_likes_count.setVisibility(if (state.likeCount > 0) View.VISIBLE else View.GONE)
    // While a like request is in progress, the spinner replaces the icon.
    if (state.likeProgressVisible) {
      comment_like_comment_button_icon.setVisibility(View.GONE)
      comment_like_progress_bar.setVisibility(View.VISIBLE)
    } else {
      comment_like_comment_button_icon.setVisibility(View.VISIBLE)
      comment_like_progress_bar.setVisibility(View.GONE)
    }
  }

  override fun unsubscribe() {
    vm?.modelLive?.removeObserver(commentObserver)

    // A disposed CompositeDisposable immediately disposes anything added to it later, so a fresh
    // one is created for the next bind.
    disposables.dispose()
    disposables = CompositeDisposable()

    removeObservers()
    // Clearing vm also makes the click listeners do nothing until the next bind.
    vm = null
  }

  init {

    // Set layout params


    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Inflating with attachToRoot set to true places the layout's views under this widget, which
    // the synthetic view references need.
    LayoutInflater.from(context).inflate(R.layout.widget_comment, this, true)

    comment_btn_reply.setOnClickListener { vm?.onRemove() }

    comment_btn_view_replies.setOnClickListener { vm?.detach() }

    imageListWidget.setListType(2)

    // The like button and the like count trigger the same model call.
    comment_like_button.setOnClickListener {
      vm?.onExpand()
    }

    comment_likes_count.setOnClickListener {
      vm?.onExpand()
    }

    // The avatar and the author block both open the comment.
    comment_fan_avatar.setOnClickListener {
      vm?.openComment()
    }

    comment_author_layout.setOnClickListener {
      vm?.openComment()
    }
  }

  // Each argument is cast to BadgeDto, so comparing any other type throws ClassCastException.
  class PositionComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as BadgeDto).position, (b as BadgeDto).position)
  }

  // These getters are aliases for the inflated child views that bind and removeObservers work
  // through.
  val menuWidget: DotMenuWidget
    get() = comment_three_dots_menu

  val imageListWidget: ImageHorizontalListWidget
    get() = comment_content_image_container

  val linkWidget: CommentLinkWidget
    get() = comment_post_link

  val paragraphWidget: ParagraphWidget
    get() = comment_statusitem_post

  fun showMoreMenu(comment: CommentData) {
    val vm = this.vm ?: return
  }

  val stickerView: ImageView get() = comment_sticker_image
}
