/*
 * Wraps the NotificationBlocksDto returned when notification blocks are read.
 */
package uk.co.valroro.disciple.core.service.settings.dto

data class NotificationBlocksResponseDto(val notificationBlocks: NotificationBlocksDto)
