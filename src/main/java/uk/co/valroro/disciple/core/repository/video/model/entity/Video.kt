/*
 * Defines the base of every playable video and derives its playback format from its uri alone.
 */
package uk.co.valroro.disciple.core.repository.video.model.entity

import android.net.Uri
import uk.co.valroro.disciple.core.repository.video.model.value.VideoFormat

/**
 * A video the player opens by its address; the format follows from the address (a file is a local
 * mp4, an .m3u8 path an HLS stream, an .mp4 path a remote mp4).
 */
abstract class Video(val id: Long, val uri: Uri) {

    val videoFormat: VideoFormat
        get() {
            val path = uri.path?.lowercase() ?: ""
            return when {
                // The scheme is checked first, so a file uri is LocalMp4 even with an .m3u8 path;
                // the path is lowercased, so "/a/B.M3U8" gives RemoteHls, and a null path becomes
                // "" and falls to Unknown.
                uri.scheme == "file" -> VideoFormat.LocalMp4
                path.endsWith(".m3u8") -> VideoFormat.RemoteHls
                path.endsWith(".mp4") -> VideoFormat.RemoteMp4
                else -> VideoFormat.Unknown
            }
        }
}
