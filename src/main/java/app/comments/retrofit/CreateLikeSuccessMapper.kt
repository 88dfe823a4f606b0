package app.comments.retrofit

import l.c.p.f_2

import p.g0

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import app.resources.result.Result

/**
 * Passes the like response through unchanged as Result.Success; one shared instance is used.
 */
class CreateLikeSuccessMapper : f_2<g0, Result<BasicError, g0>> {
    override fun apply(it: g0): Result<BasicError, g0> = Result.Success(it)

    companion object {
        val instance = CreateLikeSuccessMapper()
    }
}
