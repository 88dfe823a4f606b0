/*
 * Logs caching progress for one video at warn level under CachingVideoCache's tag, giving the
 * percentage available and the video's URI.
 */
package app.video.cache

import app.logging.LogHub
import com.danikula.videocache.CacheListener
import java.io.File
import uk.co.valroro.disciple.core.repository.video.model.entity.Video

class CacheProgressListener(val video: Video) : CacheListener {

  override fun onCacheAvailable(cacheFile: File?, url: String?, percentsAvailable: Int) {
    LogHub.warn(
      CachingVideoCache.TAG,
      "caching $percentsAvailable ${video.uri}"
    )
  }
}
