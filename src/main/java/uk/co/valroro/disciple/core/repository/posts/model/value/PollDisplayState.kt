/*
 * Turns a Poll into one of five display states by checking its finished flag, its vote status and
 * its two result-hiding flags in a fixed order, where the first matching branch wins.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

import uk.co.valroro.disciple.core.kernel.model.value.ExcludeFromGson
import uk.co.valroro.disciple.core.repository.posts.model.entity.Poll

@ExcludeFromGson
enum class PollDisplayState {

    VOTE_FOR,
    VOTED_RESULTS,
    CANT_SEE_RESULTS_UNTIL_VOTE,
    FINISHED,
    VOTED_NO_RESULTS;

    companion object {
        fun decideState(poll: Poll): PollDisplayState {
            val resultsHiddenUntilFinished = poll.resultsHiddenUntilFinished
            val resultsHiddenUntilVoted = poll.resultsHiddenUntilVoted

            // Order matters: a finished poll is always FINISHED whatever its flags, and a poll
            // that hides results until finished reports CANT_SEE_RESULTS_UNTIL_VOTE before voting
            // and VOTED_NO_RESULTS after.
            return when {
                poll.isFinished() -> PollDisplayState.FINISHED

                resultsHiddenUntilFinished && !poll.isFinished() && poll.hasVoted()  -> PollDisplayState.VOTED_NO_RESULTS

                resultsHiddenUntilFinished && !poll.isFinished()
                && !poll.hasVoted()                                               -> PollDisplayState.CANT_SEE_RESULTS_UNTIL_VOTE

                resultsHiddenUntilVoted && !poll.hasVoted()                         -> PollDisplayState.CANT_SEE_RESULTS_UNTIL_VOTE

                // With neither hiding flag set, a voter sees VOTED_RESULTS and a non-voter gets
                // VOTE_FOR.
                poll.hasVoted()                                                     -> PollDisplayState.VOTED_RESULTS

                else                                                                -> PollDisplayState.VOTE_FOR
            }
        }
    }
}
