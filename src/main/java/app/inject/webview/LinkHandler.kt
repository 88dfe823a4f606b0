/*
 * Intercepts mailto and tel links and passes them to a LinkListener, returning true; any other URL
 * returns false so the caller loads it normally. emailBody must be set before handleUrl runs.
 */
package app.inject.webview

import android.net.MailTo
import android.net.Uri

class LinkHandler {

    var emailBody = ""

    fun isHttpUrl(url: String) = url.startsWith("http:") || url.startsWith("https:")

    fun handleUrl(url: String, linkListener: LinkListener): Boolean =
        when {
            url.startsWith("mailto") && MailTo.isMailTo(url) -> {
                val mt = MailTo.parse(url)
                val mailToLink = StringBuilder()
                mailToLink.append("mailto:")
                mailToLink.append(mt.to)
                mailToLink.append("?body=").append(Uri.encode(emailBody))

                linkListener.onMailto(mailToLink.toString())
                true
            }
            url.startsWith("tel:") -> {
                linkListener.onPhone(Uri.parse(url))
                true
            }
            else -> {
                false
            }
        }

    interface LinkListener {
        fun onMailto(mailtoUrl: String)
        fun onPhone(uri: Uri)
    }
}
