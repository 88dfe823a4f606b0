/*
 * Implements VideoCache over an HttpProxyCacheServer, delegating proxy URLs and cache checks to
 * it. playWhenReady wraps the stream video in a CachedVideo. It then either reports the video as
 * cached or registers a progress logger and starts precaching.
 */
package app.video.cache

import com.danikula.videocache.HttpProxyCacheServer
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache
import uk.co.valroro.disciple.core.repository.video.model.entity.CachedVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.Video

class CachingVideoCache(val cacheProxy: HttpProxyCacheServer) : VideoCache {
  companion object {
    /**
     * Shared with CacheProgressListener so that both log under one tag.
     */
    internal val TAG = CachingVideoCache::class.simpleName!!
  }

  override fun getProxyUrl(url: String): String = cacheProxy.getProxyUrl(url)

  override fun isCached(url: String): Boolean = cacheProxy.isCached(url)


  override fun playWhenReady(
    ready: Boolean, onCached: (Video) -> Unit,
    startPrebufferedVideo: (Video, Boolean) -> Unit,
    startPrecaching: (Video) -> Unit,
    streamVideo: Video
  ) {
    val cachedVideo = CachedVideo(this, streamVideo)
    // The URI string used for this check is the same key used for the listener below, so both
    // refer to one cache entry.
    if (cacheProxy.isCached(streamVideo.uri.toString())) {
      onCached.invoke(cachedVideo)
    } else {
      // A new listener is registered on every call for an uncached video.
      cacheProxy.registerCacheListener(CacheProgressListener(streamVideo), streamVideo.uri.toString())
      startPrecaching.invoke(cachedVideo)
    }
  }
}
