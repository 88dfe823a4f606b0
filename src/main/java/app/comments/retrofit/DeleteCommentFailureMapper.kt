/*
 * Converts an error from deleting a comment into a Failure result so the delete stream emits it
 * rather than failing.
 */
package app.comments.retrofit

import io.reactivex.functions.Function

import okhttp3.ResponseBody

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import app.resources.result.Result

class DeleteCommentFailureMapper : Function<Throwable, Result<BasicError, ResponseBody>> {
    /**
     * Uses -1, the localized message (empty when null) and the throwable.
     */
    override fun apply(it: Throwable): Result<BasicError, ResponseBody> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    companion object {
        val instance = DeleteCommentFailureMapper()
    }
}
