package uk.co.valroro.disciple.core.service.subscription.dto

/**
 * The server's answer to a reported purchase; the app reads nothing from it.
 */
class PurchaseResponseDto
