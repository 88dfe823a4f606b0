/*
 * Checks how PollWidgetViewModel chooses its state. A poll with no vote yet offers the selection.
 * A vote response switches to results with each option's share. A poll whose end time has passed
 * is closed whatever the vote.
 */
package app.poll

import app.poll.model.PollModel
import app.poll.model.QuestionModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.co.valroro.disciple.core.service.posts.dto.PollDto
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto
import uk.co.valroro.disciple.core.service.posts.dto.QuestionDto

/** The poll widget's states: a poll hidden until voted offers the choice, and a vote shows the results. */
@RunWith(RobolectricTestRunner::class)
class PollWidgetViewModelTest {

    /**
     * Poll 40 with two options, Friday and Saturday, neither voted for by the user.
     */
    private fun poll() = PollModel(40, null, false, true,
            listOf(QuestionModel(41, "Friday", false, 2), QuestionModel(42, "Saturday", false, 1)))

    @Test
    fun aVoteTurnsTheChoiceIntoResults() {
        val vm = PollWidgetViewModel()
        vm.setPoll(poll())
        val before = vm.uiState.value!!.state

        // The response marks Friday voted and raises it to 3 votes. With Saturday's 1 that is 3 of
        // 4, so Friday's percent is 75.
        vm.onVoteResponse(PollVoteResponseDto(PollDto(40, null, false, true,
                listOf(QuestionDto(41, "Friday", true, 3), QuestionDto(42, "Saturday", false, 1)))))
        val after = vm.uiState.value!!
        val friday = after.questions.getValue(41).resultLiveData.value!!

        assertEquals(PollState.SHOW_SELECTION, before)
        assertEquals(PollState.SHOW_RESULT, after.state)
        assertEquals(true to 75, friday.voted to friday.percent)
    }

    @Test
    fun anEndedPollIsClosedWhateverTheVote() {
        val vm = PollWidgetViewModel()
        val ended = poll().copy(endsAt = org.joda.time.DateTime.now().minusDays(1))

        // endsAt is one day before now, so the state is closed even though voted is passed as
        // true.
        assertEquals(PollState.SHOW_POLL_CLOSED, vm.resolveState(ended, true))
    }
}
