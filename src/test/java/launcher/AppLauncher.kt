/*
 * Drives the app in Robolectric from its launcher screen, with a StandInServer started once on the
 * port of the disciple.server URL. start builds StartupActivity, then at each step waits for the
 * activity the current one started, screenshots the current one and builds the next from its
 * intent. follow does one such step. waitFor idles the main looper and polls, and every lookup
 * here depends on it because the app's server calls finish off the main thread. texts, shows and
 * row search a screen's decor view. signIn goes through the app's session before start, so the
 * route begins signed in.
 */
package launcher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.di.FacebookEventLogger
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.server.StandInServer
import uk.co.valroro.activity.StartupActivity
import java.io.File
import java.io.FileOutputStream
import java.net.URI

/**
 * Does the host's part of a phone start: the stand-in server from stubs/ runs on the loopback port
 * that the app's server setting names (the `disciple.server` property that the build sets for
 * every test run); the launcher activity starts and each screen that the route opens is started in
 * turn, with a screenshot of each under target/screenshots.
 */
object AppLauncher {

    /**
     * Lazy in an object, so the server starts on first use and then serves every test in the JVM.
     */
    val server: StandInServer by lazy { StandInServer.start(URI(System.getProperty("disciple.server")).port) }

    /** Starts the launcher and follows the route for at most [screens] screens; the activities reached. */
    fun start(screens: Int = 3, shotPrefix: String = "start"): List<Activity> {
        // Reading the property starts the server before the launcher's first call reaches it.
        server
        val reached = ArrayList<Activity>()
        // setup() takes the activity through create, start and resume, as a launch would.
        var controller: ActivityController<out Activity> = Robolectric.buildActivity(StartupActivity::class.java).setup()
        repeat(screens) { index ->
            val activity = controller.get()
            // At most 100 tries of 50 ms, about 5 s, for the current screen to start another.
            val next = waitFor(100) { shadowOf(activity).nextStartedActivity }
            // The screenshot is taken before the end check, so the last screen reached is captured
            // too.
            screenshot(activity, "$shotPrefix-$index-${activity.javaClass.simpleName}")
            reached.add(activity)
            // Nothing was started in time, so the route ends on this screen.
            if (next == null) return reached
            // The next activity is built from the started intent's class name and receives that
            // intent, so its extras reach it as on a device.
            @Suppress("UNCHECKED_CAST")
            controller = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
        }
        return reached
    }

    /** Idles the main looper while the app's background calls to the stand-in finish, until [found] gives a value (null after 10 s, for a loaded machine). */
    fun <T> waitFor(found: () -> T?): T? = waitFor(200, found)

    /** As waitFor, for at most [tries] times 50 ms. */
    fun <T> waitFor(tries: Int, found: () -> T?): T? {
        repeat(tries) {
            // Idling runs work posted to the main thread, such as results delivered back from
            // background calls, before each check.
            shadowOf(Looper.getMainLooper()).idle()
            // Returns from waitFor at the first non-null answer; otherwise it sleeps and tries
            // again.
            found()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** Waits for the activity that [from] starts, starts it with its intent and takes its screenshot. */
    fun follow(from: Activity): Activity {
        // Unlike start, which just stops, this fails the test when nothing was started.
        val next = waitFor { shadowOf(from).nextStartedActivity } ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        screenshot(activity, "follow-${activity.javaClass.simpleName}")
        return activity
    }

    /** The texts of every TextView under [view] (a screen's decor view shows its snackbars too). */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits until [activity]'s window shows [text]; whether it did. */
    fun shows(activity: Activity, text: String): Boolean = waitFor { text.takeIf { it in texts(activity.window.decorView) } } != null

    fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        // A view not yet laid out has no size, and Bitmap.createBitmap rejects a zero width or
        // height, so no screenshot is taken.
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the test run's working directory; mkdirs leaves an existing
        // directory as it is.
        val dir = File("target/screenshots").apply { mkdirs() }
        // PNG is lossless, so the quality argument does not change the file.
        FileOutputStream(File(dir, "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Signs in as a seed account, the fan by default (the app's own account service caches it), and starts on the home screen. */
    fun signedInHome(shotPrefix: String, email: String = "fan@example.org", password: String = "secret1"): FragmentActivity {
        signIn(email, password)
        // Two screens are followed; the cast fails if the second one reached is not a
        // FragmentActivity.
        return start(screens = 2, shotPrefix = shotPrefix).last() as FragmentActivity
    }

    /** Signs in through the app's own account service and fetches the account, as the sign-in screens do. */
    fun signIn(email: String = "fan@example.org", password: String = "secret1") {
        server
        // The session is used in this order: sign in with the code first, then fetch the account,
        // blocking on each.
        val session = FacebookEventLogger().session
        session.loginWithCode(email, password).blockingGet()
        session.fetchAccount().blockingGet()
    }

    /**
     * Stops at each RecyclerView or AbsListView and returns its direct children as rows, so lists
     * nested inside a row are not searched.
     */
    private fun rows(view: View): List<View> = when (view) {
        is RecyclerView, is AbsListView -> (0 until (view as ViewGroup).childCount).map { view.getChildAt(it) }
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row of a list on the screen that shows [text] (waits for it; null after 5 s, with a screenshot "miss-<text>"). */
    fun row(activity: Activity, text: String): View? =
        waitFor { rows(activity.window.decorView).firstOrNull { text in texts(it) } } ?: null.also { screenshot(activity, "miss-$text") }
}
