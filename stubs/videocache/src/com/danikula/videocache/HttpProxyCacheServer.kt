// Stands in for AndroidVideoCache's proxy server (com.danikula:videocache, which no registry serves):
// nothing is cached; the proxy address of a video is its own address.
package com.danikula.videocache

import android.content.Context

open class HttpProxyCacheServer(context: Context) {

    /**
     * The library returns a localhost proxy URL.
     */
    open fun getProxyUrl(url: String): String = url

    open fun isCached(url: String): Boolean = false

    open fun registerCacheListener(cacheListener: CacheListener, url: String) {
    }
}
