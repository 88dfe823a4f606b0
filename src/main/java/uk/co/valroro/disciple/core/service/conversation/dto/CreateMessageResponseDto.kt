/*
 * Wraps the message the server returns after one is created.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

data class CreateMessageResponseDto(
        val message: MessageDto)
