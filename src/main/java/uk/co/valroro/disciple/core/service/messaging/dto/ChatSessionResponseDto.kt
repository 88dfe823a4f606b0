/*
 * Wraps a newly created chat session, which may be absent, and its Long id.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

/**
 * Answer to a new chat session (POST /api/v1/chat_sessions): the session whose id the heartbeat sends.
 */
data class ChatSessionResponseDto(val chatSession: ChatSessionDto?)

data class ChatSessionDto(val id: Long)
