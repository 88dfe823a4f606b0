/*
 * Defines the closed set of events carried on the in-app event bus: member changes, post creation
 * and deletion, new and updated comments, upload progress, and the payload-free Empty and Clear
 * events. Events scoped to a group compare their groupKey by plain equality.
 */
package app.inapp.event

import app.comments.model.CommentV2
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry

sealed class InAppEvent {
    class Empty : InAppEvent()

    data class MemberEvent(
        val type: MemberEventType,
        val groupKey: String? = null,
        val element: MemberListEntry? = null
    ) : InAppEvent() {
        /**
         * A null group matches only an event whose groupKey is also null, which is the default
         * here.
         */
        fun matchesGroup(group: String?): Boolean = groupKey == group
    }

    data class NewPost(
        val postId: String,
        val groupKey: String
    ) : InAppEvent() {
        fun matchesGroup(group: String?): Boolean = groupKey == group
    }

    data class DeletePost(
        val postId: String,
        val groupKey: String
    ) : InAppEvent() {
        fun matchesGroup(group: String?): Boolean = groupKey == group
    }

    data class NewComment(
        val postId: String,
        val comment: CommentV2,
        val hasLazyAttachments: Boolean
    ) : InAppEvent()

    object Clear : InAppEvent()

    data class UpdateComment(
        val commentId: String,
        val comment: CommentV2
    ) : InAppEvent()

    data class CommentUploadProgress(
        val show: Boolean,
        val value: Int
    ) : InAppEvent()
}
