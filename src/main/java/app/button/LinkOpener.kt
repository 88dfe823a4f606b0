/*
 * Classifies a link by its scheme prefix and opens it to match. Web links go to a web view or the
 * browser, tel links go to the dialer, and mailto links go to an email chooser. Everything else
 * goes through the deep link executor. resolveType is the only place the kind is decided, so
 * open's branches follow its prefix order.
 */
package app.button

import android.content.Intent
import android.net.MailTo
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.scope.ui.ComponentProvider
import app.deeplink.DeepLinkNavigationImpl
import app.dialog2.ActivityNavigationHandler
import app.dialog2.DeepLinkNavigator
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor

object LinkOpener {

    // A missing url is treated as a web link
    fun resolveType(url: String?): LinkType =
        when {
            (url == null || url.startsWith("http:") || url.startsWith("https:")) -> LinkType.web
            url.startsWith("mailto:") -> LinkType.mail
            url.startsWith("tel:") -> LinkType.tel
            else -> LinkType.deeplink
        }

    fun open(
        url: String,
        activity: FragmentActivity,
        deepLinkExecutor: DeepLinkExecutor,
        preventDeepLink: Boolean,
        openOutside: Boolean,
        isInternalUrl: Boolean,
        postId: Long
    ) {
        when (resolveType(url)) {
            LinkType.web -> {
                // When openOutside is true the link goes to openWebView, otherwise to
                // openUrlInBrowser.
                if (openOutside) {
                    ActivityNavigationHandler(activity)
                        .openWebView(url, false, false, preventDeepLink, false, false, "")
                } else {
                    ActivityNavigationHandler(activity).openUrlInBrowser(url)
                }
            }
            LinkType.tel -> activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            LinkType.mail -> {
                // A link that MailTo rejects is dropped without any feedback. Otherwise a fresh
                // mailto URI is built from the parsed recipient alone, so the original's subject
                // and other parameters are not carried over.
                if (MailTo.isMailTo(url)) {
                    val mailTo = MailTo.parse(url)
                    val mailto = "mailto:" + mailTo.to +
                            "?body=" + Uri.encode("")
                    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(mailto))
                    activity.startActivity(Intent.createChooser(emailIntent, ""))
                }
            }
            LinkType.deeplink -> {
                // create turns the url into arguments before execute receives a navigation object
                // built around this activity.
                val arguments = deepLinkExecutor.create(url, preventDeepLink)
                deepLinkExecutor.execute(
                    deepLinkNavigation = DeepLinkNavigationImpl(
                        DeepLinkNavigator(
                            activity,
                            ComponentProvider.provide(activity)
                        ),
                        ActivityNavigationHandler(activity)
                    ),
                    appWasDead = false,
                    args = arguments
                )
            }
        }
    }

    enum class LinkType {
        web, tel, mail, deeplink
    }
}
