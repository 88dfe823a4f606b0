/*
 * Maps each result of the data source into the app's StartupResponse. It stores that response and
 * the subscription details as a side effect inside the map, so storing happens only when a
 * subscriber runs the Single.
 */
package app.startup

import app.resources.domain.service.startup.StartupDataSource
import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails

/**
 * Keeps the last startup data that the source returned; a failed fetch keeps the previous one.
 */
class StartupRepositoryImpl(private val source: StartupDataSource) : StartupRepository {

    /**
     * Volatile because the map runs on whatever thread the source emits on, while the getter may
     * be called from other threads.
     */
    @Volatile
    private var startupResponse: StartupResponse? = null

    /** The held subscription that the last successful fetch named (its `subscription_details`). */
    @Volatile
    override var subscriptionDetails: SubscriptionDetails? = null

    override fun fetchStartup(): Single<Result<BasicError, StartupResponse>> =
        source.retrieveStartupInformation().map { result ->
            when (result) {
                is Result.Success -> {
                    val response = StartupResponse.from(result.value)
                    startupResponse = response
                    // Overwritten even when the new answer has no details, so details from an
                    // earlier fetch are cleared.
                    subscriptionDetails = result.value.subscriptionDetails
                    Result.Success<BasicError, StartupResponse>(response)
                }
                is Result.Failure -> Result.Failure<BasicError, StartupResponse>(result.error)
            }
        }

    override fun getStartupResponse(): StartupResponse? = startupResponse
}
