/*
 * Refreshes the session token and replays the request with the new credentials. Callers of
 * intercept that arrive while a refresh is running all wait on the same Future from a
 * single-thread executor, so they share one refresh call. refreshToken calls refreshSession with
 * the stored token, then saves and returns the result, or returns an empty token on any error.
 */
package app.di

import account.auth.AuthTokenVault
import app.account.mapping2.DtoMappers
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import uk.co.valroro.api.SynchronousCallAdapterFactory
import uk.co.valroro.disciple.backend.service.auth.AuthServiceRetrofit
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken
import uk.co.valroro.disciple.core.service.account.dto.LoginResponseDto

class TokenRefresher(
        private val serverUrl: String,
        private val loginDataVault: AuthTokenVault,
        private val gson: Gson) {

    private val executor = Executors.newSingleThreadExecutor()
    private var pendingToken: Future<AuthenticationToken>? = null


    /**
     * The check and reassignment of pendingToken are synchronized, so threads arriving while a
     * refresh is running share it.
     */
    fun intercept(chain: Interceptor.Chain): Response? {
        // Start a new refresh unless one is still running
        val future = synchronized(this) {
            // A done or cancelled Future is replaced, so a finished result is never handed to a
            // later caller, even if nobody cleared it.
            if (pendingToken == null || pendingToken!!.isCancelled || pendingToken!!.isDone) {
                pendingToken = executor.submit(
                        Callable { refreshToken() }
                )
            }
            pendingToken!!
        }
        // Blocks the calling thread until the refresh completes.
        val token: AuthenticationToken = Observable.fromFuture(future).blockingFirst()
        synchronized(this) {
            // The identity check stops a caller from clearing a newer refresh that another thread
            // started after this one finished.
            if (pendingToken === future) pendingToken = null
        }
        return addAuthHeaders(chain, token)
    }

    private fun refreshToken(): AuthenticationToken {
        return try {
            val token = loginDataVault.load()
            val retrofit = Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(
                            GsonConverterFactory.create(gson)
                    )
                    .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .addCallAdapterFactory(SynchronousCallAdapterFactory.create())
                    .build()
            val service = AuthServiceRetrofit.create(retrofit)
            val loginResponse = service
                    .refreshSession(
                            token!!.secretId,
                            token.secret,
                            token.refreshToken,
                            ""
                    )
                    .blockingGet() as LoginResponseDto
            val authenticationTokenDto = loginResponse.authenticationToken
            val refreshedToken = DtoMappers.toAuthenticationToken(authenticationTokenDto)
            loginDataVault.save(refreshedToken)
            refreshedToken
        } catch (error: Throwable) {
            // Empty strings keep the header values non-null, so addAuthHeaders sends empty
            // credentials instead of failing on !!. Nothing is saved to the vault in this case.
            AuthenticationToken("", "", "")
        }
    }

    private fun addAuthHeaders(chain: Interceptor.Chain, token: AuthenticationToken): Response? {
        // Request customization: add request headers
        val requestBuilder: Request.Builder = chain.request().newBuilder()
        requestBuilder.addHeader("X-Secret-Id", token.secretId!!)
        requestBuilder.addHeader("X-Secret", token.secret!!)
        requestBuilder.addHeader("X-Android-Revision-Number", 2.toString())

        return try {
            chain.proceed(requestBuilder.build())
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
