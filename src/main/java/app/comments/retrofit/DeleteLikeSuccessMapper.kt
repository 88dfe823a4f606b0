package app.comments.retrofit

import l.c.p.f_2

import s.t_2

import p.g0

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import app.resources.result.Result

/**
 * Keeps the t_2 wrapper around the value and wraps it in Result.Success without unwrapping it.
 */
class DeleteLikeSuccessMapper : f_2<t_2<g0>, Result<BasicError, t_2<g0>>> {
    override fun apply(it: t_2<g0>): Result<BasicError, t_2<g0>> = Result.Success(it)

    companion object {
        val instance = DeleteLikeSuccessMapper()
    }
}
