/*
 * Holds a poll's id, a nullable Joda end time, two flags defaulting to false, and its questions.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import org.joda.time.DateTime

data class PollDto(
        val id: Long,
        val endsAt: DateTime?,
        val resultsHiddenUntilFinished: Boolean = false,
        val resultsHiddenUntilVoted: Boolean = false,
        val questions: List<QuestionDto>
)
