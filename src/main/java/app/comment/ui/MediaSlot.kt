/*
 * Attaches a media view to a parent and reports its analytics content type.
 */
package app.comment.ui

import android.view.ViewGroup
import app.analytics.events.AnalyticsEvents

interface MediaSlot {
    fun attachTo(parent: ViewGroup)
    fun getEmojiPanel(): AnalyticsEvents.CreatedContentType
}
