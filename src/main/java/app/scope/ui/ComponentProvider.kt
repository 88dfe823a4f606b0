/*
 * Extension helpers that reach the application's dependency component, find a navigation
 * controller, read the app version and server URL, and colour the status and navigation bars.
 * ComponentProvider bundles these behind several alias methods taking a Context, Activity or
 * Fragment. Several helpers cast the application to DiscipleApplication and fail with a
 * ClassCastException if it is another type.
 */
package app.scope.ui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
// The application holds an AppComponent, which extends ComponentInjector once all its targets compile.
import app.di.component.AppComponent as ComponentInjector
import app.logging.LogHub
import uk.co.valroro.gifting4women.BuildConfig
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.gifting4women.R

fun AppCompatActivity.dagger(): ComponentInjector =
    (this.application as DiscipleApplication).appComponent

/**
 * Any Throwable is printed and turned into null, so a null result means either the action returned
 * null or it threw.
 */
fun <T : Any> runSafely(action: () -> T?): T? {
    return try {
        action()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

fun FragmentActivity.findAnyNavHost(): NavController? {
    val fm = supportFragmentManager
    // Tries each fragment in order and keeps the first controller found. Fragments outside a
    // navigation host make findNavController throw IllegalStateException, which runSafely absorbs.
    return fm.fragments.firstNotNullOfOrNull { it ->
        runSafely {
            it?.let { fragment -> NavHostFragment.findNavController(fragment) }
        }
    }
}

fun FragmentActivity.findNavController(): NavController? {
    val fm = supportFragmentManager

    // The fragment with id nav_host_fragment is preferred; only without it are all fragments
    // searched.
    val navHost = fm.findFragmentById(R.id.nav_host_fragment)

    navHost?.let {
        val nav = NavHostFragment.findNavController(it)
        if (nav != null) {
            return nav
        }
    }

    return findAnyNavHost()
}


fun Context.getApp(): DiscipleApplication =
    applicationContext as DiscipleApplication

fun Context.getAppVersion(): Int {
    return try {
        // Reads the integer versionCode of this app's own package; a lookup failure is rethrown as
        // a RuntimeException instead of returning a value.
        packageManager.getPackageInfo(packageName, 0)
            .versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        throw RuntimeException("Could not get package name: $e")
    }
}

fun Activity.setBottomBarColor(color: Int) {
    window.run {
        navigationBarColor = color
        // The divider colour exists only from API 28, so older versions change only the bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            navigationBarDividerColor = color
        }
    }
}

fun FragmentActivity.getBackstackEntryCount(): Int {
    val fm = supportFragmentManager

    val navHost = fm.findFragmentById(R.id.nav_host_fragment)

    // Counts the back stack of the nav host's child fragment manager, which holds the navigation
    // destinations; returns 0 without a host.
    return navHost
        ?.childFragmentManager
        ?.backStackEntryCount
        ?: 0
}

fun Context.getServerUrl(): String {
    var resource = getString(R.string.disciple_server)
    val fromDefaults = BuildConfig.SERVER_ENDPOINT_OVERRIDE

    // A non-empty BuildConfig override replaces the string resource and is logged as a warning; a
    // null or empty override keeps the resource.
    if (!TextUtils.isEmpty(fromDefaults)) {
        LogHub.warn("ActivityExtensions", "override: $fromDefaults")
        resource = fromDefaults
    }

    return resource
}

fun <T : Any> toLiveData(value: T?): MutableLiveData<T> {
    val l = MutableLiveData<T>()
    // setValue must run on the main thread; a null value is stored as it is.
    l.setValue(value)
    return l
}

fun Fragment.setBottomBarColor(color: Int) {
    // Does nothing when the fragment is not attached to an activity.
    activity?.window?.run {

        navigationBarColor = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            navigationBarDividerColor = color
        }
    }
}

fun Activity.updateStatusBar(color: Int) {
    var flass = 0
    val warmClamp = 186
    // Relative luminance of the color; light colors get dark status bar icons.
    val warm =
        (Color.red(color) * 0.2126 + Color.green(color) * 0.7152 + Color.blue(color) * 0.0722)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decor = window.decorView
        // White (255, 255, 255) gives 255, above 186, so icons turn dark; pure red gives about 54,
        // so the flags are cleared. Assigning systemUiVisibility replaces every other visibility
        // flag.
        if (warm > warmClamp) {
            flass = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decor.systemUiVisibility = flass
        } else {
            flass = 0
            decor.systemUiVisibility = flass
        }
    }
    // The colour is applied on every API level, while icon contrast changes only from API 23.
    window?.statusBarColor = color
}

/**
 * The app's [ComponentInjector] reached from an activity.
 */
fun applicationComponent(activity: Activity): ComponentInjector = activity.getApp().appComponent

/**
 * Static entry points over the extensions above: the injector, navigation controller, version,
 * name and bar colours of an activity or context. One class under many names: the
 * ComponentProvider that callers import from app.injection, app.di.provider and other packages is
 * this one.
 */
object ComponentProvider {

    /**
     * These aliases each build a new Injector around the same application component, keeping the
     * context so onBackRequested can finish an activity.
     */
    fun from(context: Context): Injector = Injector.from(context)

    fun get(context: Context): Injector = Injector.from(context)

    fun of(context: Context): Injector = Injector.from(context)

    fun component(context: Context): Injector = Injector.from(context)

    fun forActivity(activity: Activity): Injector = Injector.from(activity)

    fun appComponent(context: Context): ComponentInjector = context.getApp().appComponent

    fun getApp(context: Context): DiscipleApplication = context.getApp()

    fun getAppVersion(context: Context): Int = context.getAppVersion()

    /**
     * Same value as getAppVersion.
     */
    fun versionCode(context: Context): Int = context.getAppVersion()

    fun appName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * Null when the context is not a FragmentActivity or holds no navigation host.
     */
    fun navController(context: Context): NavController? =
        (context as? FragmentActivity)?.findNavController()

    /**
     * Null when the activity has no navigation host.
     */
    fun provide(activity: FragmentActivity): NavController? = activity.findNavController()

    fun setStatusBarColor(activity: Activity, color: Int) = activity.updateStatusBar(color)

    /**
     * Same as setStatusBarColor for an activity.
     */
    fun setStatusBarColour(activity: Activity, colour: Int) = activity.updateStatusBar(colour)

    /**
     * Does nothing when the fragment has no activity.
     */
    fun setStatusBarColor(fragment: Fragment, color: Int) {
        fragment.activity?.updateStatusBar(color)
    }

    fun setBackgroundColour(activity: Activity, colour: Int) {
        // Colours the window's decor view, the background behind all screen content.
        activity.window.decorView.setBackgroundColor(colour)
    }
}
