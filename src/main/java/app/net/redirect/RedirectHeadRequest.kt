/*
 * Asks a server where a URI redirects without following the redirect, sending stored credentials
 * as request headers when any are saved. Any caught network or parse failure is logged and falls
 * back to the original URI.
 */
package app.net.redirect

import account.auth.AuthTokenVault
import android.content.Context
import app.logging.LogHub
import app.scope.ui.ComponentProvider
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import javax.inject.Inject

class RedirectHeadRequest(val context: Context) {

    @Inject
    lateinit var loginDataVault: AuthTokenVault

    /**
     * Injection runs at construction, so loginDataVault is set before any resolveRedirect call can
     * load from it.
     */
    init {
        ComponentProvider.appComponent(context).inject(this)
    }

    fun resolveRedirect(original: URI): URI {
        try {
            val connection = original.toURL().openConnection() as HttpURLConnection
            loginDataVault.load()?.let {
                connection.setRequestProperty("X-Secret-Id", it.secretId)
                connection.setRequestProperty("X-Secret", it.secret)
            }
            // Automatic following must be off, or the response code would come from the final page
            // and the redirect's Location header would be lost.
            connection.instanceFollowRedirects = false
            connection.connect()

            return when (connection.responseCode) {
                HttpURLConnection.HTTP_MOVED_PERM -> URI(connection.getHeaderField("Location")!!.replace("Location: ", "").apply { LogHub.warn("RedirectHeadRequest", this) })
                HttpURLConnection.HTTP_MOVED_TEMP -> URI(connection.getHeaderField("Location")!!.replace("Location: ", "").apply { LogHub.warn("RedirectHeadRequest", this) })
                else -> original
            }

        } catch (ex: MalformedURLException) {
            LogHub.error("RedirectHeadRequest", ex.message.orEmpty())
        } catch (ex: IOException) {
            LogHub.error("RedirectHeadRequest", ex.message.orEmpty())
        } catch (ex: URISyntaxException) {
            LogHub.error("RedirectHeadRequest", ex.message.orEmpty())
        }
        // This is reached only after a caught failure, so errors return the input unchanged.
        return original
    }
}
