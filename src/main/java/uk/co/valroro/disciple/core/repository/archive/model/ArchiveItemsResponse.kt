package uk.co.valroro.disciple.core.repository.archive.model

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * Archive items together with their pagination metadata.
 */

class ArchiveItemsResponse(var archiveItems: List<ArchiveItem> = emptyList(),
                           var meta: MetaPaginationDto? = null)
