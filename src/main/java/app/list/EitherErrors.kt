/*
 * Converts throwables into the app's BasicError form, either bare or wrapped as a Failure, always
 * through Throwable.toBasicError in Result.kt. catching runs a suspend block on a chosen
 * dispatcher and turns its return or its throw into a single Result, so callers need no try block.
 */
package app.list

import app.resources.result.Result
import app.resources.result.toBasicError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Turns throwables into BasicError, or straight into a Failure. One class under many names: every
 * `*.EitherErrors` import (app.common, app.resources.core.kernel, app.platform.*, app.client.*,
 * ...) points here; fromThrowable gives a BasicError, as most of its callers expect.
 */
object EitherErrors {

    @JvmStatic
    fun toBasicError(throwable: Throwable): BasicError = throwable.toBasicError()

    @JvmStatic
    fun basicErrorOf(throwable: Throwable): BasicError = throwable.toBasicError()

    @JvmStatic
    fun fromThrowable(throwable: Throwable): BasicError = throwable.toBasicError()

    @JvmStatic
    fun fromException(throwable: Throwable): BasicError = throwable.toBasicError()

    /**
     * The three Failure builders are identical. V is free, so the caller's expected success type
     * fixes it: failureOf<Group>(e) gives Result<BasicError, Group>.
     */
    @JvmStatic
    fun <V> failureOf(throwable: Throwable): Result<BasicError, V> = Result.Failure(throwable.toBasicError())

    @JvmStatic
    fun <V> toFailure(throwable: Throwable): Result<BasicError, V> = Result.Failure(throwable.toBasicError())

    @JvmStatic
    fun <V> toEitherBasicError(throwable: Throwable): Result<BasicError, V> = Result.Failure(throwable.toBasicError())

    /**
     * Runs the block on the dispatcher; whatever it throws becomes a Failure.
     */
    suspend fun <V> catching(dispatcher: CoroutineDispatcher, block: suspend () -> V): Result<BasicError, V> =
        withContext(dispatcher) {
            // The try sits inside withContext, so a throw from the block is caught on the
            // dispatcher and returned as a Failure.
            try {
                Result.Success<BasicError, V>(block())
            } catch (t: Throwable) {
                Result.Failure<BasicError, V>(t.toBasicError())
            }
        }
}
