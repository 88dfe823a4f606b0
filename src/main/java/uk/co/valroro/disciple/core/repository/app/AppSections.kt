/*
 * Reads the sections from the cached server configuration on every call, so results follow
 * configuration updates without this class holding a copy.
 */
package uk.co.valroro.disciple.core.repository.app

import app.api.config.ConfigService
import uk.co.valroro.disciple.core.service.config.dto.SectionDto

/**
 * The app's sections from the latest configuration; none while no configuration is loaded.
 */
class AppSections(val configurationService: ConfigService) {

    private fun sections(): List<SectionDto> =
        configurationService.getCachedConfiguration().value?.sections ?: emptyList()

    /**
     * The section of type home, or null when the configuration names none.
     */
    fun home(): SectionDto? = sections().firstOrNull { it.type == SectionDto.SectionType.home }

    /**
     * Drops the sections whose own isWellFormed check fails and keeps the rest in configuration
     * order.
     */
    fun getWellFormedSections(): List<SectionDto> = sections().filter { it.isWellFormed }
}
