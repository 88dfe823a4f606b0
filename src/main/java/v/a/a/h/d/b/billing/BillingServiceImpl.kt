/*
 * Implements BillingService as suspend functions that call BillingServiceRetrofit inside
 * EitherErrors.catching. The injected dispatcher is handed to catching on each call. Each method's
 * Result comes from catching, with the block's value as the success payload.
 */
package v.a.a.h.d.b.billing

import kotlinx.coroutines.CoroutineDispatcher
import uk.co.valroro.disciple.backend.service.subscription.BillingServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.subscription.dto.AndroidProductsResponseDto
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseRequestDto
import app.list.EitherErrors
import app.resources.result.Result
import uk.co.valroro.disciple.core.service.subscription.BillingService

class BillingServiceImpl(
        private val dispatcher: CoroutineDispatcher,
        private val retrofit: BillingServiceRetrofit) : BillingService {

    override suspend fun purchase(request: PurchaseRequestDto?): Result<BasicError, Boolean> = EitherErrors.catching(dispatcher) {
        // The purchase response is discarded, so success only means the call returned without
        // throwing.
        retrofit.purchase(request)
        // This is the success value reported for a completed purchase call.
        true
    }

    /**
     * The nullable type is forwarded unchanged, so null reaches the Retrofit call as is.
     */
    override suspend fun getAndroidProducts(type: String?): Result<BasicError, AndroidProductsResponseDto> = EitherErrors.catching(dispatcher) {
        retrofit.getAndroidProducts(type)
    }

    override suspend fun getOwnedProducts(): Result<BasicError, OwnedProductsDto> = EitherErrors.catching(dispatcher) {
        // A missing response is treated as an empty set of owned products
        (retrofit.getOwnedProducts() ?: OwnedProductsDto())
    }

}
