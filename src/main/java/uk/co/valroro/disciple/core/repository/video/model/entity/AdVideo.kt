package uk.co.valroro.disciple.core.repository.video.model.entity

import android.net.Uri

/**
 * The ad the server gives to play before a video.
 */
class AdVideo(id: Long, url: String) : Video(id, Uri.parse(url))
