/*
 * Declares the Retrofit endpoints for Android purchases, owned products and a product's Android
 * products, all as suspend functions that must be called from a coroutine. create builds the
 * implementation from an already configured Retrofit instance, which supplies the base URL and
 * converters.
 */
package uk.co.valroro.disciple.backend.service.subscription

import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import uk.co.valroro.disciple.core.service.subscription.dto.AndroidProductsResponseDto
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseRequestDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseResponseDto

interface BillingServiceRetrofit {

    @POST("/api/v1/purchases/android")
    suspend fun purchase(@Body request: PurchaseRequestDto?): PurchaseResponseDto

    /**
     * The nullable return type lets an empty response body come back as null instead of failing
     * the call.
     */
    @GET("/api/v1/purser/owned_products")
    suspend fun getOwnedProducts(): OwnedProductsDto?

    @GET("/api/v1/purser/products/{product_name}/android_products")
    suspend fun getAndroidProducts(@Path("product_name") productName: String?): AndroidProductsResponseDto

    companion object {

        fun create(retrofit: Retrofit): BillingServiceRetrofit = retrofit.create(BillingServiceRetrofit::class.java)
    }
}
