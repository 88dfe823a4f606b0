/*
 * Represents one poll option whose vote count and voted flag are changed in place.
 */
package app.poll.model

data class QuestionModel(
    val id: Long,
    val question: String,
    var voted: Boolean,
    var votesCount: Int
)
