/*
 * Captures the generic List<ArchiveItem> type so Gson can deserialise stored lists.
 */
package uk.co.valroro.domain.archive

import com.google.gson.reflect.TypeToken
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem

class ArchiveItemListToken : TypeToken<List<ArchiveItem>>()
