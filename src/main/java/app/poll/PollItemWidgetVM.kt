/*
 * Holds one poll question and its vote percentage and publishes them as PollItemViewData through
 * resultLiveData. setQuestion, showResultsNow and hideResults each republish. Both vote handlers
 * pass the current question to the voted callback.
 */
package app.poll

import app.poll.model.QuestionModel
import androidx.lifecycle.MutableLiveData

data class PollItemWidgetVM(
    private val voted: ((question: QuestionModel) -> Unit)
) {

    private var question: QuestionModel? = null

    private var selectedPercent = 0
    private var showResults = false

    val resultLiveData = MutableLiveData<PollItemViewData>()

    /** Provides a question and its result for the list of polls items */
    fun setQuestion(question: QuestionModel, selectedPercent: Int) {
        this.question = question
        this.selectedPercent = selectedPercent
        notifyResult()
    }

    fun showResultsNow() {
        showResults = true
        notifyResult()
    }

    fun hideResults() {
        showResults = false
        notifyResult()
    }

    /**
     * Emits nothing until setQuestion has supplied a question. setValue must run on the main
     * thread.
     */
    fun notifyResult() {
        question?.let {
            resultLiveData.setValue(
                PollItemViewData(
                    content = it.question,
                    voted = it.voted,
                    percent = selectedPercent,
                    showResults = showResults
                ))
        }
    }

    fun onVoteClicked() {

        // Does nothing before a question is set.
        question?.let { voted(it) }
    }

    fun onVoteTapped() {

        question?.let { voted(it) }
    }
}
