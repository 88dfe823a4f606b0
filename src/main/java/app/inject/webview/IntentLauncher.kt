/*
 * Collects stateless helpers that a web view host uses: a runtime permission gate for storage and
 * camera, a host comparison that decides whether a link leaves the current site, launchers for
 * email, dialer, browser and file-picker activities, and a reader for the canonical link in page
 * HTML. Nothing is kept between calls, and each method takes the Activity or strings it needs.
 * isExternalUrl works through extractHost, so a null or malformed URL becomes a null host and
 * falls into its fallback branches.
 */
package app.inject.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.media.picker.PickerRequestCode
import java.net.URI
import java.net.URISyntaxException
import org.jsoup.Jsoup
import uk.co.valroro.gifting4women.R

object IntentLauncher {

    /**
     * Returns true when both WRITE_EXTERNAL_STORAGE and CAMERA are already granted, or when the
     * device is below API 23 and has no runtime grants. Otherwise it asks for both together and
     * returns false, so the caller must wait for the activity's permission result before opening
     * files. That result is keyed by the WEBVIEW_FILE_LOAD enum ordinal, so reordering that enum
     * changes the code the callback receives.
     */
    fun ensureStoragePermission(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    PickerRequestCode.WEBVIEW_FILE_LOAD.ordinal
                )
                return false
            }
        }
        return true
    }

    /**
     * A null url and an unparsable one both give null, and getHost also gives null for a URL
     * without an authority, such as a relative path.
     */
    fun extractHost(url: String?): String? =
        try {
            url?.let { URI(url).getHost() }
        } catch (ex: URISyntaxException) {
            null
        }

    // Compares the hosts of the requested, current page and last urls
    fun isExternalUrl(url: String?, pageUrl: String?, lastUrl: String?, supportUrl: String): Boolean {
        val viewingPostUri = extractHost(pageUrl)
        val requestedPostUri = extractHost(url)
        val lastPostUri = extractHost(lastUrl)
        // When both the requested and last hosts are known, it counts as external only if they
        // differ. Otherwise a request with no page host is external, and a different host
        // is external unless the current page is the support URL.
        return when {
            requestedPostUri != null && lastPostUri != null -> lastPostUri != requestedPostUri
            viewingPostUri == null -> true
            // pageUrl is compared with supportUrl as a whole string, not by host, so a support
            // page with an extra query string counts as a different page.
            requestedPostUri != viewingPostUri -> pageUrl != supportUrl
            else -> false
        }
    }

    /**
     * The chooser title comes from contact_us_subject, and uriString is passed to ACTION_SENDTO
     * unchanged.
     */
    fun sendEmail(activity: Activity, uriString: String) {
        val emailSelectorIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(uriString))
        val emailIntent = Intent.createChooser(emailSelectorIntent, activity.resources.getString(R.string.contact_us_subject))
        activity.startActivity(emailIntent)
    }

    fun dialNumber(activity: Activity, uri: Uri) {
        val dialIntent = Intent(Intent.ACTION_DIAL, uri)
        activity.startActivity(dialIntent)
    }

    /**
     * A null url does nothing, and any other string is handed to ACTION_VIEW without checking its
     * scheme.
     */
    fun openUrl(activity: Activity, url: String?) {
        if (url != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
        }
    }

    /**
     * The picked content returns through the activity's onActivityResult with the given
     * requestCode.
     */
    fun openFileChooser(activity: Activity, allowMultiple: Boolean, requestCode: Int) {
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "*/*"

        if (allowMultiple)
            contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        // An empty initial-intents array means the chooser lists only the handlers that match the
        // content request.
        val extraIntents = arrayOf<Intent>()
        val intent = Intent(Intent.ACTION_CHOOSER)
        intent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
        intent.putExtra(Intent.EXTRA_TITLE, "File Chooser")
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Only the first link rel=canonical inside head is read, and the empty base URI leaves a
     * relative href relative. A missing link and an empty href both give null.
     */
    fun extractCanonicalUrl(htmlSource: String): String? {
        val document = Jsoup.parse(htmlSource, "")

        val node = document.head().select("link[rel=canonical]")
        if (node.isNotEmpty()) {
            val href = node.first().attr("href")
            if (href.isNotEmpty()) {
                return href
            }
        }
        return null
    }
}
