/*
 * Groups one non-null UrlIconDto per listed network, each required by the constructor.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class UrlIconsDto(
    val facebook: UrlIconDto,
    val instagram: UrlIconDto,
    val soundcloud: UrlIconDto,
    val spotify: UrlIconDto,
    val linkedin: UrlIconDto,
    val twitter: UrlIconDto,
    val reddit: UrlIconDto
)
