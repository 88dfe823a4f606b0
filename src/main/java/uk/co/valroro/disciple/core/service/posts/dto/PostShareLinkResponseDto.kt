/*
 * Wraps the share link the server creates for a post.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class PostShareLinkResponseDto(val postShareLink: ShareLinkDto)
