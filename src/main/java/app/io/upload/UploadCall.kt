/*
 * Lets one thread wait for another's upload outcome. A producer calls success or fail. Any number
 * of get callers block on the latch until then, and each reads the same stored result or failure.
 */
package app.io.upload

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

/**
 * A pending upload: settled once by success or fail; get() blocks until then.
 * One class under many names: app.client.shared.data.core.kernel.upload.UploadCall is this class.
 */
class UploadCall<T> {
    private val done = CountDownLatch(1)
    private var value: T? = null
    private var error: Throwable? = null

    fun success(result: T) {
        // Once the latch is open, later outcomes are dropped, so the first success or fail wins.
        if (done.count == 0L) return
        value = result
        done.countDown()
    }

    fun fail(throwable: Throwable) {
        if (done.count == 0L) return
        error = throwable
        done.countDown()
    }

    /** The result, or an ExecutionException around the failure. */
    fun get(): T {
        done.await()
        error?.let { throw ExecutionException(it) }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }
}
