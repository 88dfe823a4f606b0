/*
 * Base for the app's screens: it checks subscription access, styles the host activity's bars and
 * hides the keyboard when the screen leaves. onCreate injects the repositories and services, so no
 * injected field may be read before it. onViewCreated binds views and calls updateToolbars, which
 * reads the overridable bottomNavVisibility, actionBarConfig and isScrollingToolbar to set up the
 * bottom nav, status bar, action bar and toolbar scrolling. Each onResume subscribes to refresh
 * events and the next onPause disposes that subscription.
 */
package app.ui.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import account.auth.AccountService2
import app.actionbar.ActionBarSettings
import app.billing.android.PaywallProvider
import app.scope.ui.Injector
import app.scope.ui.ScreenCallbacks
import app.scope.ui.ComponentProvider.setStatusBarColor
import app.scope.ui.ComponentProvider.setStatusBarColor as setTopBarColor
import app.di.ExceptionReportingBase
import app.dialog.DialogPresenter
import app.events.RefreshEvent
import app.bus.RxBus
import app.media.picker.ActivityResultDispatcher
import app.paywall.NoSubscriptionDialog
import app.subscription.BillingService
import app.subscription.SubscriptionRepository
import butterknife.ButterKnife
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.disposables.Disposable
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject
import app.home.HomeActivity as BaseActionBarActivity
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R
import ui.style.themeOfFragment

abstract class BaseFragment : Fragment(), BackHandler, Dismissible, LayoutDefaults {

    /**
     * Subscribers get true; anyone else sees the billing prompt and gets false.
     */
    open fun ensureSubscribed(): Boolean = if (subscriptionRepository.isSubscribed()) true else {
        showBillingPrompt()
        false
    }

    /**
     * A null flag counts as subscriber-only, and only an explicit false opens the screen to
     * everyone. For example, ensureAccess(null) for a non-subscriber shows the prompt and returns
     * false, while ensureAccess(false) returns true.
     */
    open fun ensureAccess(subscriberOnly: Boolean?): Boolean {
        val granted = subscriptionRepository.isSubscribed() || subscriberOnly == false
        if (!granted) showBillingPrompt()
        return granted
    }

    @Inject lateinit var subscriptionRepository: SubscriptionRepository
    @Inject lateinit var accountRepository: AccountService2
    @Inject lateinit var appConnectivityError: ExceptionReportingBase
    @Inject lateinit var screenTracker: ActivityResultDispatcher
    @Inject lateinit var appRepository: AppRepository
    @Inject lateinit var billlingRepositoryFactory: PaywallProvider

    abstract val actionBarConfig: ActionBarSettings?

    open val bottomNavVisibility: Int
        get() = View.VISIBLE

    open val isScrollingToolbar: Boolean
        get() = false

    override fun isDismissible(): Boolean = true

    override fun handleBackPress(): Boolean {
        return false
    }

    private fun expandAppBar() {
        val appBar = activity?.findViewById<AppBarLayout>(R.id.appbar)
        appBar?.setExpanded(true, false)
    }

    private var eventDisposable: Disposable? = null

    /**
     * Casts the host to Activity, so this needs the fragment to be attached. May return null, in
     * which case showBillingPrompt does nothing.
     */
    fun createBillingRepository(): BillingService? = billlingRepositoryFactory.getPaywall(activity as Activity)

    protected fun updateToolbars() {
        val bottomNav = activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        val bottomNavVisibility = bottomNavVisibility
        bottomNav?.visibility = bottomNavVisibility

        // The themed top bar colour applies only when the bottom nav is visible; screens that hide
        // it get a black status bar unless they implement ScreenCallbacks.
        val defaultColor = if (bottomNavVisibility == View.VISIBLE) {
            themeOfFragment(this).colorOf("top_bar_background")
        } else Color.BLACK
        val statusBarColor = if (this is ScreenCallbacks) statusBarColor() else defaultColor
        setStatusBarColor(this, statusBarColor)

        val actionBar = activity?.findViewById<View>(R.id.actionbar_layout)
        val actionBarConfig = actionBarConfig
        // A null config hides the action bar layout as well.
        actionBar?.visibility = if (actionBarConfig?.isToolbarEnabled == true) View.VISIBLE else View.GONE
        if (activity is BaseActionBarActivity) {
            val activity = activity as BaseActionBarActivity
            activity.mediaHelper.applyActionBar(activity, actionBarConfig)
        }

        val toolbar = activity?.findViewById<Toolbar>(R.id.tb)
        // Scroll flags only apply while the toolbar's params are AppBarLayout params. Flags of 0
        // pin the toolbar, so a non-scrolling screen undoes whatever a scrolling screen set before
        // it.
        val params = toolbar?.layoutParams as AppBarLayout.LayoutParams?

        if (isScrollingToolbar) {
            params?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            toolbar?.layoutParams = params
        } else {
            params?.scrollFlags = 0
            toolbar?.layoutParams = params
        }

    }

    fun lockOrientation(requestedOrientation: Int) {
        if (activity is BaseActionBarActivity)
            (activity as BaseActionBarActivity).requestedOrientation = requestedOrientation
    }

    protected open fun showAccountDialog() {
        DialogPresenter.emailConfirmationDialog.show(accountRepository.getAccount2()?.email, childFragmentManager)
    }

    protected open fun showBillingPrompt() {
        val billingRepository = createBillingRepository()
        if (billingRepository != null)
            // requireActivity throws if the fragment is detached.
            NoSubscriptionDialog.LAUNCHER.show(requireActivity(), billingRepository)
    }

    private val disposables = CompositeSubscription()
    /**
     * Clears the subscriptions but keeps the container usable, so new ones can still be added
     * after onPause.
     */
    protected fun clearDisposables() = disposables.clear()

    open fun canHandleDeepLink(deepLinkArguments: DeepLinkArguments?): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the no-limits window flag before the view is created. onResume clears it again
        // whenever the screen comes back.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard using the window token of the decor view, so it closes whatever
        // view has focus.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireActivity().window.decorView.windowToken, 0)
        clearDisposables()
        expandAppBar()
        // Disposes the refresh subscription made in onResume, so a paused screen does not reload
        // or expand the app bar.
        eventDisposable?.dispose()
    }

    override fun onResume() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onResume()
        if (activity is BaseActionBarActivity) {
            (activity as BaseActionBarActivity).showConnectivityErrorIfNeeded()
        }
        // On a refresh event, list screens reload and the app bar is expanded again
        eventDisposable = RxBus.EventBus.observe(RefreshEvent::class.java).subscribe {
            // The reload only happens when this instance is a RecyclerFragment. Every screen
            // expands the app bar.
            if (this is RecyclerFragment) reload()
            expandAppBar()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            // Sets the top bar colour from the theme before binding views. updateToolbars then
            // sets the status bar colour again from this fragment's own rules.
            setTopBarColor(it, themeOfFragment(this).colorOf("top_bar_background"))
        }

        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        // Runs after ButterKnife binding, so subclasses can rely on bound views in any overrides
        // it reads.
        updateToolbars()
        activity?.findViewById<View>(R.id.floating_button)?.let { it.visibility = View.GONE }
    }
}
