/*
 * A two-case sealed result with covariant error and value types, so a Failure<BasicError, Nothing>
 * fits any Result<BasicError, V>. The many same-meaning names (fold, either and handle; the value
 * and error readers; the throwable converters) all reduce to one when over the two cases. map and
 * flatMap rebuild a Failure because its value type changes.
 */
package app.resources.result

import retrofit2.HttpException
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Outcome of a call: Failure holding an error of type E, or Success holding a value of type V.
 * One class under many names: every `*.Result` import (app.common, app.resources.core.*,
 * app.main.common.resources.core.model, app.client.*, ...) points here, Either and AsyncResult are
 * type aliases of it, and Right/Left/Error are the Either-style names of Success/Failure.
 */
sealed class Result<out E, out V> {

    data class Success<out E, out V>(val value: V) : Result<E, V>()

    data class Failure<out E, out V>(val error: E) : Result<E, V>()

    companion object {
        fun <E, V> Right(value: V): Result<E, V> = Success(value)
        fun <E, V> Left(error: E): Result<E, V> = Failure(error)
        fun <E, V> Error(error: E): Result<E, V> = Failure(error)
    }

    /**
     * isError and isLeft are the same test; there is no isRight, so use isSuccess.
     */
    fun isSuccess(): Boolean = this is Success

    fun isError(): Boolean = this is Failure

    fun isLeft(): Boolean = this is Failure

    /**
     * The when is exhaustive because the class is sealed, so no else branch is needed and a new
     * subclass would stop this compiling.
     */
    fun <T> fold(ifLeft: (E) -> T, ifRight: (V) -> T): T = when (this) {
        is Failure -> ifLeft(error)
        is Success -> ifRight(value)
    }

    fun <T> either(fnL: (E) -> T, fnR: (V) -> T): T = fold(fnL, fnR)

    fun <T> handle(onFailure: (E) -> T, onSuccess: (V) -> T): T = fold(onFailure, onSuccess)

    /**
     * A new Failure with the given error, whatever this result holds.
     */
    fun <E2> failure(error: E2): Result<E2, Nothing> = Failure(error)

    /**
     * A new Success with the given value, whatever this result holds.
     */
    fun <V2> success(value: V2): Result<Nothing, V2> = Success(value)
}

/** The success value, or null for a Failure. */
val <E, V> Result<E, V>.value: V?
    get() = (this as? Result.Success)?.value

/**
 * A null from any of these readers also comes from a Success that holds null, so it does not prove
 * a Failure; use isSuccess for that.
 */
fun <E, V> Result<E, V>.valueOrNull(): V? = value

fun <E, V> Result<E, V>.successOrNull(): V? = value

fun <E, V> Result<E, V>.getOrNull(): V? = value

fun <E, V> Result<E, V>.get(): V? = value

fun <E, V> Result<E, V>.orNull(): V? = value

fun <E, V> Result<E, V>.unwrap(): V? = value

/** The error, or null for a Success. */
fun <E, V> Result<E, V>.errorOrNull(): E? = (this as? Result.Failure)?.error

fun <E, V> Result<E, V>.error(): E? = errorOrNull()

fun <E, V> Result<E, V>.errorOf(): E? = errorOrNull()

/**
 * Maps the success value; a Failure passes through unchanged.
 */
fun <E, V, R> Result<E, V>.map(f: (V) -> R): Result<E, R> = when (this) {
    is Result.Failure -> Result.Failure(error)
    is Result.Success -> Result.Success(f(value))
}

/**
 * Chains a call that itself returns a Result; a Failure passes through unchanged. Also imported
 * as mapSuccess, and as `map` where the mapping returns a Result.
 */
fun <E, V, R> Result<E, V>.flatMap(f: (V) -> Result<E, R>): Result<E, R> = when (this) {
    is Result.Failure -> Result.Failure(error)
    is Result.Success -> f(value)
}

/**
 * Same as flatMap: f's own Failure is returned as is, e.g. Success(3).mapSuccess { Failure(e) } is
 * Failure(e).
 */
fun <E, V, R> Result<E, V>.mapSuccess(f: (V) -> Result<E, R>): Result<E, R> = flatMap(f)

/**
 * Like flatMap, but f may suspend, so it can call suspend functions from inside a coroutine.
 */
suspend fun <E, V, R> Result<E, V>.mapSuspend(f: suspend (V) -> Result<E, R>): Result<E, R> = when (this) {
    is Result.Failure -> Result.Failure(error)
    is Result.Success -> f(value)
}

/**
 * fold whose branches may suspend (named onError/onSuccess, as the billing code calls it).
 */
suspend fun <E, V, T> Result<E, V>.fold(onError: suspend (E) -> T, onSuccess: suspend (V) -> T): T = when (this) {
    is Result.Failure -> onError(error)
    is Result.Success -> onSuccess(value)
}

/**
 * An HttpException keeps its status code, message and field errors; anything else gets code -1.
 */
fun Throwable.toBasicError(): BasicError = when (this) {
    is HttpException -> BasicError(code(), message() ?: "", this, BasicError.collectErrors(this))
    else -> BasicError(-1, localizedMessage ?: "", this)
}

/**
 * These aliases keep the HttpException rule: an HttpException with status 404 gives code 404 and
 * its field errors, while an IOException gives code -1 with its localized message, or an empty
 * one.
 */
fun Throwable.toError(): BasicError = toBasicError()

fun Throwable.toResultError(): BasicError = toBasicError()

fun <V> Throwable.toFailureError(): Result<BasicError, V> = Result.Failure(toBasicError())

fun <V> Throwable.toEitherBasicError(): Result<BasicError, V> = Result.Failure(toBasicError())
