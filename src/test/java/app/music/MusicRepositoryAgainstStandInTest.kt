/*
 * Exercises the music layers against a StandInServer signed in as the fan: the list view model,
 * the album view model and the track view model, over MusicRepositoryImpl and MusicServiceAdapter.
 * The service is built with a Gson adapter that turns the album list response into
 * MusicArchiveItemsDto. Loads finish off the test thread, so tests poll for up to five seconds and
 * idle the main looper wherever results come through LiveData. One test stops the server partway
 * through to show that a failed reload keeps the earlier records.
 */
package app.music

import app.client.base.feature.music.track.MusicTrackViewModel
import app.list.state.RecordsState
import app.music.album.AlbumViewModel
import app.music.injection.AlbumListViewModel
import app.music.types.ReleaseType
import com.google.gson.JsonDeserializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.music.MusicServiceRetrofit
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto
import uk.co.valroro.disciple.core.service.common.MetaPaginationDto
import v.a.a.h.d.b.music.MusicServiceAdapter

/** The music part as ApiModule wires it (MusicRepositoryImpl over MusicServiceAdapter) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MusicRepositoryAgainstStandInTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() { runCatching { server.stop() } }

    /**
     * The service signed in as the seed's fan. ApiModule (still out of the build) reads an album list with its
     * ArchiveItemsDtoInOut, which takes the "albums" array and the "meta" block; the Gson here does the same.
     */
    private fun service(): MusicServiceAdapter {
        val retrofit = signedInRetrofit(server) {
            // Builds the DTO from the response's "albums" array, reading each element as a
            // MusicArchiveItemDto, and from its "meta" object as a MetaPaginationDto. A response
            // missing either key fails here.
            registerTypeAdapter(MusicArchiveItemsDto::class.java, JsonDeserializer { json, _, context ->
                MusicArchiveItemsDto(json.asJsonObject.getAsJsonArray("albums").map { context.deserialize<MusicArchiveItemDto>(it, MusicArchiveItemDto::class.java) },
                        context.deserialize(json.asJsonObject.getAsJsonObject("meta"), MetaPaginationDto::class.java))
            })
        }
        return MusicServiceAdapter(MusicServiceRetrofit.create(retrofit))
    }

    @Test
    fun theAlbumsListShowsTheAlbumsOfTheChosenReleaseType() {
        val viewModel = AlbumListViewModel(MusicRepositoryImpl(service()))

        viewModel.loadAlbums(ReleaseType.ALBUM)
        // awaitRecords waits until the list holds any album.
        val albums = awaitRecords(viewModel) { it.isNotEmpty() }

        assertEquals(listOf("First Album"), albums.map { it.title })
        assertEquals("20", albums.single().id)
        assertEquals("Mar 2020", albums.single().getReleaseMonthYear())
        assertEquals("2020 The Band", albums.single().getCopyright())
    }

    @Test
    fun anAlbumsTracksComeInOrderWithTheirFilesAndDurations() {
        val album = AlbumViewModel("20", service())

        album.loadAlbum()
        // observeAlbum is read as a snapshot whose records may be empty until the load finishes.
        // The loop below rereads it every 20 ms for up to five seconds.
        var tracks = album.observeAlbum().blockingGet().records
        val until = System.currentTimeMillis() + 5000
        while (tracks.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            tracks = album.observeAlbum().blockingGet().records
        }

        assertEquals(listOf("Opening", "Closing"), tracks.map { it.title })
        // Durations are in seconds: 185 is 3:05 and 240 is 4:00.
        assertEquals(listOf(185, 240), tracks.map { it.getDurationSeconds() })
        // The file URL stays the relative path the server returned.
        assertEquals("/files/opening.mp3", tracks.first().getFileUrl())
    }

    @Test
    fun aFailedReloadKeepsTheAlbumsShownAndCarriesTheError() {
        val repository = MusicRepositoryImpl(service())
        // test() subscribes before any refresh, so it records every state from both refreshes.
        val states = repository.getAlbums(ReleaseType.SINGLE).test()

        // The first refresh runs while the server is up and loads "Only Single"; the second runs
        // after the stop and fails.
        repository.refresh(ReleaseType.SINGLE)
        server.stop()
        repository.refresh(ReleaseType.SINGLE)

        val last = states.values().last()
        assertTrue(last is RecordsState.Failed)
        // The failed state carries error code -1 and still holds the records of the earlier load.
        assertEquals(-1, (last as RecordsState.Failed).error.errorCode)
        assertEquals(listOf("Only Single"), last.records.map { it.title })
    }

    @Test
    fun theAlbumScreenOpenedByIdShowsTheAlbumAndItsTracksOrTheError() {
        val repository = MusicRepositoryImpl(service())
        val opened = MusicTrackViewModel(repository)
        val unknown = MusicTrackViewModel(repository)

        // Album 20 exists and album 99 does not; both view models share one repository.
        opened.loadAlbum(20, null)
        unknown.loadAlbum(99, null)
        // Both loads post their results to the main looper, and idling delivers them.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("First Album", opened.album.value!!.title)
        assertEquals(listOf("Opening", "Closing"), opened.tracks.value!!.records.map { it.title })
        // An unknown id leaves album unset and puts a Failed state in tracks.
        assertEquals(null, unknown.album.value)
        assertTrue(unknown.tracks.value is RecordsState.Failed)
    }

    /**
     * Idles the main looper each round so posted LiveData values land, then checks [done], polling
     * every 20 ms.
     */
    private fun awaitRecords(viewModel: AlbumListViewModel, done: (List<uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum>) -> Boolean)
            : List<uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum> {
        val until = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            val records = viewModel.albums.value?.records ?: emptyList()
            if (done(records)) return records
            Thread.sleep(20)
        }
        // After five seconds it returns whatever is there instead of throwing, so the caller's
        // assertion shows what arrived.
        return viewModel.albums.value?.records ?: emptyList()
    }
}
