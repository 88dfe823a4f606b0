/*
 * Drives a whole poll widget. setPoll builds one PollItemWidgetVM per question, and resolveState
 * picks a PollState from the poll's hiding rules and a hasVoted flag. updateState publishes that
 * state through uiState and tells every item VM to show or hide its results. Votes from items come
 * back through voted, which forwards them to the listener only in selection state and otherwise
 * raises errorEvents. onVoteResponse feeds a server reply back in, refreshing each item's
 * percentage and resolving a voted state.
 */
package app.poll

import app.poll.model.PollModel
import app.poll.model.QuestionModel
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto

class PollWidgetViewModel(
    private val listener: PollItemListener? = null
) {

    private var poll: PollModel? = null

    /** Represents poll to UI state */
    val uiState = MutableLiveData<PollWidgetUiData>()
    val errorEvents = MutableLiveData<Boolean>()


    /**
     * Keyed by question id. This same map instance is placed in each PollWidgetUiData, so later
     * changes here show through values already emitted.
     */
    private val questionVms = mutableMapOf<Long, PollItemWidgetVM>()

    /** Sets the poll and rebuilds the item VMs of its questions. */
    fun setPoll(poll: PollModel) {
        this.poll = poll
        // Cleared first so the item VMs of a previous poll are dropped. If two questions share an
        // id, the VM built last is kept.
        questionVms.clear()

        val questions = poll.questionModels

        val items: List<Pair<Long, PollItemWidgetVM>> =
            questions.map {
                val questionId = it.id
                val vm = PollItemWidgetVM(voted = ::voted).apply {
                    setQuestion(it, poll.getVotePercent(it))
                }

                questionId to vm
            }

        items.forEach {
            questionVms[it.first] = it.second
        }

        // The initial state follows whether the poll model reports a vote.
        updateState(poll.hasVoted())
    }

    /** Marks voted question. Updates the UI. */
    fun onVoteResponse(response: PollVoteResponseDto) {

        poll?.let {
            it.updateQuestions(response.poll.questions)

            // Only questions that already have an item VM are updated; an id that is new in the
            // response gets none.
            it.questionModels.forEach { question ->
                questionVms[question.id]?.setQuestion(
                    question,
                    it.getVotePercent(question)
                )
            }

            updateState(true)
        }
    }

    /** Manually trigger poll view state update */
    fun refresh() {
        // Passes false. For example, an open poll with neither hiding flag falls through every
        // branch to the else and returns SHOW_SELECTION.
        updateState(false)
    }

    /**
     * Checks run in order, so an ended poll is SHOW_POLL_CLOSED whatever the flags. Example: take
     * an open poll with neither hiding flag, where the model reports no vote but hasVoted is true;
     * votedButNoViewResults is then true and the result is SHOW_RESULT_WITH_RETURN. With
     * hiddenUntilFinished set and the model reporting a vote, hasVoted false gives SHOW_SELECTION.
     */
    fun resolveState(
        poll: PollModel,
        hasVoted: Boolean
    ): PollState {
        val hiddenUntilFinished = poll.resultsHiddenUntilFinished
        val resultsHiddenUntilVoted = poll.resultsHiddenUntilVoted

        val resultsHiddenAndNotFinishedHasVoted =
            hiddenUntilFinished && !poll.hasEnded() && poll.hasVoted()

        val resultsHiddenAndNotFinishedNotVoted =
            hiddenUntilFinished && !poll.hasEnded() && !poll.hasVoted()

        val canAlwaysViewResults =
            !hiddenUntilFinished && !resultsHiddenUntilVoted

        val votedButNoViewResults =
            canAlwaysViewResults && !poll.hasVoted() && hasVoted

        return when {
            poll.hasEnded() -> PollState.SHOW_POLL_CLOSED
            resultsHiddenAndNotFinishedHasVoted -> {
                if (hasVoted) {
                    PollState.SHOW_POLL_HIDDEN_STATUS
                } else {
                    PollState.SHOW_SELECTION
                }
            }
            resultsHiddenAndNotFinishedNotVoted -> {
                if (resultsHiddenUntilVoted || !hasVoted) {
                    PollState.SHOW_SELECTION
                } else {
                    PollState.SHOW_POLL_HIDDEN_STATUS
                }
            }
            resultsHiddenUntilVoted && !poll.hasVoted() -> PollState.SHOW_SELECTION
            votedButNoViewResults -> PollState.SHOW_RESULT_WITH_RETURN
            hasVoted -> PollState.SHOW_RESULT
            else -> PollState.SHOW_SELECTION
        }
    }

    /** Toggles between the results and the selection. */
    fun onRetry() {
        val dataEvent = uiState.getValue()

        dataEvent?.let { data ->
            val hasVoted = data.state == PollState.SHOW_RESULT ||
                data.state == PollState.SHOW_RESULT_WITH_RETURN

            // A result state leads to updateState(false), and any other state to
            // updateState(true). The error check below reads the state from before this update.
            updateState(!hasVoted)

            if (data.state == PollState.SHOW_POLL_CLOSED ||
                data.state == PollState.SHOW_POLL_HIDDEN_STATUS) {
                // Signal error
                errorEvents.setValue(true)
            }
        }
    }

    /** Resolves the poll's state and updates the UI to it. */
    fun updateState(hasVoted: Boolean) {

        poll?.let { poll ->
            val state = resolveState(
                poll = poll,
                hasVoted = hasVoted
            )

            when (state) {
                PollState.SHOW_SELECTION -> {
                    showSelection()
                }
                PollState.SHOW_RESULT -> showResult()
                PollState.SHOW_RESULT_WITH_RETURN -> showResultWithReturn()
                PollState.SHOW_POLL_HIDDEN_STATUS -> {
                    showHiddenStatus()
                }
                PollState.SHOW_POLL_CLOSED -> showClosed()
            }
        }
    }

    private fun voted(question: QuestionModel) {
        val poll: PollModel? = this.poll

        poll?.let {

            // Votes are forwarded only while the widget shows selection. In any other state, or
            // before any uiState exists, errorEvents gets true. With a null listener, a selection
            // vote does nothing.
            val noIgnoredStateTriggered = uiState.getValue()?.isSelection == true

            if (noIgnoredStateTriggered) {
                listener?.onOptionSelected(this, question.id)
            } else {
                errorEvents.setValue(true)
            }
        }
    }

    fun showSelection() {

        uiState.setValue(
            PollWidgetUiData(
                state = PollState.SHOW_SELECTION,
                questions = questionVms
            ))
        // Item flags change after uiState is set, so observers of uiState receive the new state
        // before the items re-render.
        hideResultsForAll()
    }

    fun showResult() {

        uiState.setValue(
            PollWidgetUiData(
                state = PollState.SHOW_RESULT,
                questions = questionVms
            ))
        showResultsForAll()
    }

    fun showResultWithReturn() {

        uiState.setValue(
            PollWidgetUiData(
                state = PollState.SHOW_RESULT_WITH_RETURN,
                questions = questionVms
            ))
        showResultsForAll()
    }

    fun showHiddenStatus() {

        // Unlike the other show methods, this leaves each item's results flag as it was. It is
        // also the only one that sets endDate.
        uiState.setValue(
            PollWidgetUiData(
                state = PollState.SHOW_POLL_HIDDEN_STATUS,
                questions = questionVms,
                endDate = poll?.formatEndsAt()
            ))
    }

    fun showClosed() {

        uiState.setValue(
            PollWidgetUiData(
                state = PollState.SHOW_POLL_CLOSED,
                questions = questionVms
            ))
        showResultsForAll()
    }

    fun showResultsForAll() {

        questionVms.forEach {
            // Each item VM republishes its data, so every bound PollItemWidget re-renders.
            it.value.showResultsNow()
        }
    }

    fun hideResultsForAll() {

        questionVms.forEach {
            it.value.hideResults()
        }
    }
}
