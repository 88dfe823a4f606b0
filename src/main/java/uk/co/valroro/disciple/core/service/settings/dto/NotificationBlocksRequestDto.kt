/*
 * Wraps a NotificationBlocksDto as the body for updating notification blocks.
 */
package uk.co.valroro.disciple.core.service.settings.dto

data class NotificationBlocksRequestDto(val notificationBlocks: NotificationBlocksDto)
