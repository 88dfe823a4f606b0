/*
 * Stand-in for Google Play Billing's Kotlin extensions (com.android.billingclient:billing-ktx; 3.0.3 and
 * 4.0.0 are not served). The billing library itself (com.android.billingclient:billing 4.0.0) is real:
 * these are only the suspend forms of its callback calls that the app uses.
 */
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult = suspendCoroutine { cont ->
    querySkuDetailsAsync(params) { result, list -> cont.resume(SkuDetailsResult(result, list)) }
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult = suspendCoroutine { cont ->
    acknowledgePurchase(params) { result -> cont.resume(result) }
}

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult = suspendCoroutine { cont ->
    consumeAsync(params) { result, token -> cont.resume(ConsumeResult(result, token)) }
}
