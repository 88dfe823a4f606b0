/*
 * Chat message author; none of the four fields are nullable, including avatarUrl.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

data class AuthorDto(

         val id: Long,

         val displayName: String,

         val verified: Boolean,

         val avatarUrl: String)
