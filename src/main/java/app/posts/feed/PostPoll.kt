/*
 * A poll's questions, optional end time and two rules for hiding results.
 */
package app.posts.feed

import org.joda.time.DateTime

data class PostPoll(
        val id: Long,
        val endAt: DateTime?,
        val resultsHiddenUntilFinished: Boolean,
        val resultsHiddenUntilVoted: Boolean,
        val questions: List<PostQuestion>
)
