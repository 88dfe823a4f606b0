/*
 * Hosts the app's bottom-navigation screen: it builds the themed five-tab bar, keeps a
 * message-count badge on the messages tab and routes back presses and push-notification deep links
 * through the nested navigation host. Counts reach the badge from the startup response and from
 * the notification repository's event stream, and each update is stored in messagesBadgeCount so
 * that tab selection can later show or hide the badge. Incoming conversation messages refresh the
 * conversation list, plus that conversation's messages when its chat is the top fragment.
 * setContentView must run before the bar is set up, and setupBottomNavigation runs once per
 * creation, from onCreate or from onRestoreInstanceState.
 */
package uk.co.valroro.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.home.HomeActivity
import app.shared.core.bottomnav.NavigationHelper
import app.conversation.repository.ConversationRepository as ConversationsRepository
import app.scope.ui.ComponentProvider
import app.ui.fragment.BackHandler
import app.dialog2.ActivityNavigationHandler
import app.dialog2.DeepLinkNavigator
import app.bus.RxBus
import ui.style.themeOfActivity
import app.main.module.ui.WindowFocusEvent
import app.deeplink.DeepLinkNavigationImpl
import app.mention.view.dpToPx
import app.util.setGone
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.domain.messages.ChatFragment2
import uk.co.valroro.gcm.GcmReceiverNew
import uk.co.valroro.gifting4women.R

@SuppressLint("SourceLockedOrientationActivity")
class MainActivity : HomeActivity() {
    /**
     * Posts the focus state to RxBus as a WindowFocusEvent; wrapping it in a Runnable lets
     * onWindowFocusChanged defer the publish to a later main-loop message.
     */
    class WindowFocusRunnable(private val hasFocus: Boolean) : Runnable {
        override fun run() {
            RxBus.publish(WindowFocusEvent(hasFocus))
        }
    }

    /**
     * Stays null until setupBottomNavigation has run.
     */
    private var navControllerLiveData: LiveData<NavController>? = null
    /**
     * True for the 2000 ms after a first back press at the root, during which a second press
     * finishes the activity.
     */
    private var exitPending = false
    /**
     * Last count passed to showMessagesBadge, read by onItemSelected to decide whether the badge
     * may reappear.
     */
    private var messagesBadgeCount = 0

    @Inject
    lateinit var conversationsRepository: ConversationsRepository

    /**
     * Returns false when navigation has not been set up yet or the LiveData holds no controller.
     */
    override fun onSupportNavigateUp() = navControllerLiveData?.value?.navigateUp() ?: false

    /**
     * The startup response carries the initial messaging count, so the badge is correct before any
     * realtime event arrives.
     */
    override fun notifyStartupResponse(startupResponse: StartupResponse) {
        super.notifyStartupResponse(startupResponse)

        showMessagesBadge(startupResponse.notificationCountData.messagingBubbleCount)
    }

    private fun getBackStackCount(): Int {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        return fragment?.childFragmentManager?.backStackEntryCount ?: 0
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // A null nav host makes this comparison false, so the else branch runs and falls through
        // to the default back handling.
        if (fragment?.childFragmentManager?.backStackEntryCount == 0) {
            if (!exitPending) {
                exitPending = true
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_LONG).show()
                Handler().postDelayed(
                    Runnable { exitPending = false },
                    2000
                )
            } else {
                finish()
            }
        } else {
            val current =
                fragment?.childFragmentManager?.fragments?.let { it[it.size - 1] }
            // The top child fragment may consume the press; only when it is not a BackHandler or
            // its handler returns false does the default navigation pop run.
            if (current !is BackHandler || current.handleBackPress() == false) {
                super.onBackPressed()
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before observeRealtimeUpdates, whose message handler uses
        // conversationsRepository.
        ComponentProvider.from(this).applicationComponent.inject(this)
        this.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_main_bottom_nav)
        // On recreation the bar is instead set up in onRestoreInstanceState, so it is never
        // configured twice.
        if (savedInstanceState == null) {
            setupBottomNavigation()
        }

        observeRealtimeUpdates()

        mediaHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        accountNotificationRepository.unsubscribe()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupBottomNavigation()
    }
    override fun onResume() {
        super.onResume()
        // A deep link delivered with a push notification is opened once, then dropped from the intent
        val pushNotification = intent.getStringExtra(GcmReceiverNew.PUSH_NOTIFICATION)
        if (pushNotification != null) {
            val element = JsonParser.parseString(pushNotification)

            // Only a JSON object is turned into deep-link arguments; any other JSON value leaves
            // the extra on the intent.
            if (element is JsonObject) {
                val deepLinkArguments = deepLinkExecutor.create(element)

                deepLinkExecutor.execute(
                    DeepLinkNavigationImpl(
                        DeepLinkNavigator(this, findNavController(R.id.nav_host_fragment)),
                        ActivityNavigationHandler(this)
                    ),
                    false,
                    deepLinkArguments
                )

                intent.removeExtra(GcmReceiverNew.PUSH_NOTIFICATION)
            }
        }
    }

    /**
     * A conversation left the screen: no screen reports itself as current until the next one does.
     */
    fun onChatPaused() {
        accountNotificationRepository.currentScreen().update(null)
    }

    internal fun observeRealtimeUpdates() {
        // Both subscriptions go into viewDisposables and observe on the main thread because their
        // handlers touch views and fragments.
        viewDisposables += accountNotificationRepository.notificationEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<UserNotifications> {
                override fun accept(userNotifications: UserNotifications) {
                    showMessagesBadge(userNotifications.messagingBubbleCount)
                }
            })
        viewDisposables += accountNotificationRepository.messageEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ConversationMessage> {
                override fun accept(conversationMessage: ConversationMessage) {
                    val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                    val isCurrentUser: Boolean
                    val subFragment =
                        fragment?.childFragmentManager?.fragments?.let { it[it.size - 1] }

                    // Any top fragment other than ChatFragment2 counts as not showing this
                    // conversation.
                    isCurrentUser = if (subFragment is ChatFragment2) {
                        subFragment.isCurrentUser(conversationMessage.conversationId)
                    } else {
                        false
                    }
                    // The conversation list is always refreshed; for example, a message for
                    // conversation 42 while chat 42 is open also reloads that chat's messages,
                    // while the same message seen from another tab reloads only the list.
                    conversationsRepository.getConversations()
                    if (isCurrentUser) {
                        conversationsRepository.getMessages(conversationMessage.conversationId)
                    }
                }
            })

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Handler().post(WindowFocusRunnable(hasFocus))
    }

    /**
     * Rebuilds the badge on every call by inflating a fresh view and attaching it to the second
     * item of the menu view, the messages tab.
     */
    internal fun showMessagesBadge(messagesCount: Int) {
        messagesBadgeCount = messagesCount
        val bottomNavigationViewA =
            window.decorView.findViewById<View>(R.id.bottom_nav_view) as BottomNavigationView
        val bottomNavigationMenuView =
            bottomNavigationViewA.getChildAt(0) as BottomNavigationMenuView
        val messagesMenuItemView = bottomNavigationMenuView.getChildAt(1) as
                BottomNavigationItemView
        val menuItemViewBadge = LayoutInflater.from(this)
            .inflate(R.layout.messages_badge, bottomNavigationMenuView, false)

        val badgeLayout = menuItemViewBadge.findViewById<View>(R.id.badge)
        val tvMessagesCount =
            menuItemViewBadge.findViewById<View>(R.id.tv_messages_count) as TextView

        // Counts above 99 are capped in the text: 150 shows as "99+", 7 shows as "7".
        tvMessagesCount.text = if (messagesCount > 99) "99+" else messagesCount.toString()
        badgeLayout?.let {
            // The badge stays hidden for a zero count and while the messages tab itself is
            // selected.
            it.isVisible =
                messagesCount > 0 && bottomNavigationViewA.selectedItemId != R.id.messages
        }

        // Whatever sits at child index 2 is treated as the badge from the previous call and
        // removed, so repeated calls replace the badge instead of stacking new ones.
        if (messagesMenuItemView.childCount >= 3) {
            messagesMenuItemView.removeViewAt(2)
        }
        messagesMenuItemView.addView(menuItemViewBadge)
    }

    private fun setupBottomNavigation() {
        // Relies on setContentView having already inflated the layout; the non-null assertion
        // throws otherwise.
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!
        // Icon size is given as 24 dp and converted to pixels for the current screen density.
        bottomNavigationView.itemIconSize = applicationContext.dpToPx(24).toInt()
        val topLevelDestinations = listOf(
            R.id.navigation_home,
            R.id.navigation_messages,
            R.id.navigation_profile,
            R.id.navigation_notifications,
            R.id.navigation_menu
        )
        val menu = bottomNavigationView.menu
        val unselectedColor = themeOfActivity(this).getColor("top_bar_background")
        // Clearing the tint list makes the bar draw the themed drawables below in their own
        // colours instead of a uniform tint.
        bottomNavigationView.itemIconTintList = null
        bottomNavigationView.setBackgroundColor(unselectedColor)
        menu[0].icon = themeOfActivity(this).getDrawable("home_button")
        menu[1].icon = themeOfActivity(this).getDrawable("messages_button")
        menu[2].icon = themeOfActivity(this).getDrawable("profile_button")
        menu[3].icon = themeOfActivity(this).getDrawable("notifications_button")
        menu[4].icon = themeOfActivity(this).getDrawable("menu_button")

        // With messaging disabled the messages tab is hidden, though the badge logic still targets
        // that item.
        menu[1].isVisible = appRepository.isMessagingEnabled()


        // The returned LiveData supplies the current NavController for onSupportNavigateUp, and
        // onItemSelected is passed as the selection callback.
        navControllerLiveData = NavigationHelper.setupNavigation(
            bottomNavigationView,
            topLevelDestinations,
            supportFragmentManager,
            R.id.nav_host_fragment,
            intent, appRepository.appSections().home(), appRepository.appSections().getWellFormedSections(), ::onItemSelected
        )


        addMessagesBadge()
    }
    fun onItemSelected(item: MenuItem): Boolean {


        // When checkEmailConfirmed() reports false, selecting messages returns true straight away
        // and leaves the badge untouched.
        if (item.itemId == R.id.messages && !checkEmailConfirmed()) {
            return true
        }

        val bottomNavigationViewA =
            window.decorView.findViewById<View>(R.id.bottom_nav_view) as BottomNavigationView
        val bottomNavigationMenuView =
            bottomNavigationViewA.getChildAt(0) as BottomNavigationMenuView
        val v = bottomNavigationMenuView.findViewById<View>(R.id.badge)
        // The badge is hidden when the messages tab is chosen or the stored count is zero; with a
        // stored count of 3, choosing home shows it again.
        v?.let {
            it.setGone(
                item.itemId == R.id.messages || messagesBadgeCount == 0
            )
        }


        return false
    }
    /**
     * After the base routing, the conversation list is refreshed as well.
     */
    override fun routeFriendsDeepLink(pn: DeepLinkArguments?) {
        super.routeFriendsDeepLink(pn)
        conversationsRepository.getConversations()
    }
}
