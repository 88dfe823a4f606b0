/*
 * Drives the app's screens from tests. It signs in and starts the app (home, open), finds views in
 * every open window by reading the window manager's root views (windows, inWindows, pick), and
 * waits for screen states by polling through AppLauncher.waitFor and await. The other helpers
 * build on these. search and top read the navigation host's newest fragment. pickGif runs the
 * picker activity and hands its result back to home. withGifs changes the server seed and a system
 * property for one job only. callAs talks to AppLauncher.server over HTTP as another member.
 */
package launcher

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wall.feed.FeedAdapter
import app.wall.feed.FeedItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import uk.co.valroro.gifting4women.R

/** Shared by the job tests: the start signed in, the screen's texts and the navigation host's top screen. */
object Screens {

    /** Signs in through the app's own account service (as StartTest does) and starts the app up to the home screen. */
    fun home(email: String, password: String, shotPrefix: String): FragmentActivity = AppLauncher.signedInHome(shotPrefix, email, password)

    /** Signed in, the launcher started by [intent] (a push's payload or a link), and the screen that it opens. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: android.content.Intent, email: String, password: String): FragmentActivity {
        // Signs in before the launcher starts, so StartupActivity forwards to a signed-in screen.
        // Whatever class the forwarded intent names is then built with that intent.
        AppLauncher.signIn(email, password)
        val start = org.robolectric.Robolectric.buildActivity(uk.co.valroro.activity.StartupActivity::class.java, intent).setup().get()
        // Waits for the launcher's next started activity; the !! fails the test if none ever
        // starts.
        val next = await { org.robolectric.Shadows.shadowOf(start).nextStartedActivity }!!
        return org.robolectric.Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get() as FragmentActivity
    }

    /** The root views of the windows open now (a popup's or a dialog's among them). */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        // Reads the private mViews list of the WindowManagerGlobal singleton through reflection;
        // it holds one root view per open window.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    }

    /** The view with [id] in any window open now. */
    fun inWindows(id: Int): View? = windows().mapNotNull { it.findViewById<View>(id) }.lastOrNull()

    /** Picks the item titled [title] from the popup menu open now (a post's or a comment's three dots). */
    fun pick(title: String) {
        // Searches every view of every window for a ListView with an item whose text equals title.
        // The last match is taken, so the newest window wins when several menus list the title.
        // With items Edit and Delete, pick("Delete") clicks position 1.
        val popup = AppLauncher.waitFor { windows().flatMap { views(it) }.filterIsInstance<ListView>().lastOrNull { l -> (0 until l.count).any { l.adapter.getItem(it).toString() == title } } }!!
        val at = (0 until popup.count).first { popup.adapter.getItem(it).toString() == title }
        // A null view is passed; the list's item-click listener still gets the position and that
        // item's id.
        popup.performItemClick(null, at, popup.adapter.getItemId(at))
    }

    /** [view] and every view under it. */
    fun views(view: View): List<View> = listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The texts of the shown TextViews under [view]. */
    fun shownTexts(view: View) = views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** The wall [list]'s post that says [content], scrolled into view (the wall pages on while it is not loaded: other tests' posts come first). */
    fun post(list: RecyclerView, content: String): View = AppLauncher.waitFor {
        // looked up again on each try: a card that lands above the post (the wall's new members) moves it down
        val at = (list.adapter as FeedAdapter).getItems().indexOfFirst { (it as? FeedItem.WallItem)?.model?.post?.paragraph?.content == content }
        // While the post is missing, scroll down 2000 px so the wall loads more, and return null
        // to retry. Once it is found, scroll to it and return the holder's view only after it is
        // bound and shows content.
        if (at < 0) null.also { list.scrollBy(0, 2000) }
        else list.also { it.scrollToPosition(at) }.findViewHolderForAdapterPosition(at)?.itemView?.takeIf { v -> AppLauncher.texts(v).any { content in it } }
    }!!

    /** As AppLauncher.waitFor, for up to 15 s (the machine is shared). */
    fun <T> await(found: () -> T?): T? {
        // Up to three waitFor tries in a row; the first non-null answer is returned at once.
        repeat(3) { AppLauncher.waitFor(found = found)?.let { return it } }
        return null
    }

    /** The shown view of [activity] whose text contains [text] (with [visible] false, also one still animating in, as a snackbar). */
    fun shown(activity: FragmentActivity, text: String, visible: Boolean = true): View? = await { find(activity.window.decorView, text, visible) }

    /**
     * Depth-first in child order. With visible true a hidden view's whole subtree is skipped. A
     * TextView matches when its text contains text as a substring.
     */
    private fun find(view: View, text: String, visible: Boolean): View? = when {
        visible && !view.isShown -> null
        view is TextView && text in view.text.toString() -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text, visible) }.firstOrNull()
        else -> null
    }

    /** From the home screen: the "Wall" group, then its search icon; the search screen. */
    fun search(home: FragmentActivity): Fragment {
        val groups = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.groupsRecyclerView)!!
        // Clicks the first group row whose texts include "Wall"; await keeps trying until that row
        // is laid out.
        await { (0 until groups.childCount).map { groups.getChildAt(it) }.firstOrNull { "Wall" in AppLauncher.texts(it) } }!!.performClick()
        await { home.findViewById<View>(R.id.search_indicator)?.takeIf { it.isShown } }!!.performClick()
        // The fragment is matched by its simple class name as a string, and await waits until the
        // navigation host shows it.
        val search = await { top(home)?.takeIf { it.javaClass.simpleName == "SearchFragment" } }!!
        // The popular results come first; a query typed before they arrive would be replaced by them.
        shown(home, home.getString(R.string.search_popular_hashtags))
        return search
    }

    /** Runs [job] with GIF uploads on in the configuration and the GIF service's address at the stand-in. */
    fun withGifs(job: () -> Unit) {
        // The seed's configuration object is changed in place. The finally block removes the key
        // and clears the property even if job throws, so later tests start from the seed without
        // them.
        val configuration = AppLauncher.server.store.seed.getAsJsonObject("configuration")
        configuration.add("gif_upload_enabled", com.google.gson.JsonPrimitive(true))
        System.setProperty("giphy.server", AppLauncher.server.url())
        try {
            job()
        } finally {
            configuration.remove("gif_upload_enabled")
            System.clearProperty("giphy.server")
        }
    }

    /** The GIF picker that [home] was asked for: it shows the trending GIFs, then those that [query] finds when given; the first one shown is picked and handed back. */
    fun pickGif(home: FragmentActivity, query: String? = null) {
        // Takes the activity that home started for a result; !! fails if home started none.
        val ask = org.robolectric.Shadows.shadowOf(home).nextStartedActivityForResult!!
        val picker = org.robolectric.Robolectric.buildActivity(uk.co.valroro.domain.giphy.GiphyActivity::class.java, ask.intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.giphy_list)!!
        // Waits until the grid holds exactly 5 children, the trending GIFs.
        await { grid.takeIf { it.childCount == 5 } }!!
        if (query != null) picker.findViewById<TextView>(R.id.giphy_search)!!.text = query
        // With a query, a count of 1 to 4 marks search results replacing the 5 trending items.
        // Without one, the trending grid's first child is clicked at once.
        await { grid.takeIf { query == null || it.childCount in 1..4 } }!!.getChildAt(0).performClick()
        AppLauncher.screenshot(picker, "gif-picked")
        // The picker's result code and intent are delivered to home as its activity result for the
        // same request.
        org.robolectric.Shadows.shadowOf(home).receiveResult(ask.intent, org.robolectric.Shadows.shadowOf(picker).resultCode, org.robolectric.Shadows.shadowOf(picker).resultIntent)
    }

    /** A call to the stand-in as another member's app would make it, signed in as that member: a test's own input. */
    fun callAs(email: String, password: String, method: String, path: String, json: String? = null): Int {
        // Logs in through /api/v1/sessions, takes secret_id and secret from authentication_token,
        // and sends those as headers on the real request. It returns that response's HTTP status.
        // A null json sends no body.
        val http = okhttp3.OkHttpClient()
        val type = "application/json".toMediaType()
        fun request(path: String) = okhttp3.Request.Builder().url(AppLauncher.server.url() + path)
        val login = http.newCall(request("/api/v1/sessions").post("{\"email\":\"$email\",\"password\":\"$password\"}".toRequestBody(type)).build()).execute().body!!.string()
        val token = com.google.gson.JsonParser.parseString(login).asJsonObject.getAsJsonObject("authentication_token")
        // use closes the response once its status code is read.
        return http.newCall(request(path).method(method, json?.toRequestBody(type))
            .header("X-Secret-Id", token.get("secret_id").asString).header("X-Secret", token.get("secret").asString).build()).execute().use { it.code }
    }

    /** The list row that holds [view]. */
    fun row(view: View): View = generateSequence(view) { it.parent as? View }.first { it.parent is androidx.recyclerview.widget.RecyclerView }

    /**
     * Null when the navigation host is absent or shows no fragment; otherwise the newest child
     * fragment, i.e. the one on top.
     */
    fun top(home: FragmentActivity): Fragment? =
        home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments?.lastOrNull()
}
