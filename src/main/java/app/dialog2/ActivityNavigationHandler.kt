/*
 * Routes navigation requests for one FragmentActivity. Most methods build an argument Bundle with
 * the destination's own factory and pass it, with a navigation action id, to NavigationHelper on
 * the stored NavController. The rest start activities with explicit intents through launchActivity
 * or launchActivityForResult. The init block injects the repositories and the deep link executor
 * from the activity's component and looks up the NavController, so the controller-based methods do
 * nothing while it is null. openSection maps configured sections onto these methods, and
 * routeAccount and handleDeepLink pass a fresh handler to DeepLinkExecutor so that deep links
 * reach the same routes.
 */
package app.dialog2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import app.comment.ui.ParentType
import app.dialog.DialogPresenter
import app.media.picker.PickerRequestCode
import app.player.inject.VideoFitMode
import app.subscription.SubscriptionRepository
import app.ui.fragment.CircularRevealFragment
import account.auth.AccountService2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import javax.inject.Inject
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.activity.MagicLinkCodeActivity
import uk.co.valroro.activity.MagicLinkEmailActivity
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.activity.PasswordresetActivity
import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.INavigationHandler
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.disciple.core.service.config.dto.LegalDto
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import uk.co.valroro.disciple.core.service.config.dto.SectionDto.SectionType
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.account.EditAccountActivity
import uk.co.valroro.domain.account.UpdateAccountActivity
import uk.co.valroro.domain.archive.ArchiveFolderFragment
import uk.co.valroro.domain.article.ArticleFragment
import uk.co.valroro.domain.events.EventViewFragment
import uk.co.valroro.domain.friendsandfollowers.FriendsListType
import uk.co.valroro.domain.friendsandfollowers.FriendsPagerFragment
import uk.co.valroro.domain.groupInfo.GroupInfoFragment
import uk.co.valroro.domain.groupselect.SelectGroupActivity
import uk.co.valroro.domain.image.ImageViewActivity
import uk.co.valroro.domain.members.MembersFragment
import uk.co.valroro.domain.messages.ChatFragment2
import uk.co.valroro.domain.messages.ConversationMembersFragment
import uk.co.valroro.domain.music.player.MusicPlayerActivity
import uk.co.valroro.domain.music.trackview.MusicTrackFragment
import uk.co.valroro.domain.paywall.PayWallActivityV2
import uk.co.valroro.domain.paywall.PrePayWallActivity
import uk.co.valroro.domain.post.CommentsFragmentV2
import uk.co.valroro.domain.register.RegisterUserActivity
import uk.co.valroro.domain.search.SearchArticlesFragment
import uk.co.valroro.domain.search.SearchMembersFragment
import uk.co.valroro.domain.video.MediaItem
import uk.co.valroro.domain.video.MediaViewActivity2
import uk.co.valroro.domain.video.VideoPlayerFragment2
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment
import uk.co.valroro.domain.wall.immersive.WallPagerImmersiveFragment
import uk.co.valroro.domain.webview.WebViewFragment
import uk.co.valroro.domain.welcome.OnboardingWebActvity
import uk.co.valroro.domain.welcome.TermsPolicyActivity
import uk.co.valroro.domain.welcome.WelcomeImageActivity
import uk.co.valroro.domain.welcome.WelcomeVideoActivity
import uk.co.valroro.gcm.GcmReceiverNew
import uk.co.valroro.gifting4women.R
import app.scope.ui.ComponentProvider
import app.navigation.NavigationHelper
import app.deeplink.DeepLinkNavigationImpl

/**
 * Implements INavigationHandler, whose three account and music start methods are overridden below.
 * It keeps the given activity for its whole lifetime and uses it as the Context for every intent,
 * the fragment manager and the view lookups.
 */
class ActivityNavigationHandler(val activity: FragmentActivity) : INavigationHandler {
    /**
     * Supplies the current account, which navigateToFriends reads before opening messages.
     */
    @Inject
    lateinit var accountRepository: AccountService2
    /**
     * Supplies app features, such as whether e-mail confirmation is enabled, and the store URL
     * used by the merchandise section.
     */
    @Inject
    lateinit var appRepository: AppRepository
    @Inject
    lateinit var router: SubscriptionRepository
    /**
     * Runs parsed deep links for routeAccount and handleDeepLink.
     */
    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor

    /**
     * Mutable: navigateToEvent replaces it when it is given a non-null controller, and every later
     * call on this handler then navigates through that replacement.
     */
    var navController: NavController? = null

    init {
        // Injection must finish before any method reads the lateinit fields, or those reads throw
        // UninitializedPropertyAccessException.
        val component = ComponentProvider.forActivity(activity)
        component.component().inject(this)
        // This lookup can give null, for example in an activity without a navigation host, and
        // then every navController?.let block below is skipped.
        navController = ComponentProvider.navController(activity)
    }

    /**
     * Opens the in-app video player fragment. The five values go unchanged into
     * VideoPlayerFragment2's argument factory.
     */
    fun navigateToVideoPlayer(
        parent: Long,
        triggerWatched: Boolean,
        mediaId: Long,
        withCampaign: Boolean,
        viewLiveStream: Boolean
    ) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_videoPlayerFragment,
                VideoPlayerFragment2.createArguments(
                    parent,
                    triggerWatched,
                    mediaId,
                    withCampaign,
                    viewLiveStream
                )
            )
        }
    }

    /**
     * Navigates to the account editing destination with the custom field definitions and the
     * user's current values. Both lists are passed as ArrayList so that the factory can put them
     * in a Bundle.
     */
    fun navigateToEditAccount(
        customValues: ArrayList<CustomValue>,
        customFields: ArrayList<CustomUserField>
    ) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_editAccountActivity,
                EditAccountActivity.createArguments(customValues, customFields)
            )
        }
    }

    /**
     * Reaches the same destination with the same arguments as navigateToVideoPlayer; the request
     * code plays no part in the navigation.
     */
    fun navigateToVideoPlayerForRequest(
        requestCode: PickerRequestCode,
        parent: Long,
        triggerWatched: Boolean,
        mediaId: Long,
        withCampaign: Boolean,
        viewLiveStream: Boolean
    ) {
        navigateToVideoPlayer(parent, triggerWatched, mediaId, withCampaign, viewLiveStream)
    }

    fun navigateToEmailDigestSettings() {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_email_digest_settings
            )
        }
    }

    /**
     * The argument Bundle is built first, so a null controller still costs that work but navigates
     * nowhere. allowZoom defaults to false for callers that omit it.
     */
    fun openWebView(
        url: String,
        isInternal: Boolean,
        showOptionsMenu: Boolean,
        playVideo: Boolean,
        useShadedStatusBar: Boolean,
        waitWithMediaPlayback: Boolean,
        shareTitle: String,
        allowZoom: Boolean = false
    ) {
        val bundle = WebViewFragment.newArguments(
            url,
            isInternal,
            showOptionsMenu,
            playVideo,
            useShadedStatusBar,
            waitWithMediaPlayback,
            shareTitle,
            allowZoom
        )
        navController?.let { NavigationHelper.navigate(it, R.id.action_to_webViewFragment, bundle) }
    }

    /**
     * A non-null controller given here replaces the stored one, so the handler keeps using it
     * afterwards. A null argument leaves the stored controller as it is.
     */
    fun navigateToEvent(eventId: String, navController: NavController?) {
        navController?.let {
            this.navController = it
        }
        this.navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_eventViewFragment,
                EventViewFragment.createArguments(eventId)
            )
        }
    }

    /**
     * Opens the members list in event mode for the given event, with the admin flag set to false.
     */
    fun navigateToEventMembers(eventId: String, userId: Long, name: String?) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_membersFragment,
                MembersFragment.createArguments(
                    eventId,
                    null,
                    userId,
                    false,
                    MembersFragment.MemberType.EVENT,
                    name
                )
            )
        }
    }

    fun navigateToEvents() {
        navController?.let { NavigationHelper.navigate(it, R.id.action_to_events) }
    }

    /**
     * When an account exists and its e-mail still needs confirming under the current feature flag,
     * the method shows the dialog and returns early. With no account at all, the check is skipped
     * and navigation goes ahead.
     */
    fun navigateToFriends(startTabFragment: Int) {
        accountRepository.getAccount2()?.let {
            // Users who still have to confirm their e-mail get a reminder instead of the messages screen
            if (!it.isEmailConfirmedOrNotRequired(appRepository.appFeatures().isEmailConfirmationEnabled)) {
                val email = it.email
                val fragmentManager = activity.supportFragmentManager
                DialogPresenter.emailConfirmationDialog.show(email, fragmentManager)
                return
            }
        }
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.navigation_messages
            )
        }
    }

    /**
     * Always opens the friend's profile through startFriendAccountActivity; the request code does
     * not change the destination.
     */
    fun openFriendAccount(requestCode: PickerRequestCode, accountId: Long?) =
        startFriendAccountActivity(accountId = accountId)

    /**
     * The tab value picks which list the friends pager starts on for the given user.
     */
    fun navigateToFriendsPager(id: Long, username: String, tab: FriendsListType) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_friendsPagerFragment,
                FriendsPagerFragment.createArguments(id, username, tab)
            )
        }
    }

    /**
     * Starts the welcome image screen as a plain activity with no extras.
     */
    fun showWelcomeImage() = launchActivity(WelcomeImageActivity::class.java, null)

    /**
     * Starts the welcome video activity with the URL, the fit mode and the watched-trigger flag
     * packed by its own factory.
     */
    fun showWelcomeVideo(
        mode: VideoFitMode,
        url: String,
        triggerWatched: Boolean
    ) {
        launchActivity(
            WelcomeVideoActivity::class.java,
            WelcomeVideoActivity.createArgs(url, mode, triggerWatched)
        )
    }

    /**
     * Builds a local Group to describe the combined feed: a public one-feed group the user is a
     * member of. It is not loaded from any repository.
     */
    fun navigateToOneFeed() {
        navController?.let {
            val group = Group(
                userMembership = UserMembership.MEMBER,
                membershipType = MembershipType.PUBLIC,
                onefeed = true
            )
            // The group is built in memory and passed by value, so the destination gets its
            // details from the Bundle rather than from an id lookup.
            NavigationHelper.navigate(it, R.id.action_to_group, WallFragmentV2.groupArgs(group, LeftIconMode.BACK))
        }
    }

    /**
     * A null group id does nothing. leftIcon defaults to BACK but may be passed as null, and is
     * forwarded as given.
     */
    fun navigateToGroup(groupId: String?, leftIcon: LeftIconMode? = LeftIconMode.BACK) {
        if (groupId != null) {
            navController?.let { NavigationHelper.navigate(it, R.id.action_to_group, WallFragmentV2.feedArgs(groupId, leftIcon)) }
        }
    }

    /**
     * The group a finished broadcast was posted to; its wall lists the stream's post, so the
     * stream id is not needed to open it.
     */
    fun navigateToGroupStream(groupKey: String, streamId: String?) = navigateToGroup(groupKey)

    /**
     * activateEdit is forwarded so that the group info screen can open in edit mode.
     */
    fun navigateToGroupInfo(group: Group, activateEdit: Boolean) {
        navController?.let {
            NavigationHelper.navigate(
                it, R.id.action_to_groupInfoFragment, GroupInfoFragment.createArguments(
                    group, activateEdit
                )
            )
        }
    }

    /**
     * Skips navigation entirely when entityId is null. Otherwise the members list opens in GROUP
     * mode with the admin flag, which defaults to false, and the optional extra ids.
     */
    fun navigateToGroupMembers(
        entityId: String?,
        name: String?,
        userId: Long,
        isAdmin: Boolean = false,
        extraIds: String? = null
    ) {
        if (entityId != null) {
            navController?.let {
                NavigationHelper.navigate(
                    it,
                    R.id.action_to_membersFragment,
                    MembersFragment.createArguments(entityId, name, userId, isAdmin, MembersFragment.MemberType.GROUP, extraIds)
                )
            }
        }
    }

    /**
     * Opens the groups list; the home section in openSection also leads here.
     */
    fun navigateToGroups() {
        navController?.let { NavigationHelper.navigate(it, R.id.action_to_groupsFragment) }
    }

    /**
     * Unlike navigateToGroup, a null group id is still passed to the immersive pager's arguments.
     */
    fun navigateToImmersiveWall(groupId: String?) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_wallPagerImmersiveFragment,
                WallPagerImmersiveFragment.createArguments(groupId)
            )
        }
    }

    fun navigateToInviteFriends() {
        navController?.let { NavigationHelper.navigate(it, R.id.action_to_inviteFriendsFragment) }
    }

    /**
     * With startMain, MainActivity starts in a new task and the current task is cleared, so back
     * does not return here. Any deep link root is serialised to JSON with Gson under the
     * notification receiver's key. Without startMain, no activity starts: the home tab of this
     * activity's bottom navigation is selected.
     */
    fun openMainActivity(deepLinkArguments: DeepLinkArguments? = null, startMain: Boolean = true) {
        if (startMain) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            deepLinkArguments?.apply {
                intent.putExtra(GcmReceiverNew.deepLinkKey, Gson().toJson(root))
            }
            activity.startActivity(intent)
        } else {
            val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
            if (bottomNav != null) {
                bottomNav.selectedItemId = R.id.home
            } else {
                // The current activity may have no bottom navigation view. In that case the call
                // only logs and leaves the screen unchanged.
                Log.e("NavigationHandler", "Bottom Navigation is NULL")
            }
        }
    }

    /**
     * Passes the e-mail on so that the code screen knows which address the code was sent to.
     */
    fun showMagicLinkCode(email: String) =
        launchActivity(MagicLinkCodeActivity::class.java, MagicLinkCodeActivity.createArguments(email))

    fun showMagicLinkEmail() =
        launchActivity(MagicLinkEmailActivity::class.java, null)

    /**
     * A null entity id does nothing. Otherwise the list opens in LIKES mode, with no name and the
     * admin flag off.
     */
    fun navigateToLikesMembers(entityId: String?, userId: Long, extraIds: String? = null) {
        if (entityId != null) {
            navController?.let {
                NavigationHelper.navigate(
                    it,
                    R.id.action_to_membersFragment,
                    MembersFragment.createArguments(entityId, null, userId, false, MembersFragment.MemberType.LIKES, extraIds)
                )
            }
        }
    }

    /**
     * Opens the system notification settings page for this app. Android reads the package from
     * different extras depending on the platform version.
     */
    fun openNotificationSettings() {
        val intent = Intent()

        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

        // On API 24 and lower, the legacy app_package and app_uid extras are set. Newer versions
        // read only the package extra, for example the package name alone on API 26.
        if (Build.VERSION.SDK_INT <= 24) {
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
        } else {
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        }
        activity.startActivity(intent)
    }

    /**
     * Pops the back stack of the stored controller; with no controller it does nothing.
     */
    fun navigateUp() {
        navController?.navigateUp()
    }

    fun openMusicPlayer() {
        // Returns early when the handler already belongs to the music player, so the player never
        // starts another copy of itself.
        if (activity is MusicPlayerActivity) {
            return
        }
        launchActivity(MusicPlayerActivity::class.java, null)
    }

    /**
     * Same arguments as navigateToGroup, but routed through NavigationHelper.navigateAndPop
     * instead of navigate. A null action does nothing.
     */
    fun navigateToGroupAction(groupAction: String?, leftIcon: LeftIconMode? = LeftIconMode.BACK) {
        if (groupAction != null) {
            navController?.let {
                NavigationHelper.navigateAndPop(
                    it,
                    R.id.action_to_group,
                    WallFragmentV2.feedArgs(groupAction, leftIcon)
                )
            }
        }
    }

    /**
     * Like openMusicPlayer, this does nothing inside the music player itself. Otherwise the
     * selected track and the shared-element flag are passed; the first and last arguments are
     * fixed at null and false.
     */
    fun openMusicPlayerForTrack(selectedTrack: MusicAlbumTrack?, sharedElement: Boolean) {
        if (activity is MusicPlayerActivity) {
            return
        }

        launchActivity(
            MusicPlayerActivity::class.java,
            MusicPlayerActivity.createArguments(null, selectedTrack, sharedElement, false)
        )
    }

    /**
     * The whole album object is handed to the track list through its argument factory.
     */
    fun navigateToMusicTrack(selectedAlbum: MusicAlbum) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_musicTrackFragment,
                MusicTrackFragment.createArguments(selectedAlbum)
            )
        }
    }

    /**
     * Opens the full-screen viewer for one image's versions, with animation off so the current
     * activity stays open.
     */
    fun showImage(imageVersions2: ImageVersions2) =
        launchActivity(
            ImageViewActivity::class.java,
            ImageViewActivity.createArgumentsForImage(imageVersions2),
            false
        )

    /**
     * A null entity id becomes an empty string. The name is empty, the user id is 0 and the admin
     * flag is off, and the title goes into the last argument slot.
     */
    fun navigateToMembers(
        entityId: String?,
        title: String,
        membersType: MembersFragment.MemberType
    ) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_membersFragment,
                MembersFragment.createArguments(entityId ?: "", "", 0, false, membersType, title)
            )
        }
    }

    /**
     * index selects the starting image in the list. The save menu item is hidden unless asked for.
     */
    fun showImages(url: ArrayList<String>, index: Int, showSaveMenuItem: Boolean = false) {
        launchActivity(
            ImageViewActivity::class.java,
            ImageViewActivity.createArgumentsForUrls(url, index, showSaveMenuItem),
            false
        )
    }

    /**
     * The elvis to Unit makes the function return Unit whether or not a controller exists.
     */
    fun navigateToNotificationSettings() = navController?.let {
        NavigationHelper.navigate(
            it,
            R.id.action_to_notification_settings
        )
    } ?: Unit

    /**
     * currentIndex and shouldClear go to the onboarding web screen so that it knows which step to
     * show and whether to clear state.
     */
    fun showOnboardingWeb(onboarding: OnboardingWebviewDto, currentIndex: Int, shouldClear: Boolean) {
        launchActivity(
            OnboardingWebActvity::class.java,
            OnboardingWebActvity.createArguments(onboarding, currentIndex, shouldClear)
        )
    }

    /**
     * Passes the media list, the owned products and the start time in one Bundle. The start time
     * lets playback resume part way through.
     */
    fun navigateToMediaView(archiveItems: List<MediaItem>, ownedProducts: OwnedProductsDto, startTime: Int) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_mediaViewActivity,
                MediaViewActivity2.createArguments(archiveItems, ownedProducts, startTime)
            )
        }
    }

    /**
     * The reset token may be null; it is forwarded as it is.
     */
    fun showPasswordReset(resetToken: String?) =
        launchActivity(PasswordresetActivity::class.java, PasswordresetActivity.createArguments(resetToken))

    /**
     * Compares nullable ids by value. For example, 5 and 5 open the user's own profile, 5 and 7
     * open friend 5, and two nulls also count as the user's own profile.
     */
    fun openSelfOrFriendAccount(friendAccountId: Long?, myAccountId: Long?) =
        if (friendAccountId == myAccountId) {
            startAccountActivity()
        } else {
            startFriendAccountActivity(friendAccountId)
        }

    fun showPayWall(canBePostponed: Boolean) {
        // When the pre-paywall is required, PrePayWallActivity starts but receives the argument
        // bundle built by PayWallActivityV2's factory.
        if (PrePayWallActivity.isPrePayWallRequired(activity)) {
            launchActivity(
                PrePayWallActivity::class.java,
                PayWallActivityV2.createArguments(canBePostponed)
            )
        } else {
            launchActivity(
                PayWallActivityV2::class.java,
                PayWallActivityV2.createArguments(canBePostponed)
            )
        }
    }

    /**
     * Same equality rule as openSelfOrFriendAccount. The request code is passed along, but neither
     * branch uses it to get a result back.
     */
    fun openSelfOrFriendAccountForRequest(
        requestCode: PickerRequestCode,
        friendAccountId: Long?,
        myAccountId: Long?
    ) = if (friendAccountId == myAccountId)
        openOwnAccount(requestCode)
    else
        openFriendAccount(requestCode, friendAccountId)

    /**
     * Skips the pre-paywall check and always starts PayWallActivityV2 directly.
     */
    fun showPayWallV2(canBePostponed: Boolean) =
        launchActivity(
            PayWallActivityV2::class.java,
            PayWallActivityV2.createArguments(canBePostponed)
        )

    /**
     * Opens the user's own profile through the interface method, whatever the request code.
     */
    fun openOwnAccount(requestCode: PickerRequestCode) =
        startAccountActivity()

    /**
     * The screen type is fixed to POST. By default the action is CREATE, the group id is 0, and
     * the colour and interaction state are 0 with no hashtags.
     */
    fun navigateToPostOnWall(
        postId: String?,
        actionType: PostOnWallFragment.ActionType = PostOnWallFragment.ActionType.CREATE,
        groupId: Long = 0,
        postUrl: String? = null,
        anonymous: Boolean = false,
        color: Int = 0,
        interactionState: Int = 0,
        webViewUrl: String? = null,
        hashTagSet: List<Long>? = null
    ) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_postOnWallActivity,
                PostOnWallFragment.createArgs(
                    postId,
                    PostOnWallFragment.ScreenType.POST,
                    actionType,
                    groupId,
                    postUrl,
                    anonymous,
                    color,
                    interactionState,
                    webViewUrl,
                    hashTagSet
                )
            )
        }
    }

    /**
     * The new post screen for a group (or the one feed), revealed from the given point.
     */
    fun openNewPost(groupKey: String?, oneFeed: Boolean, revealX: Int, revealY: Int) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_postOnWallActivity,
                PostOnWallFragment.createArgs(groupKey, PostOnWallFragment.ScreenType.POST, PostOnWallFragment.ActionType.CREATE, 0, null, oneFeed, revealX, revealY, null, null)
            )
        }
    }

    /**
     * A web link from a post: with [closeImmersive] the screen it was tapped in goes back first;
     * [openInApp] opens it in the app's web view (full screen plays its video), else the browser.
     */
    fun openLink(url: String, openFullScreen: Boolean, skipAppRestrictions: Boolean, openInApp: Boolean, closeImmersive: Boolean, religionCheck: Boolean, title: String) {
        // The immersive screen is popped before the link opens, so back from the link returns to
        // the screen beneath it.
        if (closeImmersive) navigateUp()
        // In-app links open as external web content with no options menu. Here openFullScreen
        // controls playVideo.
        if (openInApp) openWebView(url, false, false, openFullScreen, false, false, title) else openUrlInBrowser(url)
    }

    /**
     * Shared launcher for the plain activity starts in this handler. With withAnimation off, the
     * current activity stays on the back stack.
     */
    fun launchActivity(
        activityClass: Class<out Activity?>?,
        bundle: Bundle?,
        withAnimation: Boolean = false
    ) {
        val intent = Intent(activity, activityClass)
        if (withAnimation) {
            // The started activity replaces the current task
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        bundle?.apply {
            intent.putExtras(this)
        }
        activity.startActivity(intent)
        // finishAfterTransition runs after startActivity so that the new activity is already
        // requested before this one ends.
        if (withAnimation) {
            activity.finishAfterTransition()
        }
    }

    /**
     * Picks the entry screen: the magic link e-mail form when that feature is on, otherwise
     * registration.
     */
    fun showLoginOrMagicLink(isMagicLinkEnabled: Boolean) {
        if (isMagicLinkEnabled) {
            showMagicLinkEmail()
        } else {
            showRegister()
        }
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode. withClearTop
     * adds only CLEAR_TOP and starts no new task.
     */
    fun launchActivityForResult(
        requestCode: Int,
        activityClass: Class<out Activity?>?,
        argument: Bundle?,
        withClearTop: Boolean = false
    ) {
        val intent = Intent(activity, activityClass)
        argument?.let { intent.putExtras(it) }
        if (withClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Opens article search with the query, which may be null, and a session id.
     */
    fun navigateToSearchArticles(query: String?, sessionId: String) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_searchArticlesFragment, SearchArticlesFragment.createArguments(query, sessionId)
            )
        }
    }

    fun navigateToSearch() {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_searchFragment
            )
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it, then slides that screen in from
     * the bottom with no exit animation for this one.
     */
    fun openUrlInBrowser(url: String?) {
        val browserIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        activity.startActivity(browserIntent)
        activity.overridePendingTransition(R.anim.slide_in_up, 0)
    }

    /**
     * Same query and session pattern as article search, but for member search.
     */
    fun navigateToSearchMembers(query: String?, sessionId: String) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_searchMembersFragment, SearchMembersFragment.newArguments(query, sessionId)
            )
        }
    }

    /**
     * folderId picks the folder. The two show-only flags, both false by default, narrow the view
     * to folders or to content.
     */
    fun navigateToArchiveFolder(
        title: String?,
        folderId: Long,
        showOnlyFolders: Boolean = false,
        showOnlyContent: Boolean = false
    ) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_archiveFolderFragment, ArchiveFolderFragment.createArguments(title, folderId, showOnlyFolders, showOnlyContent)
            )
        }
    }

    /**
     * A section with a null type does nothing, and so does any type not listed below.
     */
    fun openSection(selectedSection: SectionDto) {
        selectedSection.type?.let { sectionType ->
            when (sectionType) {
                SectionType.home -> navigateToGroups()
                SectionType.wall, SectionType.fanwall -> navigateToGroup(selectedSection.wallId)
                SectionType.onefeed -> navigateToOneFeed()
                SectionType.immersive_wall -> navigateToImmersiveWall(selectedSection.wallId)
                SectionType.live -> navigateToLiveStream()
                SectionType.events -> navigateToEvents()
                SectionType.music -> startMusicPagerActivity()
                // The friends section passes -1 as the tab.
                SectionType.friends -> navigateToFriends(-1)
                // A missing folder id becomes -1L, and the view is limited to content only.
                SectionType.archive -> navigateToArchiveFolder(selectedSection.archiveFolderId, selectedSection.folderId ?: -1L, false, true)
                SectionType.merchandise -> {
                    // Falls back to the section's own URL when no store URL is configured
                    var storeUrl = appRepository.storeUrl()
                    if (storeUrl.isNullOrEmpty()) {
                        // If both the store URL and the section URL are missing, an empty string
                        // is loaded.
                        storeUrl = selectedSection.url ?: ""
                    }
                    openWebView(storeUrl, true, showOptionsMenu = false, playVideo = false, useShadedStatusBar = false, waitWithMediaPlayback = true, shareTitle = "")
                }
                // The FAQ address is a string resource formatted with the server string resource.
                // It opens with the shaded status bar, unlike the other web sections.
                SectionType.support -> openWebView(
                    url = activity.getString(
                        R.string.faqs_remote_url,
                        activity.getString(R.string.disciple_server)
                    ), isInternal = false, showOptionsMenu = false, playVideo = false, useShadedStatusBar = true, waitWithMediaPlayback = true, shareTitle = ""
                )
                // A null section URL becomes an empty string, which the web view opens as external
                // content.
                SectionType.web -> openWebView(selectedSection.url ?: "", false, showOptionsMenu = false, playVideo = false, useShadedStatusBar = false, waitWithMediaPlayback = true, shareTitle = "")
                // A deep link section with no link does nothing; otherwise the link is parsed and
                // executed.
                SectionType.deeplink -> selectedSection.link?.let { handleDeepLink(it) }
                else -> {}
            }
        }
    }

    /**
     * The request code is the enum's ordinal, so the result handler must compare against
     * PickerRequestCode.SELECT_GROUP.ordinal.
     */
    fun selectGroup(selection: Group) {
        launchActivityForResult(
            PickerRequestCode.SELECT_GROUP.ordinal,
            SelectGroupActivity::class.java,
            SelectGroupActivity.createArguments(selection)
        )
        // The transition override comes after the start, so the picker slides up over the current
        // screen.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.blank)
    }

    /**
     * The newsfeed id may be null. The share title and widget flag go to the article screen.
     */
    fun navigateToArticle(articleId: Long, showWidgets: Boolean, shareTitle: String, newsfeedId: String?) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_articleFragment,
                ArticleFragment.createArguments(articleId, showWidgets, shareTitle, newsfeedId)
            )
        }
    }

    fun navigateToSettings() {
        navController?.let { NavigationHelper.navigate(it, R.id.action_to_settings) }
    }

    /**
     * The user's own profile reuses the wall fragment with its top-level arguments.
     */
    override fun startAccountActivity() {
        navController?.let { NavigationHelper.navigate(it, R.id.action_to_profile, WallFragmentV2.topLevelArgs()) }
    }

    /**
     * A null account id becomes an empty string in the friend profile arguments.
     */
    override fun startFriendAccountActivity(accountId: Long?, groupId: String?) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_profile,
                WallFragmentV2.friendArgs(accountId?.toString() ?: "")
            )
        }
    }

    override fun startMusicPagerActivity() {
        navController?.let { NavigationHelper.navigate(it, R.id.action_to_musicPagerFragment) }
    }

    /**
     * Opens the article's comments with highlighting on and the ARTICLE parent type.
     */
    fun navigateToArticleComments(articleId: Long, newsfeedId: String?) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_commentsFragment,
                CommentsFragmentV2.createArguments(articleId, null, true, newsfeedId, ParentType.ARTICLE)
            )
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task before StartupActivity
     * starts, so the app restarts from its startup screen.
     */
    fun restartApp() {
        val intent = Intent(activity, StartupActivity::class.java)
        activity.finishAffinity()
        activity.startActivity(intent)
    }

    /**
     * Post comments pass an empty newsfeed id and the POST parent type.
     */
    fun navigateToPostComments(postId: Long, highlightComment: Boolean) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_commentsFragment,
                CommentsFragmentV2.createArguments(postId, null, highlightComment, "", ParentType.POST)
            )
        }
    }

    /**
     * hasAcceptedTerms defaults to true. The legal DTO may be null and is packed with the other
     * values by the activity's factory.
     */
    fun showTermsPolicy(
        legalType: TermsPolicyActivity.LegalType,
        legalRequest: LegalDto?,
        onlyAcceptButton: Boolean,
        hasAcceptedTerms: Boolean = true
    ) {
        launchActivity(
            TermsPolicyActivity::class.java, TermsPolicyActivity.createArguments(
                legalType, legalRequest, onlyAcceptButton, hasAcceptedTerms
            )
        )
    }

    /**
     * Opens the same comments destination with the same arguments as navigateToPostComments,
     * through the handler's stored controller.
     */
    fun navigateToPostCommentsWithController(
        postId: Long,
        highlightComment: Boolean,
        requestCode: PickerRequestCode,
        navController: NavController? = null
    ) {
        this.navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_commentsFragment,
                CommentsFragmentV2.createArguments(postId, null, highlightComment, "", ParentType.POST)
            )
        }
    }

    fun routeAccount(
        account: Account?,
        deepLink: String?,
        deepLinkArgs: DeepLinkArguments? = null,
        withAnimation: Boolean = false
    ) {
        if (account != null) {
            // An account with onboarding still pending goes to the account update screen, and no
            // deep link or main screen is opened. A null account skips this check.
            if (!account.isOnboardingCompleted) {
                showUpdateAccount(account.displayName, deepLink)
                return
            }
        }

        // With deep link arguments, the executor gets a navigator built from this handler's
        // current controller and a new handler. The new handler injects again and looks up its own
        // controller. Without arguments, MainActivity starts in a cleared task.
        deepLinkArgs?.apply {
            deepLinkExecutor.execute(
                DeepLinkNavigationImpl(
                    DeepLinkNavigator(activity, navController),
                    ActivityNavigationHandler(activity)
                ), withAnimation, this
            )
        } ?: openMainActivity()
    }

    /**
     * The user name defaults to empty and is passed to the chat screen with the chat id.
     */
    fun navigateToChat(chatId: Long, userName: String = "") {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_fmChatFragment,
                ChatFragment2.newArguments(chatId, userName)
            )
        }
    }

    /**
     * Opens the live stream view; the live section in openSection leads here.
     */
    fun navigateToLiveStream() {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_viewLiveStreamFragment
            )
        }
    }

    /**
     * Passes the chat id and message type through the circular reveal fragment's argument factory.
     */
    fun navigateToNewConversation(chatId: Int, pmType: Int) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_fmNewConversationFragment,
                CircularRevealFragment.createArgs(chatId, pmType)
            )
        }
    }

    fun showUpdateAccount(displayName: String?, avatar: String?) {
        val intent = Intent(activity, UpdateAccountActivity::class.java).apply {
            putExtra(UpdateAccountActivity.fetchDisplayNameKey(), displayName)
            putExtra(UpdateAccountActivity.fetchAvatarUrlKey(), avatar)
        }

        // The previous activities are finished first, so the update screen becomes the only screen
        // of the task and back leaves it.
        activity.finishAffinity()
        activity.startActivity(intent)
    }

    /**
     * The participant list is packed into the members screen's Bundle.
     */
    fun navigateToChatMembers(participants: List<Friend>) {
        navController?.let {
            NavigationHelper.navigate(
                it,
                R.id.action_to_chatMembers,
                ConversationMembersFragment.createArguments(participants)
            )
        }
    }

    /**
     * Starts registration as a plain activity with no extras.
     */
    fun showRegister() = launchActivity(RegisterUserActivity::class.java, null)

    fun handleDeepLink(url: String) {
        // The URL is parsed into arguments first and then executed without animation, through a
        // new handler.
        val deepLinkArguments = DeepLinkArguments.create(url)
        deepLinkExecutor.execute(
            DeepLinkNavigationImpl(DeepLinkNavigator(activity, navController), ActivityNavigationHandler(activity)), false, deepLinkArguments
        )
    }
}
