/*
 * Keeps an optional Activity and an optional preferred service; every action needs the activity
 * and silently does nothing when it is null. showMenu first tries the preferred service's link.
 * Failing that, it shows a chooser of the fixed services that have a link for the album, and
 * openLink starts a view intent that falls back to the service's store page.
 */
package app.dialog2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.music.types.StreamingService
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

/**
 * Opens music in the streaming apps: the album screen offers the album's streaming links, and the
 * archive asks it whether a link is an app URI rather than a web page.
 */
class MusicServiceManager(private val activity: Activity?) {

    /** The service picked on the settings screen; showMenu opens its link straight away. */
    private var musicService: StreamingService? = null

    fun setMusicService(service: StreamingService) {
        musicService = service
    }

    /** True for a link with a scheme of its own (spotify:, music:, ...), false for web and empty links. */
    fun isUri(link: String?): Boolean {
        if (link.isNullOrEmpty()) return false
        val scheme = Uri.parse(link).scheme ?: return false
        return scheme != "http" && scheme != "https"
    }

    /** Opens the chosen service's link when the album has one; else lists the services it has links for. */
    fun showMenu(album: MusicAlbum) {
        val host = activity ?: return
        // The return inside let leaves showMenu, so no chooser appears when the preferred service
        // has a link; otherwise the code falls through to the chooser.
        musicService?.let { chosen -> album.getLinkFor(chosen)?.let { openLink(chosen, it); return } }
        // Only these two services are offered, in this order, and the chooser's which index maps
        // back into this filtered list.
        val services = listOf(StreamingService.SPOTIFY, StreamingService.APPLE_MUSIC)
            .filter { album.getLinkFor(it) != null }
        // No dialog appears when neither service has a link for the album.
        if (services.isEmpty()) return
        AlertDialog.Builder(host)
            .setTitle(album.title)
            .setItems(services.map { it.serviceName }.toTypedArray()) { _, which ->
                openLink(services[which], album.getLinkFor(services[which])!!)
            }
            .show()
    }

    /** A missing app falls back to its store page, when the service has one. */
    private fun openLink(service: StreamingService, link: String) {
        val host = activity ?: return
        try {
            // A URI that no installed app can handle makes startActivity throw
            // ActivityNotFoundException.
            host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            // When marketUrl is null or empty, nothing opens at all.
            service.marketUrl?.takeIf { it.isNotEmpty() }?.let {
                host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }
    }
}
