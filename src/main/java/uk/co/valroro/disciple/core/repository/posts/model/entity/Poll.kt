/*
 * Models a poll over Question options and derives end-date text, vote percentages and voted or
 * finished state from them, with a separate comparison that detects whether a refreshed copy
 * differs.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import uk.co.valroro.disciple.core.repository.posts.model.value.PollDisplayState

private val dateFormat = DateTimeFormat.forPattern("E, d MMM 'at' HH:mm")

data class Poll(val id: Long,
           val endsAt: DateTime?,
           val resultsHiddenUntilFinished: Boolean = false,
           val resultsHiddenUntilVoted: Boolean = false,
           val questions: List<Question>){
    // Declared in the body, so data-class equals, hashCode and copy ignore it.
    var lastPollDisplayState:PollDisplayState? = null
    fun question(id: Long) = questions.firstOrNull { it.id == id }

    fun formattedEndDate(): String = dateFormat.print(endsAt)

    // Rounds this option's share of all votes: counts 1 and 3 give 75 for the second option. With
    // no votes, 0/0 is NaN, which rounds to 0, and an unknown id also gives 0.
    fun getPercent(option: Question): Int {
        val question = question(option.id)
        return if (question != null) {
            Math.round(question.votesCount * 100f / questions.fold(0) {
                sum, element -> sum + element.votesCount
            })
        } else {
            0
        }
    }

    fun hasVoted() = questions.find { it.voted } != null

    // A poll without an end time never counts as finished.
    fun isFinished() = endsAt?.isBeforeNow ?: false

    // Compares questions pairwise by position and does not check endsAt or lastPollDisplayState.
    fun equals(newPoll: Poll): Boolean {
        var result = id == newPoll.id &&
                resultsHiddenUntilFinished == newPoll.resultsHiddenUntilFinished &&
                resultsHiddenUntilVoted == newPoll.resultsHiddenUntilVoted &&
                questions.size == newPoll.questions.size
        (0 until questions.size).forEach { iInt ->
            val i = iInt.toInt()
            result = result &&
                    questions[i].id == newPoll.questions[i].id &&
                    questions[i].content == newPoll.questions[i].content &&
                    questions[i].voted == newPoll.questions[i].voted &&
                    questions[i].votesCount == newPoll.questions[i].votesCount
        }
        return result
    }
}
