/*
 * Checks the Result that setupRetrofitEndpoint makes from a Single, and the helpers built on
 * Result. A value becomes a Success. Any error becomes a Failure with code -2, the exception's
 * message and the same exception object. map and flatMap act only on a Success, and fold picks a
 * branch by state. The last test contrasts two error mappers: ViewerCountErrorMapper keeps an HTTP
 * error's status code, while AppNewMembersErrorMapper gives a fixed code.
 */
package app.video.endpoint

import app.backend.groups.AppNewMembersErrorMapper
import app.resources.result.Result
import app.resources.result.errorOrNull
import app.resources.result.flatMap
import app.resources.result.map
import app.resources.result.valueOrNull
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import v.a.a.h.d.b.livestream.ViewerCountErrorMapper
import java.io.IOException

class RetrofitEndpointTest {

    @Test
    fun aValueFromTheCallBecomesASuccess() {
        val result = Single.just("token").setupRetrofitEndpoint().blockingGet()

        assertTrue(result.isSuccess())
        assertEquals("token", result.valueOrNull())
        assertNull(result.errorOrNull())
    }

    @Test
    fun anErrorFromTheCallBecomesAFailureWithCodeMinusTwo() {
        val cause = IOException("offline")

        val result = Single.error<String>(cause).setupRetrofitEndpoint().blockingGet()

        assertTrue(result.isError())
        val error = result.errorOrNull()!!
        assertEquals(-2, error.errorCode)
        assertEquals("offline", error.errorMessage)
        // assertSame checks identity: the error holds the exception that was raised, not an equal
        // one.
        assertSame(cause, error.exception)
    }

    @Test
    fun mappingChangesASuccessAndPassesAFailureThrough() {
        val success = Single.just("token").setupRetrofitEndpoint().blockingGet()
        val failure = Single.error<String>(IOException("offline")).setupRetrofitEndpoint().blockingGet()

        // "token" has 5 characters, so the mapped value is 5. Mapping the failure leaves its error
        // equal to the original.
        assertEquals(5, success.map { it.length }.valueOrNull())
        assertEquals(failure.errorOrNull(), failure.map { it.length }.errorOrNull())
        // flatMap can turn a Success into a Failure when its function returns one.
        assertTrue(success.flatMap { Result.Failure<BasicError, Int>(BasicError(7)) }.isError())
    }

    @Test
    fun aFailureFallsBackToTheDefault() {
        val failure = Single.error<String>(IOException("offline")).setupRetrofitEndpoint().blockingGet()
        val success = Single.just("token").setupRetrofitEndpoint().blockingGet()

        // fold takes the failure branch first and the value branch second.
        assertEquals("none", failure.fold({ "none" }, { it }))
        assertEquals("token", success.fold({ "none" }, { it }))
    }

    @Test
    fun anHttpErrorKeepsItsStatusCodeWhereTheMapperConvertsIt() {
        // A 404 with a plain-text body, wrapped in the HttpException that Retrofit raises for an
        // unsuccessful response.
        val notFound = HttpException(Response.error<Any>(404, "gone".toResponseBody("text/plain".toMediaType())))

        assertEquals(404, ViewerCountErrorMapper.apply(notFound).errorOrNull()!!.errorCode)
        // the members mapper uses a fixed code instead
        assertEquals(-1, AppNewMembersErrorMapper.instance.apply(notFound).errorOrNull()!!.errorCode)
    }
}
