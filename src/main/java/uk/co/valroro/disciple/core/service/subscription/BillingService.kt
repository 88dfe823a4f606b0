/*
 * Declares the three server calls behind billing as suspend functions. Each one returns a Result
 * that holds either a BasicError or the parsed answer. A purchase is reported with a request that
 * may be null, and the answer to it is only a Boolean.
 */
package uk.co.valroro.disciple.core.service.subscription

import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.subscription.dto.AndroidProductsResponseDto
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseRequestDto

/**
 * The server's side of billing (BillingServiceRetrofit): reports a store purchase, lists the store
 * products that unlock a product, lists what the user owns. Not the device's billing
 * (`app.subscription.BillingService`). One interface under many names: the server-side
 * `*.BillingService` imports (app.client.android.*.core.service.subscription, app.service.billing,
 * ...) point here.
 */
interface BillingService {

    /**
     * Success is reported as a Boolean, with no response body exposed.
     */
    suspend fun purchase(request: PurchaseRequestDto?): Result<BasicError, Boolean>

    /**
     * type is passed through as given and may be null.
     */
    suspend fun getAndroidProducts(type: String?): Result<BasicError, AndroidProductsResponseDto>

    suspend fun getOwnedProducts(): Result<BasicError, OwnedProductsDto>
}
