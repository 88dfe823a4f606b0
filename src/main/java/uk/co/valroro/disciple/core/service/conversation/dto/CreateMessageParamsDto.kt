package uk.co.valroro.disciple.core.service.conversation.dto

/**
 * The body of a new message as the messages route takes it.
 */
data class CreateMessageParamsDto(
        val content: String)
