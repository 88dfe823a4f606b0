/*
 * Carries whether notifications for a post are blocked; this defaults to false.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

data class NotificationBlockResponseDto(
        var postNotificationBlock: Boolean = false
)
