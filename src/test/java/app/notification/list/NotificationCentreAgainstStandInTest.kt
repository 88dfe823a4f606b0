package app.notification.list

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.RuntimeEnvironment
import app.activities.ActivitiesRemoteSource
import app.list.state.RecordsState
import app.notification.archive.DefaultActivitiesRepository
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.StandInServer
import uk.co.valroro.disciple.backend.service.activities.ActivitiesServiceRetrofit

/** The notification centre's list through its view model and repository, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NotificationCentreAgainstStandInTest {

    private val server = StandInServer.start(0)
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /** Retrofit as ApiModule builds it, signed in as the fan when [signedIn]. */
    private fun retrofit(signedIn: Boolean): Retrofit {
        val http = OkHttpClient()
        val client = if (!signedIn) http else {
            val login = http.newCall(Request.Builder().url(server.url() + "/api/v1/sessions")
                    .post(RequestBody.create(MediaType.get("application/json"), """{"email":"fan@example.org","password":"secret1"}"""))
                    .build()).execute().body()!!.string()
            val token = JsonParser.parseString(login).asJsonObject.getAsJsonObject("authentication_token")
            http.newBuilder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                        .addHeader("X-Secret-Id", token.get("secret_id").asString)
                        .addHeader("X-Secret", token.get("secret").asString).build())
            }.build()
        }
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json, _, _ -> DateTime(json.asString) })
                .create()
        return Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client).build()
    }

    private fun viewModel(signedIn: Boolean) = NotificationsViewModel(
            DefaultActivitiesRepository(app, ActivitiesRemoteSource(ActivitiesServiceRetrofit.create(retrofit(signedIn)))))

    /** Waits for the next value that [accept] takes, posted from the repository's io thread. */
    private fun <T> LiveData<T>.await(accept: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { if (accept(it)) return it }
            Thread.sleep(20)
        }
        throw AssertionError("no value in time: $value")
    }

    @Test
    fun activitiesLoadAndAReadOneComesBackSeen() {
        val vm = viewModel(signedIn = true)
        vm.loadActivities()
        val loaded = vm.activities.await { it.records.isNotEmpty() }
        assertTrue(loaded is RecordsState.Refreshing)
        assertEquals(listOf(false, false), loaded.records.map { it.seen })
        assertEquals("disciple://posts/1", loaded.records[0].action)

        vm.markRead(loaded.records[0].id)
        val reloaded = vm.activities.await { it.records.firstOrNull()?.seen == true }
        assertEquals(listOf(true, false), reloaded.records.map { it.seen })
    }

    @Test
    fun aFailedLoadAsksForSettingsInsteadOfShowingAList() {
        val vm = viewModel(signedIn = false)
        vm.loadActivities()
        assertEquals(true, vm.settingsRequired.await { it })
        assertEquals(null, vm.activities.value)
    }

    @Test
    fun theSettingsPromptStaysHiddenForAWeekAfterItIsDismissed() {
        val repository = DefaultActivitiesRepository(app, ActivitiesRemoteSource(ActivitiesServiceRetrofit.create(retrofit(false))))
        assertTrue(repository.shouldShowSettingsPrompt())
        repository.dismissSettingsPrompt()
        assertFalse(repository.shouldShowSettingsPrompt())
    }
}
