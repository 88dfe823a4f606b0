/*
 * Runs a post's media uploads and the link preview request against a StandInServer. Each test
 * builds a Retrofit with SynchronousCallAdapterFactory, either signed in or signed out. Uploads go
 * through S3MediaUploader, which fills a PostRequestBuilder with the uploaded ids. That builder
 * then makes the create-post request that PostsRetrofitRepository sends, closing the loop from
 * upload to a post that shows the image. The preview test stops the server between two calls, so
 * the same adapter is seen both answering and failing.
 */
package app.posts.mapping

import app.io.buffer.GrowableByteBuffer
import app.location.S3Uploader
import app.posts.feed.PostRequestBuilder
import app.posts.remote.PostsRetrofitRepository
import app.resources.core.service.upload.UploadListener
import app.resources.result.Result
import app.resources.result.valueOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import standin.server.StandInServer
import standin.signedInRetrofit
import standin.signedOutRetrofit
import uk.co.valroro.api.SynchronousCallAdapterFactory
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit
import uk.co.valroro.disciple.backend.service.precard.PrecardServiceRetrofit
import uk.co.valroro.disciple.backend.service.upload.UploadServiceRetrofit
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto
import v.a.a.h.d.b.precard.PrecardServiceAdapter
import java.io.File

/**
 * A post's media uploaded as the app uploads them (S3MediaUploader over S3Uploader) to the stand-in's upload target,
 * and the link preview request (PrecardServiceAdapter).
 */
@RunWith(RobolectricTestRunner::class)
class PostingAgainstStandInTest {

    /**
     * JUnit builds a new instance for each test, so each test starts its own server, and stop()
     * closes it afterwards.
     */
    private val server = StandInServer.start(0)

    @After
    fun stop() = server.stop()

    /** A Retrofit made as ApiModule makes it; signed in as the fan unless [signedIn] is false. */
    private fun retrofit(signedIn: Boolean = true) =
            if (signedIn) signedInRetrofit(server, "fan@example.org", "secret1", SynchronousCallAdapterFactory.create())
            else signedOutRetrofit(server, SynchronousCallAdapterFactory.create())

    /**
     * Both parts take the same Retrofit, so the upload service carries the same signed-in or
     * signed-out state as the rest of the test.
     */
    private fun uploader(retrofit: Retrofit) =
            S3MediaUploader(S3Uploader(RuntimeEnvironment.getApplication()), UploadServiceRetrofit.create(retrofit))

    private fun image(name: String) = UploadMediaFile.createImage(name) {
        // The body is 2048 bytes counting up from 0 and wrapping, since toByte keeps the low 8
        // bits: index 300 becomes 44.
        GrowableByteBuffer().apply { write(ByteArray(2048) { it.toByte() }) }
    }

    /**
     * Collects every progress value in the order reported, so a test can check that the last one
     * is 100.
     */
    private class Progress : UploadListener {
        val seen = mutableListOf<Int>()
        override fun onProgress(progress: Int) { seen.add(progress) }
    }

    @Test
    fun anImageAndAVideoUploadThenThePostShowsTheImage() {
        val retrofit = retrofit()
        // A 4096-byte zero-filled temporary file is the video; deleteOnExit removes it when the
        // JVM ends.
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(4096)); deleteOnExit() }
        val progress = Progress()

        // blockingFirst takes only the first emission of the upload stream, and the !! fails the
        // test if that emission is not a success.
        val builder = uploader(retrofit).uploadFiles(listOf(image("photo.jpg"), UploadMediaFile.createVideo(video)),
                progress, PostRequestBuilder()).blockingFirst().valueOrNull()!!
        // The request built here carries the ids the upload put into the builder, which is why the
        // video id is checked on the request.
        val request = builder.buildRequest("Look #photo", PostRequestOptionsDto("1", false, false, false, null), emptyList(), null)
        val post = PostsRetrofitRepository(PostsServiceRetrofit.create(retrofit)).createPost(request)
                .blockingGet().valueOrNull()!!.post

        assertEquals(1, builder.imageIds.size)
        assertNotNull(request.videoId)
        assertEquals(100, progress.seen.last())
        assertEquals(1, post.images.size)
        // The stored image's original URL is expected under /s3/uploads/media/, named with the
        // upload's image id followed by an underscore.
        assertTrue(post.images[0].versions["original"]!!.baseUrl!!.startsWith(server.url() + "/s3/uploads/media/" + builder.imageIds[0] + "_"))
    }

    @Test
    fun refusedUploadParametersFailTheBatchAndUploadNothing() {
        // Kept outside the call so the test can check afterwards that a failed batch added no
        // image ids.
        val builder = PostRequestBuilder()

        // Signed out, the batch still emits a value: a Failure rather than an error that
        // blockingFirst would rethrow.
        val result = uploader(retrofit(signedIn = false)).uploadFiles(listOf(image("photo.jpg")), Progress(), builder).blockingFirst()

        assertTrue(result is Result.Failure)
        assertEquals(-1, (result as Result.Failure).error.errorCode)
        assertTrue(builder.imageIds.isEmpty())
    }

    @Test
    fun aLinkPreviewIsRequestedAndAnUnreachableServerIsAnError() {
        val retrofit = retrofit()
        val previews = PrecardServiceAdapter(PrecardServiceRetrofit.create(retrofit))

        val asked = previews.getLinkPreview("https://example.org/news").blockingGet()
        // Stopping the server between the two calls makes the second one fail at the connection,
        // and it arrives as a Failure value, not a thrown error.
        server.stop()
        val failed = previews.getLinkPreview("https://example.org/news").blockingGet()

        // The successful value is the Retrofit response itself, so its HTTP code is read directly.
        assertEquals(200, asked.valueOrNull()!!.code())
        assertEquals(-1, (failed as Result.Failure).error.errorCode)
    }
}
