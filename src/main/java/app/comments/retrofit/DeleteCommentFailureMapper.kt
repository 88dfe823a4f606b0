package app.comments.retrofit

import l.c.p.f_2

import p.g0

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import app.resources.result.Result

/**
 * Any error becomes a Failure with code -1; a null localizedMessage becomes an empty message.
 */
class DeleteCommentFailureMapper : f_2<Throwable, Result<BasicError, g0>> {
    override fun apply(it: Throwable): Result<BasicError, g0> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    companion object {
        val instance = DeleteCommentFailureMapper()
    }
}
