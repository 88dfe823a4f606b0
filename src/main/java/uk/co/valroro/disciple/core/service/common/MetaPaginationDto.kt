/*
 * Mutable paging data: a next string, an android Uri and a total count starting at 0.
 */
package uk.co.valroro.disciple.core.service.common

import android.net.Uri

class MetaPaginationDto (var next: String? = null,
                         var uri: Uri? = null,
                         var totalCount: Int = 0)
