/*
 * Pairs a created stream's numeric id with its application id.
 */
package uk.co.valroro.disciple.core.repository.livestream.model.value

data class CreateStreamResponse(
    val streamId: Long,
    val applicationId: String
)
