/*
 * Wraps one MessageDto together with a type string.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

/**
 * Backticks let the Kotlin keyword object serve as the property name.
 */
data class MessageResponseDto(
        val type : String,
        val `object` : MessageDto)
