/*
 * Holds a poll's options and end time, and works out display values from them. Options are matched
 * by id through findQuestion. updateQuestions writes DTO counts and voted flags into the existing
 * QuestionModel objects in place and skips any unknown ids.
 */
package app.poll.model

import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.posts.dto.QuestionDto

data class PollModel(
    val id: Long,
    val endsAt: DateTime?,
    val resultsHiddenUntilFinished: Boolean,
    val resultsHiddenUntilVoted: Boolean,
    val questionModels: List<QuestionModel>
) {

    fun formatEndsAt(): String {
        return dateFormat.print(endsAt)
    }

    /**
     * Rounds this option's share of all votes to a whole percent, so 1 vote of 3 gives 33.33,
     * which rounds to 33. An id that is not in this poll gives 0. With no votes at all, 0f/0 is
     * NaN, and Math.round turns that into 0.
     */
    fun getVotePercent(option: QuestionModel): Int {
        val answer = findQuestion(option.id) ?: return 0
        val totalVotes = questionModels.sumOf { it.votesCount }
        return Math.round(answer.votesCount.toFloat().times(100) / totalVotes)
    }

    fun hasVoted(): Boolean {
        return questionModels.find { it.voted } != null
    }

    fun hasEnded(): Boolean {
        // A poll with no end time never counts as ended.
        return endsAt?.isBeforeNow ?: false
    }

    fun findQuestion(questionId: Long): QuestionModel? {
        return questionModels.find { it.id == questionId }
    }

    fun updateQuestions(questions: List<QuestionDto>) {
        questions.forEach { questionDto ->
            val matchingQuestion = findQuestion(questionDto.id)
            matchingQuestion?.apply {
                votesCount = questionDto.votesCount
                voted = questionDto.voted
            }
        }
    }
}
