/*
 * Renders one WallItemVM as a card. The layout is inflated at construction, each child widget is
 * bound to the matching child view-model of the item, and the item's visibilityData list decides
 * which widgets are shown. Widgets receive data only after bind is called with a lifecycle owner.
 * bind first tears down any earlier binding, so a recycled view can be rebound to another item,
 * and unsubscribe drops the observer and child bindings.
 */
package app.feed.post

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import org.jetbrains.anko.backgroundColor
import ui.style.themeOfView
import ui.style.withAlpha
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.DView
import uk.co.valroro.widgets.author.AuthorWidget
import uk.co.valroro.widgets.button.ButtonWidget
import uk.co.valroro.widgets.dotmenu.DotMenuWidget
import uk.co.valroro.widgets.image.ImageHorizontalListWidget
import uk.co.valroro.widgets.link.LinkWidget
import uk.co.valroro.widgets.paragraph.ParagraphWidget
import uk.co.valroro.widgets.poll.PollWidget
import uk.co.valroro.widgets.processing.ProcessingImageWidget
import uk.co.valroro.widgets.social.SocialActionWidget

class WallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    Bindable<WallItemVM> {

    /**
     * This must stay above the property initializers below. Kotlin runs initializers and init
     * blocks in textual order, so the findViewById calls would fail their non-null assertions if
     * the layout were not yet inflated.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_wall, this, true)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Each lookup is asserted non-null, so a layout missing any of these ids throws while the view
     * is being constructed.
     */
    private val authorWidget:         AuthorWidget            = findViewById(R.id.wall_author_widget)!!
    private val paragraphWidget:      ParagraphWidget         = findViewById(R.id.wall_paragraph_widget)!!
    private val processingWidget:     ProcessingImageWidget   = findViewById(R.id.wall_processing_widget)!!
    private val linkWidget:           LinkWidget              = findViewById(R.id.wall_link_widget)!!
    private val pollWidget:           PollWidget              = findViewById(R.id.wall_poll_widget)!!
    private val buttonWidget:         ButtonWidget            = findViewById(R.id.wall_button_widget)!!
    private val imageListWidget:      ImageHorizontalListWidget = findViewById(R.id.wall_image_list_widget)!!
    private val socialWidget:         SocialActionWidget      = findViewById(R.id.wall_social_widget)!!
    private val dotMenuWidget:        DotMenuWidget           = findViewById(R.id.wall_three_dots_menu)!!
    private val noCommentsView:       View                    = findViewById(R.id.no_comments_allowed)!!
    private val bottomDivider:        DView                   = findViewById(R.id.bottom_divider)!!

    override var vm: WallItemVM? = null
    private var owner: LifecycleOwner? = null

    /**
     * Kept as one instance so that unsubscribe removes exactly the observer that bind added.
     */
    private val visibilityObserver = Observer<List<WallComponentType>> {
        setComponentVisibility(it)
    }

    /**
     * Must stay declared above the second init block: its null initializer has to run before
     * findViewByIdCached first fills the map, or it would run afterwards and discard the cache.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // The separator takes the divider's "post_detail" colour at 15% alpha.
        val separator = findViewByIdCached(R.id.no_comment_separator) as DView
        separator.backgroundColor = bottomDivider.themeOfView().color("post_detail").withAlpha(0.15f)
        // The tap goes through the item, which ignores it while the post is loading; with no bound
        // item the tap does nothing.
        setOnClickListener { vm?.onItemClicked() }
    }

    /**
     * Creates the map on first use and remembers each lookup. A missing id is stored as null,
     * which reads back as a miss, so it is searched again on every call.
     */
    fun findViewByIdCached(resId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache?.get(resId)
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    private fun setComponentVisibility(
        components: List<WallComponentType>
    ) {
        // Each widget is VISIBLE only if its type is in the list and GONE otherwise. For example,
        // [AUTHOR, PARAGRAPH] shows the author, paragraph and dot menu and hides the rest, while
        // an empty list leaves only the dot menu. STICKER maps to no widget here, and the bottom
        // divider is left as it is.
        authorWidget.visibility = if (WallComponentType.AUTHOR in components) View.VISIBLE else View.GONE
        paragraphWidget.visibility = if (WallComponentType.PARAGRAPH in components) View.VISIBLE else View.GONE
        processingWidget.visibility = if (WallComponentType.PROCESSING in components) View.VISIBLE else View.GONE
        linkWidget.visibility = if (WallComponentType.LINKS in components) View.VISIBLE else View.GONE
        pollWidget.visibility = if (WallComponentType.POLL in components) View.VISIBLE else View.GONE
        buttonWidget.visibility = if (WallComponentType.BUTTON in components) View.VISIBLE else View.GONE
        imageListWidget.visibility = if (WallComponentType.IMAGE_LIST in components) View.VISIBLE else View.GONE
        socialWidget.visibility = if (WallComponentType.SOCIAL_ACTIONS in components) View.VISIBLE else View.GONE
        noCommentsView.visibility = if (WallComponentType.NO_COMMENT_ALLOWED in components) View.VISIBLE else View.GONE
        dotMenuWidget.visibility = View.VISIBLE
    }

    // Forwarded to the inner image list widget.
    fun pauseImageList() {
        imageListWidget.pause()
    }

    fun resumeImageList() {
        imageListWidget.resume()
    }

    fun resetImageList() {
        imageListWidget.reset()
    }

    /**
     * Shows the bottom divider, tinted with the "post_detail" colour at 15% alpha.
     */
    fun applyPostStyle(): WallView {
        bottomDivider.apply {
            visibility = View.VISIBLE
            this.backgroundColor = themeOfView().color("post_detail").withAlpha(0.15f)
        }
        // Returns this so that further calls can be chained.
        return this
    }

    fun setParagraphSmall() {
        paragraphWidget.setParagraphType(2)
    }

    private fun bindChildren() {
        // Nothing is bound without a stored owner, and the vm!! reads rely on bind having set vm
        // just before this call.
        val owner = owner ?: return
        authorWidget.bind(owner, vm!!.authorWidgetVM)
        paragraphWidget.bind(owner, vm!!.paragraphWidgetVM)
        processingWidget.bind(owner, vm!!.imageListVM)
        linkWidget.bind(owner, vm!!.linkWidgetVM)
        pollWidget.bind(owner, vm!!.pollWidgetVM)
        buttonWidget.bind(owner, vm!!.buttonWidgetVM)
        imageListWidget.bind(owner, vm!!.socialVM)
        socialWidget.bind(owner, vm!!.socialActionVM)
        dotMenuWidget.bind(owner, vm!!.dotMenuVM)
    }

    private fun unbindChildren() {
        // Also runs on a view that was never bound, because bind calls unsubscribe and this method
        // before binding.
        authorWidget.unsubscribe()
        paragraphWidget.unsubscribe()
        processingWidget.unsubscribe()
        linkWidget.unsubscribe()
        pollWidget.unsubscribe()
        buttonWidget.unsubscribe()
        imageListWidget.unsubscribe()
        socialWidget.unsubscribe()
        dotMenuWidget.unsubscribe()
    }

    override fun bind(owner: LifecycleOwner, vm: WallItemVM) {
        // Clears the previous item's observer and child bindings first, so that a reused view
        // stops following its old item.
        unsubscribe()
        this.vm = vm
        this.owner = owner
        unbindChildren()
        bindChildren()

        // LiveData delivers the current list once the owner is at least started, and again on each
        // change, which drives setComponentVisibility.
        vm.visibilityData.observe(owner, visibilityObserver)
    }

    override fun unsubscribe() {
        // This must run before vm is cleared, because the observer is removed from the old item's
        // LiveData.
        vm?.visibilityData?.removeObserver(visibilityObserver)
        unbindChildren()
        vm = null
        owner = null
    }
}
