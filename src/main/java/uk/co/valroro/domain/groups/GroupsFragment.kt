/*
 * Shows the user's groups in a grid and cross-fades a plain and a blurred background as the list
 * scrolls. Dependencies are injected in onCreateView before anything reads them. The view model's
 * records flow into the adapter, and each resume fetches startup data to set the adapter's
 * notification count. The background comes from an ImageFromApi when appRepository has one;
 * otherwise, or when the load fails, a bundled default image and its blurred copy are used. Taps
 * on a group open its wall and reset its unread count, and taps on the footer open search.
 */
package uk.co.valroro.domain.groups

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_groups.*
import kotlinx.android.synthetic.main.fragment_groups.view.*
import org.jetbrains.anko.imageResource
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.gifting4women.R
import app.actionbar.ActionBarSettings
import app.mediaplayer.notify.ErrorPresenter
import account.auth.RealtimeNotifier
import app.groups.friends.GroupRepository
import app.startup.StartupRepository
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.ui.fragment.BaseFragment
import app.dialog2.ActivityNavigationHandler
import app.dialog2.BackgroundImages
import app.gcm.GcmRegistrar as PushManager
import app.dialog2.ScreenMetrics
import app.image.glide.ImageLoader
import app.main.core.utils.ContextChecks
import app.groups.GroupsAdapter
import app.groups.GroupsViewModel

/**
 * Injected lateinit fields throw if read before onCreateView runs the injector, so nothing may
 * touch them or viewModel earlier.
 */
class GroupsFragment : BaseFragment() {

    @Inject
    lateinit var startupRepository: StartupRepository

    @Inject
    lateinit var accountNotificationsRepository: RealtimeNotifier

    @Inject
    lateinit var groupsRepository: GroupRepository

    @Inject
    lateinit var pushManager: PushManager

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * The factory captures groupsRepository, so the first read of viewModel must come after
     * injection; here that is the observe call in onCreateView.
     */
    val viewModel: GroupsViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory { GroupsViewModel(groupsRepository) }
        ).get(GroupsViewModel::class.java)
    }

    /**
     * Built when the fragment is constructed, with elementClicked as the click callback, so the
     * same adapter outlives each recreated view.
     */
    private val adapter: GroupsAdapter = GroupsAdapter(this::elementClicked)

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        // findViewByPosition(0) returns null once item 0 has no view, so the alphas keep their
        // last values after the first item leaves the screen.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val lm = recyclerView.layoutManager!!

            val firstVisibleView = lm.findViewByPosition(0)
            firstVisibleView?.let {
                setBackgroundAlpha(it.top)
            }
        }
    }

    override val actionBarConfig: ActionBarSettings
        get() = ActionBarSettings.initStandard()

    /**
     * Injection runs first because viewModel and the repositories are read later in this method
     * and in onResume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Injector.component(this).inject(this)
        adapter.isFooterVisible = false
        val view = inflater.inflate(R.layout.fragment_groups, container, false)

        // The field is typed LinearLayoutManager, and GridLayoutManager is a subclass of it; the
        // column count comes from a resource.
        layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.wall_grid_columns))
        view.groupsRecyclerView?.layoutManager = layoutManager
        view.groupsRecyclerView?.adapter = adapter
        view.groupsRecyclerView?.addOnScrollListener(scrollListener)

        // Observing with viewLifecycleOwner ends updates when the view is destroyed; null
        // emissions are skipped.
        viewModel.records().observe(viewLifecycleOwner, Observer {
            it?.let {
                adapter.updateRecords(it)
            }
        })

        // Sets the starting alpha only when item 0 already has a laid-out view; otherwise the
        // layout's default alphas stay.
        val firstVisibleView = layoutManager.findViewByPosition(0)
        firstVisibleView?.let {
            setBackgroundAlpha(it.top)
        }

        return view
    }

    override fun onPause() {
        super.onPause()
        viewModel.pause()
        clearDisposables()
    }

    /**
     * The view model is resumed and then started on every return to the foreground.
     */
    override fun onResume() {
        super.onResume()
        viewModel.resume()
        viewModel.start()

        // Failed startup fetches change nothing, and the adapter keeps its previous notification
        // count.
        startupRepository
            .fetchStartup()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result.fold({
                    // errors are ignored
                }) {
                    adapter.setNotificationCount(it.notificationCountData)
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadBackgroundImage()
    }

    /**
     * Alpha is the first item's top divided by the value from ScreenMetrics.percentOfScreenHeight;
     * with a top of 100 and a size of 200, each background gets 0.5. With a top of 0, only the
     * blurred one shows.
     */
    fun setBackgroundAlpha(pixelPosition: Int) {
        // cross-fades the blurred and plain backgrounds as the first list item scrolls
        val actionMenuSize = ScreenMetrics.percentOfScreenHeight(
            34,
            resources.getDimension(R.dimen.action_bar_height).toInt()
        )

        when {
            // A negative top means item 0 has scrolled up past the list top, so only the blurred
            // background shows.
            pixelPosition < 0 -> {
                groups_background_blur.alpha = 1f
                groups_background.alpha = 0f
            }
            else -> {
                val alpha = pixelPosition / actionMenuSize.toFloat()
                groups_background_blur.alpha = 1 - alpha
                groups_background.alpha = alpha
            }
        }
    }

    /**
     * When offline, the method shows an error and returns before any navigation or unread-count
     * reset.
     */
    private fun elementClicked(element: GroupListEntry, action: Int) {
        if (!ContextChecks.isConnected(activity)) {
            ErrorPresenter(activity).showError()
            return
        }

        when (element) {
            is GroupListEntry.GroupItem -> {
                // Groups with the IMMERSIVE layout open the immersive wall, and all others open
                // the standard group screen.
                if (LayoutType.IMMERSIVE == element.group.layout) {
                    ActivityNavigationHandler(requireActivity()).navigateToImmersiveWall(element.group.key)
                } else {
                    ActivityNavigationHandler(requireActivity()).navigateToGroup(element.group.key)
                }
                // A null key is passed as an empty string.
                accountNotificationsRepository.resetUnreadCount(element.group.key ?: "")
            }
            is GroupListEntry.GroupFooter -> ActivityNavigationHandler(requireActivity()).navigateToSearch()
        }
    }

    /**
     * The image view may be null when no view is attached, so every step is null-safe. The blurred
     * copy is made only when the resource loaded as a BitmapDrawable.
     */
    fun showDefaultBackground() {
        val imageView: ImageView? = groups_background
        imageView?.imageResource = R.drawable.ref_groups_dashboard_default_image
        if (imageView?.drawable is BitmapDrawable) {
            BackgroundImages.setBlurredBackground(imageView, R.drawable.ref_groups_dashboard_default_image, requireActivity())
        }
    }

    /**
     * Called from onViewCreated, so the synthetic background views already exist.
     */
    fun loadBackgroundImage() {

        val bgImage: ImageFromApi? = appRepository.groupsDashboardImage()
        when {
            bgImage != null -> {
                loadServerBackground(bgImage)
            }
            else -> {
                showDefaultBackground()
            }
        }
    }

    /**
     * Returning false from both callbacks lets Glide go on with its normal target handling. A
     * failed load falls back to the bundled default.
     */
    fun loadServerBackground(serverBackgroundImage: ImageFromApi?) {
        val imageLoader = ImageLoader.instance
        imageLoader.loadPreview(
            serverBackgroundImage?.versions,
            groups_background,
            object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    bitmap: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Sets the bitmap on the view directly, skipping it when the view is gone.
                    bitmap?.let { bMap ->
                        groups_background?.setImageBitmap(bMap)
                    }
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    //make the default drawable visible after failed network call
                    showDefaultBackground()
                    return false
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
