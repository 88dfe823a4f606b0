/*
 * Runs DeepLinkExecutor on a wall link with only the members repository real, talking to
 * StandInServer. Its other collaborators and the navigation handlers are dynamic proxies that log
 * each call as its name and arguments. The Rx io and main-thread schedulers are swapped for
 * trampoline, so the lookup and the navigation both finish before execute returns. Both plugins
 * are reset after the test. The log then shows exactly which navigation call the executor chose.
 */
package uk.co.valroro.disciple.core.deeplink

import app.members.remote.RetrofitMembersRepository
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.members.MembersServiceRetrofit

@RunWith(RobolectricTestRunner::class)
class DeepLinkExecutorAgainstStandInTest {

    private val server = StandInServer.start(0)
    private val calls = mutableListOf<String>()

    @After
    fun stop() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        server.stop()
    }

    /** Records every call as "name(args)"; nothing here returns a value. */
    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, a ->
        calls += "${m.name}(${a?.joinToString() ?: ""})"
        // A proxy returning null for a method with a primitive return type throws on unboxing, so
        // only void or object-returning methods can be recorded.
        null
    } as T

    @Test
    fun wallLinkLooksUpTheGroupAndOpensItAsTheServerLaysItOut() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val members = RetrofitMembersRepository(MembersServiceRetrofit.create(signedInRetrofit(server)))
        val handler = recorder<IDeepLinkHandler>()
        val navigation = object : DeepLinkNavigation {
            override fun deepLinkHandler() = handler
            override fun navigationHandler() = recorder<INavigationHandler>()
        }

        // The three bare recorder() calls take their interface type from the constructor's
        // parameters.
        DeepLinkExecutor(recorder(), members, recorder(), recorder()).execute(navigation, true, DeepLinkArguments.create("/walls/2"))

        // No id in the link, so no notification-opened event; the stand-in lays groups out "classic".
        assertEquals(listOf("openGroup(2, true)"), calls)
    }
}
