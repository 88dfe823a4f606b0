/*
 * Sealed hierarchy of poll entries that share question id, position and index. TimedPollEntry adds
 * a timestamp and TaggedPollEntry a hash tag, so a when over PollEntry covers both.
 */
package app.poll.core

sealed class PollEntry(
    val questionId: Int,
    val position: Int,
    val index: Int
) {
    class TimedPollEntry(
        questionId: Int,
        position: Int,
        index: Int,
        val timestamp: Long
    ) : PollEntry(questionId, position, index)

    class TaggedPollEntry(
        questionId: Int,
        position: Int,
        index: Int,
        val hashTag: String
    ) : PollEntry(questionId, position, index)
}
