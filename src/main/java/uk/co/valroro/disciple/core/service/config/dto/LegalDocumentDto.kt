/*
 * Holds one legal document's version number and address, both optional.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class LegalDocumentDto(
    val version: Int?,
    val url: String?
) : java.io.Serializable
