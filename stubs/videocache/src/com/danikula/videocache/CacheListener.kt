// Stands in for AndroidVideoCache's progress listener (com.danikula:videocache, which no registry serves).
package com.danikula.videocache

import java.io.File

interface CacheListener {

    fun onCacheAvailable(cacheFile: File?, url: String?, percentsAvailable: Int)
}
