package app.comments.retrofit

import l.c.p.f_2

import p.g0

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import app.resources.result.Result

/**
 * Passes the delete response through unchanged as Result.Success; the mapper has no state.
 */
class DeleteCommentSuccessMapper : f_2<g0, Result<BasicError, g0>> {
    override fun apply(it: g0): Result<BasicError, g0> = Result.Success(it)

    companion object {
        val instance = DeleteCommentSuccessMapper()
    }
}
