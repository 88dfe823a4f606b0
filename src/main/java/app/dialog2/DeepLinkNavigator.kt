package app.dialog2

import android.net.Uri
import android.os.Handler
import androidx.navigation.NavController
import app.subscription.SubscriptionRepository
import app.navigation.NavigationHelper
import app.scope.ui.ComponentProvider
import app.ui.ErrorMessageHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.fragment.app.FragmentActivity
import javax.inject.Inject
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.disciple.core.deeplink.IDeepLinkHandler
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import uk.co.valroro.domain.friendsandfollowers.FriendsListType
import uk.co.valroro.gifting4women.R

/**
 * navController is optional; when it is null, every navigation asks ComponentProvider for the
 * activity's controller.
 */
class DeepLinkNavigator(
    val context: FragmentActivity,
    private val navController: NavController? = null
) : IDeepLinkHandler {

    init {
        // This fills the two lateinit fields below. Reading appRepository or
        // subscriptionRepository before this line has run throws
        // UninitializedPropertyAccessException.
        ComponentProvider.get(context).appComponent().inject(this)
    }

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository
    @Inject
    lateinit var appRepository: AppRepository

    private val baseDeeplinkUrl = "deeplink://"

    /**
     * If neither controller is available, the call does nothing.
     */
    fun navigateTo(uri: Uri, viaNotification: Boolean = false){
        if(viaNotification){
            navigateViaNotifications(uri)
        }else{
            (navController?:ComponentProvider.navController(context))?.let {
                NavigationHelper.navigate(it, uri)
            }
        }
    }

    fun navigateViaNotifications(uri: Uri) {
        // Switch to the notifications tab first, then navigate after a short delay
        context?.let {
            it.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.selectedItemId = R.id.notifications
        }
        // Handler() with no Looper binds to the calling thread's Looper, so this must be called
        // from a thread that has one. The controller is looked up when the runnable runs, not when
        // it is posted.
        Handler().postDelayed({
            (navController ?: ComponentProvider.navController(context))?.let {
                NavigationHelper.navigate(it, uri)
            }
        }, 10)
    }

    /**
     * Only selects the home tab and builds no URI. If the view has no bottom_nav_view, nothing
     * happens.
     */
    override fun openLanding(viaNotifications: Boolean) {
        context?.let {
            it.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.selectedItemId =
                R.id.home
        }
    }

    override fun openOneFeed(viaNotifications: Boolean) {
        val home = appRepository.appSections().home()
        // A null home section fails this check and so takes the group/onefeed route.
        if (home?.type == SectionDto.SectionType.onefeed) {
            openLanding(viaNotifications)
        } else {
            val onefeed = Uri.parse(baseDeeplinkUrl + "group/onefeed")
            navigateTo(onefeed, viaNotifications)
        }

    }

    override fun openLive(viaNotifications: Boolean, liveId: String?) {
        if (liveId.isNullOrEmpty()) {
            val live = Uri.parse(baseDeeplinkUrl + "live")
            navigateTo(live, viaNotifications)
        } else {
            val live = Uri.parse(baseDeeplinkUrl + "live/$liveId")
            navigateTo(live, viaNotifications)
        }

    }

    override fun openWebView(url: String?, viaNotifications: Boolean) {
        if (context != null) {
            val activityNavigationHandler = ActivityNavigationHandler(context)
            // A null url is passed on as an empty string.
            activityNavigationHandler?.openWebView(url ?: "", false, false, viaNotifications, true, true, "")
        }
    }

    override fun openFriendsAndFollowersFollowers() {
        val friends = Uri.parse("${baseDeeplinkUrl}friendsAndFollowers/${FriendsListType.FOLLOWERS}")
        // Always takes the plain path. The last segment is the string form of
        // FriendsListType.FOLLOWERS.
        navigateTo(friends)
    }

    override fun openFM(currentTab: Int, viaNotifications: Boolean) {
        val fm = Uri.parse(baseDeeplinkUrl + "fm/$currentTab")
        navigateTo(fm, viaNotifications)
    }

    override fun openMembersSearch(query: String, viaNotifications: Boolean) {
        if (query.isEmpty()) {
            val members = Uri.parse(baseDeeplinkUrl + "members")
            navigateTo(members, viaNotifications)
        } else {
            val members = Uri.parse(baseDeeplinkUrl + "members/$query")
            navigateTo(members, viaNotifications)
        }

    }

    override fun openPremium(viaNotifications: Boolean) {
        // Subscribed users go to the landing tab and see a message. Everyone else is sent to the
        // paywall.
        if (subscriptionRepository.isSubscribed()) {
            openLanding(viaNotifications)
            ErrorMessageHelper(context).showError("You're already a premium user")
        } else {
            openSubscription(false)
        }
    }

    /**
     * Shows the paywall through ActivityNavigationHandler and does not touch the NavController.
     */
    fun openSubscription(viaNotifications: Boolean) {
        context?.let {
            ActivityNavigationHandler(it).showPayWall(viaNotifications)
        }
    }

    override fun openMusicTrack(trackId: Long, viaNotifications: Boolean) {
        val track =
            Uri.parse(baseDeeplinkUrl + "music/$trackId")
        navigateTo(track, viaNotifications)
    }

    override fun openGroupImmersive(groupId: String, viaNotifications: Boolean) {
        val group =
            Uri.parse(baseDeeplinkUrl + "groupImmersive/$groupId")
        navigateTo(group, viaNotifications)
    }


    override fun openGroup(groupId: String, viaNotifications: Boolean) {
        val group =
            Uri.parse(baseDeeplinkUrl + "group/$groupId")
        navigateTo(group, viaNotifications)
    }

    override fun openGroupDashboard(viaNotifications: Boolean) {
        val groupDashboard = Uri.parse(baseDeeplinkUrl + "groupdashboard")
        navigateTo(groupDashboard, viaNotifications)
    }

    override fun openEvents(viaNotifications: Boolean) {
        val events = Uri.parse(baseDeeplinkUrl + "events")
        navigateTo(events, viaNotifications)
    }

    override fun openEvent(eventId: Long, viaNotifications: Boolean) {
        val event = Uri.parse(baseDeeplinkUrl + "event/$eventId")
        navigateTo(event, viaNotifications)
    }

    override fun openArticle(articleId: Long, viaNotifications: Boolean) {
        val article = Uri.parse(baseDeeplinkUrl + "articles/$articleId//true")
        navigateTo(article, viaNotifications)
    }

    override fun openArchive(archiveId: Long, archiveSectionTag: String, viaNotifications: Boolean) {
        // Segments in order: section tag, archive id, then the string form of LeftIconMode.BACK.
        val archive = Uri.parse(baseDeeplinkUrl + "archive/$archiveSectionTag/$archiveId/${LeftIconMode.BACK}")
        navigateTo(archive, viaNotifications)
    }

    override fun openSearch(query: String, viaNotifications: Boolean) {
        // Same rule as openMembersSearch: an empty query drops the last segment.
        if (query.isEmpty()) {
            val search = Uri.parse(baseDeeplinkUrl + "search")
            navigateTo(search, viaNotifications)
        } else {
            val search = Uri.parse(baseDeeplinkUrl + "search/$query")
            navigateTo(search, viaNotifications)
        }

    }

    override fun openPost(postId: String, viaNotifications: Boolean) {
        // Uses -1 in the slot where openComment puts a comment id.
        val post = Uri.parse(baseDeeplinkUrl + "post/$postId/comments/-1")
        navigateTo(post, viaNotifications)
    }

    override fun openComment(postId: String, commentId: String, viaNotifications: Boolean) {
        val comment = Uri.parse(baseDeeplinkUrl + "post/$postId/comments/$commentId")
        navigateTo(comment, viaNotifications)
    }

    override fun openFMConversation(id: Long, viaNotifications: Boolean) {
        val messages = Uri.parse(baseDeeplinkUrl + "messages/$id")
        navigateTo(messages, viaNotifications)
    }
}
