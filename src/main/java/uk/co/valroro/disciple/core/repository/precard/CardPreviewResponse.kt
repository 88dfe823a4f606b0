package uk.co.valroro.disciple.core.repository.precard

import uk.co.valroro.disciple.core.service.posts.dto.ExternalLinkDto

/**
 * A link's preview card as the messaging channel delivers it once the server has read the link:
 * the link with its Open Graph data, as a post carries it.
 */
data class CardPreviewResponse(val externalLink: ExternalLinkDto?)
