/*
 * Holds an optional publish key, null when none is supplied.
 */
package uk.co.valroro.disciple.core.service.pubnub.dto

data class PubnubKeyResponseDto(val pubnubPublishKey: String? = null)
