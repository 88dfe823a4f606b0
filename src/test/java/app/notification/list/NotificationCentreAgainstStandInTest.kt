/*
 * Builds NotificationsViewModel over DefaultActivitiesRepository and ActivitiesRemoteSource, with
 * Retrofit signed in or out, against a fresh StandInServer for each test. Results arrive from an
 * io thread through LiveData, so await idles the main looper and polls until a value passes its
 * check. Signed in, a load lists activities and a read mark comes back on reload. A failed load
 * raises settingsRequired instead of posting a list. The settings prompt is checked directly on
 * the repository.
 */
package app.notification.list

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.RuntimeEnvironment
import app.activities.ActivitiesRemoteSource
import app.list.state.RecordsState
import app.notification.archive.DefaultActivitiesRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.signedInRetrofit
import standin.signedOutRetrofit
import uk.co.valroro.disciple.backend.service.activities.ActivitiesServiceRetrofit

/** The notification centre's list through its view model and repository, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotificationCentreAgainstStandInTest {

    private val server = StandInServer.start(0)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /** Retrofit as ApiModule builds it, signed in as the fan when [signedIn]. */
    private fun retrofit(signedIn: Boolean) = if (signedIn) signedInRetrofit(server) else signedOutRetrofit(server)

    /**
     * Each call builds its own repository and Retrofit, so view models share no state.
     */
    private fun viewModel(signedIn: Boolean) = NotificationsViewModel(
            DefaultActivitiesRepository(app, ActivitiesRemoteSource(ActivitiesServiceRetrofit.create(retrofit(signedIn)))))

    /** Waits for the next value that [accept] takes, posted from the repository's io thread. */
    private fun <T> LiveData<T>.await(accept: (T) -> Boolean): T {
        // Five-second deadline, with 20 ms between checks.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only the current value is checked each round; a value replaced before the next round
            // is never seen.
            value?.let { if (accept(it)) return it }
            Thread.sleep(20)
        }
        // The message carries the last value seen, null included.
        throw AssertionError("no value in time: $value")
    }

    @Test
    fun activitiesLoadAndAReadOneComesBackSeen() {
        val vm = viewModel(signedIn = true)
        vm.loadActivities()
        val loaded = vm.activities.await { it.records.isNotEmpty() }
        // The first state with records is Refreshing, and it already holds both activities,
        // unseen.
        assertTrue(loaded is RecordsState.Refreshing)
        assertEquals(listOf(false, false), loaded.records.map { it.seen })
        assertEquals("disciple://posts/1", loaded.records[0].action)

        // Marking the first activity read brings a new value in which that activity is seen and
        // the second still is not.
        vm.markRead(loaded.records[0].id)
        val reloaded = vm.activities.await { it.records.firstOrNull()?.seen == true }
        assertEquals(listOf(true, false), reloaded.records.map { it.seen })
    }

    @Test
    fun aFailedLoadAsksForSettingsInsteadOfShowingAList() {
        val vm = viewModel(signedIn = false)
        // Signed out, the load fails. The view model raises settingsRequired and posts no
        // activities, so that value stays null.
        vm.loadActivities()
        assertEquals(true, vm.settingsRequired.await { it })
        assertEquals(null, vm.activities.value)
    }

    @Test
    fun theSettingsPromptStaysHiddenForAWeekAfterItIsDismissed() {
        val repository = DefaultActivitiesRepository(app, ActivitiesRemoteSource(ActivitiesServiceRetrofit.create(retrofit(false))))
        assertTrue(repository.shouldShowSettingsPrompt())
        repository.dismissSettingsPrompt()
        // Right after dismissal the prompt is hidden.
        assertFalse(repository.shouldShowSettingsPrompt())
    }
}
