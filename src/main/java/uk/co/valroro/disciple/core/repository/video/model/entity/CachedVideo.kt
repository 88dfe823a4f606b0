package uk.co.valroro.disciple.core.repository.video.model.entity

import android.net.Uri
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache

/**
 * A video played through the cache: its address is the cache's proxy address for the video's own.
 */
class CachedVideo(cache: VideoCache, video: Video) :
        Video(video.id, Uri.parse(cache.getProxyUrl(video.uri.toString())))
