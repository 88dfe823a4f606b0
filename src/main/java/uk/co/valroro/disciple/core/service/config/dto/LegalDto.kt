package uk.co.valroro.disciple.core.service.config.dto

/** Serializable: the terms screen gets it as an intent extra. [onboarding]: the page shown before sign-in, when set. */
data class LegalDto(
    val privacyPolicy: LegalDocumentDto?,
    val termsConditions: LegalDocumentDto?,
    val onboarding: LegalDocumentDto? = null
) : java.io.Serializable
