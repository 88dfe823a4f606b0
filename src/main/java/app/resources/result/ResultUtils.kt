/*
 * Gives the Result members a static, Java-callable form that takes the result as an argument. The
 * four readers are interchangeable, since each returns result.value, and the chaining helpers hand
 * off to Result's own methods.
 */
package app.resources.result

/**
 * Static forms of the Result helpers, for callers that pass the result as an argument. One class
 * under many names: every `*.ResultUtils` import (app.common, app.resources.core.common,
 * app.platform.*, shared.app.common.data.model.either) points here.
 */
object ResultUtils {

    @JvmStatic
    fun <E, V> unwrap(result: Result<E, V>): V? = result.value

    @JvmStatic
    fun <E, V> getOrNull(result: Result<E, V>): V? = result.value

    @JvmStatic
    fun <E, V> successOrNull(result: Result<E, V>): V? = result.value

    @JvmStatic
    fun <E, V> rightOrNull(result: Result<E, V>): V? = result.value

    /**
     * Goes through flatMap, so f must return a whole Result rather than a bare value.
     */
    @JvmStatic
    fun <E, V, R> mapSuccess(result: Result<E, V>, f: (V) -> Result<E, R>): Result<E, R> = result.flatMap(f)

    /**
     * Runs the action on the success value and returns the same result.
     */
    @JvmStatic
    fun <E, V> onSuccess(result: Result<E, V>, action: (V) -> Unit): Result<E, V> {
        if (result is Result.Success) action(result.value)
        return result
    }
}
