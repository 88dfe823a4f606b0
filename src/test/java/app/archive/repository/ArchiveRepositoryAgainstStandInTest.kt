/*
 * Exercises ArchiveRepository2 against a StandInServer. getArchiveFiles and getArchiveFolders
 * return nothing directly: they push results into observeItems and failures into observeErrors.
 * Tests therefore subscribe first, then wait up to five seconds for each emission. Tagged folder
 * lookups return a Single of Result instead. Stopping the server mid-test stands for going
 * offline. It checks that a failed load keeps the last shown list, and that a tagged folder
 * fetched once is still returned.
 */
package app.archive.repository

import android.app.Application
import app.archive.retrofit.RetrofitArchiveService
import app.resources.result.Result
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer
import standin.signedInRetrofit
import uk.co.valroro.disciple.backend.service.archive.ArchiveServiceRetrofit
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveViewType

@RunWith(RobolectricTestRunner::class)
class ArchiveRepositoryAgainstStandInTest {

    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** The repository as ApiModule builds it, signed in as the seed's fan. */
    private fun repository(): ArchiveRepository2 {
        val retrofit = signedInRetrofit(server)
        // The Robolectric application is passed in as the repository's Application.
        return ArchiveRepository2(RetrofitArchiveService(ArchiveServiceRetrofit.create(retrofit)),
                RuntimeEnvironment.getApplication() as Application)
    }

    @Test
    fun aFoldersFilesComeWithTheirKindsAndItsSubFoldersAsFolders() {
        val archive = repository()
        // Subscribing before any load means the test observer sees every emission the loads cause.
        val items = archive.observeItems().test()

        archive.getArchiveFiles("30", null)
        // awaitCount waits for a running total of values, so the second load below waits for 2.
        items.awaitCount(1, {}, 5000)
        assertEquals(listOf(ArchiveItemType.IMAGE, ArchiveItemType.VIDEO, ArchiveItemType.AUDIO, ArchiveItemType.DOCUMENT, ArchiveItemType.ARTICLE),
                items.values().last().records.map { it.fileType })
        assertEquals(215, items.values().last().records.single { it.fileType == ArchiveItemType.AUDIO }.getDuration())

        archive.getArchiveFolders("30")
        items.awaitCount(2, {}, 5000)
        // single() also asserts that the folder listing replaced the file list with exactly one
        // record.
        val folder = items.values().last().records.single()
        assertEquals(ArchiveItemType.FOLDER, folder.fileType)
        assertEquals(ArchiveViewType.LIST, folder.viewType)
        assertTrue(folder.premiumOnly)
    }

    @Test
    fun whenTheServerFailsTheErrorIsReportedAndTheShownFilesStay() {
        val archive = repository()
        val items = archive.observeItems().test()
        archive.getArchiveFiles("30", null)
        items.awaitCount(1, {}, 5000)

        server.stop()
        val errors = archive.observeErrors().test()
        // This reload fails. The test expects one error and still only one items value, so a
        // failure emits no new list.
        archive.getArchiveFiles("30", null)

        errors.awaitCount(1, {}, 5000)
        assertEquals(1, errors.valueCount())
        assertEquals(1, items.valueCount())
        assertEquals(listOf("Stage", "Encore", "Opening song", "Tour programme", "Tour diary"), items.values().last().records.map { it.name })
    }

    @Test
    fun aFolderIsFoundByItsTagAndAnUnknownTagFails() {
        val archive = repository()

        val found = archive.getTaggedArchiveFolder("backstage").blockingGet() as Result.Success
        assertEquals("Backstage", found.value.name)
        assertTrue(archive.getTaggedArchiveFolder("nothing").blockingGet() is Result.Failure)
    }

    @Test
    fun offlineATaggedFolderSeenBeforeComesFromTheCache() {
        val archive = repository()
        archive.getTaggedArchiveFolder("photos").blockingGet()

        server.stop()
        val cached = archive.getTaggedArchiveFolder("photos").blockingGet() as Result.Success
        assertEquals("Photos", cached.value.name)
        assertEquals(ArchiveViewType.GALLERY, cached.value.viewType)
        // publishedAt is compared as millis, with -1 standing for a missing date so that a null
        // fails the equality.
        assertEquals(DateTime("2024-01-15T09:00:00.000Z").millis, cached.value.publishedAt?.millis ?: -1L)
    }
}
