/*
 * A contract for a picked comment media item: implementations draw a thumbnail into the given
 * container and report their analytics content type.
 */
package app.comment.ui

import android.view.ViewGroup
import app.analytics.events.AnalyticsEvents.CreatedContentType

/**
 * A photo or video picked for a comment: it shows its thumbnail in the input's media container and
 * names the content type that analytics records for it.
 */
interface Attachment {
    val emojiPanel: CreatedContentType
    fun attachTo(mediaThumb: ViewGroup)
}
