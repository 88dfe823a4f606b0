/*
 * Declares the startup contract: a fetch delivered as an RxJava Single carrying a Result, plus
 * synchronous reads of the last kept answer. An implementation that does not track a held
 * subscription inherits the null default.
 */
package app.startup

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails

/**
 * The signed-in user's startup data: fetchStartup asks the server and keeps the answer, which
 * getStartupResponse returns until the next fetch. One class under many names: every
 * `*.repository.startup.StartupRepository` import (app.core.data, app.client.common.core.domain,
 * app.base.core.data.common, ...) points here.
 */
interface StartupRepository {

    /**
     * Callers must subscribe for the fetch to update what getStartupResponse and
     * subscriptionDetails return.
     */
    fun fetchStartup(): Single<Result<BasicError, StartupResponse>>

    /**
     * Null until a fetch has succeeded.
     */
    fun getStartupResponse(): StartupResponse?

    /**
     * The subscription on hold that waits for a payment fix, as the startup data names it; null when none.
     */
    val subscriptionDetails: SubscriptionDetails?
        get() = null
}
