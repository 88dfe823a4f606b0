package uk.co.valroro.disciple.core.service.config.dto

data class LegalDto(
    val privacyPolicy: LegalDocumentDto?,
    val termsConditions: LegalDocumentDto?
)
