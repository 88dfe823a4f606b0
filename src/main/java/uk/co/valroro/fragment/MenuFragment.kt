package uk.co.valroro.fragment

import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import app.actionbar.ActionBarSettings
import app.adapter.MenuAdapter
import app.analytics.events.InviteTracker
import account.auth.RealtimeNotifier
import app.scope.ui.Injector
import app.ui.fragment.BaseFragment
import app.dialog2.ActivityNavigationHandler
import ui.style.themeOfFragment
import ui.style.withAlpha
import app.mention.view.dpToPx
import app.util.setVisibleOrGone
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.layout.DListView
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.view.CropImageView as CroppedImage

class MenuFragment : BaseFragment() {

    override val actionBarConfig: ActionBarSettings
        get() = ActionBarSettings.createDefault()

    @Inject
    lateinit var accountNotificationRepository: RealtimeNotifier

    @Inject
    lateinit var inviteTracker: InviteTracker

    private val disposables2 = CompositeDisposable()

    private var sectionAdapter: MenuAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        Injector.from(this).appComponent.inject(this)

        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onResume() {
        super.onResume()

        disposables2.add(accountNotificationRepository.notificationEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { notificationCountData -> applyNotificationCounts(notificationCountData) },
                { showError(it) }
            )
        )

        // setup initial values
        accountNotificationRepository.notifications?.let {
            applyNotificationCounts(it)
        }

        if (appRepository.appFeatures().invitationMoreButtonVisible()) {
            inviteTracker.trackMoreMenuImpression()
        }
    }

    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     * @param view The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val listener = object : MenuAdapter.OnItemClickListener {
            override fun onItemClick(element: SectionDto, position: Int) {
                // Reset unread count for this wall
                accountNotificationRepository.resetUnreadCount(element.wallId)
                ActivityNavigationHandler(activity!!).openSection(element)
            }
        }

        val sections: List<SectionDto> =
            (requireArguments().getParcelableArrayList<SectionDto>(KEY_USER_SECTIONS) as ArrayList<SectionDto>?)?.toMutableList()
                ?: emptyList()

        val sections2 = if (!appRepository.isMessagingEnabled())
            sections.filter { it.type != SectionDto.SectionType.friends }.toMutableList()
        else
            sections

        sectionAdapter = MenuAdapter(
            requireContext(), android.R.layout.simple_list_item_1,
            sections2.toMutableList(), listener
        )

        requireView().findViewById<DListView>(R.id.nav_listview)!!.run {
            divider = InsetDrawable(
                ColorDrawable(themeOfFragment(this@MenuFragment).color("post_detail").withAlpha(0.15f)),
                requireView().findViewById<DListView>(R.id.nav_listview)!!.dpToPx(16).toInt(),
                0,
                requireView().findViewById<DListView>(R.id.nav_listview)!!.dpToPx(16).toInt(),
                0
            )

            dividerHeight = requireView().findViewById<DListView>(R.id.nav_listview)!!.dpToPx(1).toInt()
        }

        requireView().findViewById<DListView>(R.id.nav_listview)!!.adapter = sectionAdapter

        setupDrawerBackground()

        requireView().findViewById<DRelativeLayout>(R.id.invite_button)!!
            .setOnClickListener {
                activity?.let {
                    inviteTracker.trackMoreMenuOpen()
                    ActivityNavigationHandler(it).navigateToInviteFriends()
                }
            }

        requireView().findViewById<DRelativeLayout>(R.id.invite_button)!!
            .setVisibleOrGone(!appRepository.appFeatures().invitationMoreButtonVisible())
    }

    private fun applyNotificationCounts(notificationCountData: UserNotifications?) {
        if (notificationCountData != null) {

            notificationCountData.messagingBubbleCount?.run {
                sectionAdapter?.updateAlertByType(
                    SectionDto.SectionType.friends,
                    this
                )
            }

            notificationCountData.unreadPostsCounts?.forEach {
                sectionAdapter?.updateAlertByWallId(it.key, it.value)
            }
        }
    }

    override val isScrollingToolbar: Boolean get() {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showError(t: Throwable) {
        Toast.makeText(context, t.localizedMessage, Toast.LENGTH_LONG).show()
    }

    private fun setupDrawerBackground() {
        val drawable = resources.getDrawable(R.drawable.ref_menu_activity_background, null)
        if (drawable is ColorDrawable) {
            requireView().findViewById<CroppedImage>(R.id.nav_drawer_background)!!.setImageDrawable(
                themeOfFragment(this).drawable("post_background")
            )
        } else {
            setBackgroundBitmap(
                requireView().findViewById<CroppedImage>(R.id.nav_drawer_background)!!,
                R.drawable.ref_menu_activity_background
            )
        }
    }

    private fun setBackgroundBitmap(imageView: ImageView, resourceId: Int) {
        val opts = BitmapFactory.Options()
        opts.inSampleSize = imageView.resources.getInteger(R.integer.backgrounds_sample_size)
        val bm = BitmapFactory.decodeResource(
            imageView.resources,
            resourceId,
            opts
        )
        imageView.setImageBitmap(bm)
    }

    companion object {

        private const val KEY_USER_SECTIONS: String = "sections_key"

        fun createArgs( sections: ArrayList<SectionDto>): Bundle {
            return Bundle().apply { putParcelableArrayList(
                KEY_USER_SECTIONS,
                sections
            ) }
        }
    }

}
