package uk.co.valroro.disciple.core.repository.video.model.entity

import android.net.Uri

/**
 * The video itself, at the address the server gave.
 */
class UrlVideo(id: Long, val url: String) : Video(id, Uri.parse(url))
