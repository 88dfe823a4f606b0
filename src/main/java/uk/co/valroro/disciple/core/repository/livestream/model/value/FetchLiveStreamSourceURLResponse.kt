/*
 * Pairs an application id with the source URL of its stream.
 */
package uk.co.valroro.disciple.core.repository.livestream.model.value

data class FetchLiveStreamSourceURLResponse(
    val applicationId: String,
    val streamUrl: String
)
