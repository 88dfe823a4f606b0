/*
 * Paging data with first and next strings, and total and page counts that default to zero.
 */
package uk.co.valroro.disciple.core.service.common

data class MetaPaginationDto2(var first: String? = null,
                              var next: String? = null,
                              var totalCount: Int = 0,
                              var totalPages: Int = 0)
