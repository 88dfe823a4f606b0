/*
 * Maps stream addresses to proxy addresses, reports whether an address is already cached, and
 * chooses how a video starts through the callbacks given to playWhenReady.
 */
package uk.co.valroro.disciple.core.repository.video.cache

import uk.co.valroro.disciple.core.repository.video.model.entity.Video

/**
 * Caches streamed videos on the device (CachingVideoCache, over the proxy cache server).
 */
interface VideoCache {

    fun getProxyUrl(url: String): String

    fun isCached(url: String): Boolean

    fun playWhenReady(
            ready: Boolean, onCached: (Video) -> Unit,
            startPrebufferedVideo: (Video, Boolean) -> Unit,
            startPrecaching: (Video) -> Unit,
            streamVideo: Video
    )
}
