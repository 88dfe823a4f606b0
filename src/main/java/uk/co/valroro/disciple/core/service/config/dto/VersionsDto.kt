package uk.co.valroro.disciple.core.service.config.dto

/**
 * The versions the configuration asks of this build: below minimum the upgrade is forced (HARD),
 * below recommended it is offered (SOFT).
 */
data class VersionsDto(
    val minimum: VersionDto?,
    val recommended: VersionDto?
)
