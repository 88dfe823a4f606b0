/*
 * Declares the billing contract: connection lifecycle, product loading both as suspend calls and
 * as observer callbacks, starting a purchase whose outcome goes to a PurchaseListener, and access
 * checks against an OwnedProductsDto. whenConnected takes work to run once the connection is
 * ready.
 */
package app.subscription

import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto

interface BillingService {

    // ===== Lifecycle =====
    fun connect()
    fun disconnect()
    fun release()

    // ===== Connection readiness =====
    fun whenConnected(callback: () -> Unit)

    // ===== Product (SKU) loading =====
    suspend fun loadPremiumProducts(): List<IabProduct>
    suspend fun loadOwnedProducts(): List<IabProduct>

    fun observeProducts(callback: (List<IabProduct>) -> Unit)
    fun observeOwnedProducts(callback: (List<IabProduct>) -> Unit)

    suspend fun restorePurchases()

    // ===== Purchases =====
    fun purchase(
        product: IabProduct,
        listener: PurchaseListener
    )

    /**
     * Both flags default to true, so a call without arguments asks for active and inactive
     * purchases together.
     */
    fun listPurchases(
        includeActive: Boolean = true,
        includeInactive: Boolean = true
    ): List<IabPurchase>

    // ===== Access logic =====
    fun isProductOwned(productId: String): Boolean
    /**
     * productId is nullable, so an implementation must also give an answer when no product is
     * named.
     */
    fun hasProductAccess(
        productId: String?,
        ownedProducts: OwnedProductsDto
    ): Boolean

    fun canAccessArchiveItem(
        archiveItem: ArchiveItem,
        ownedProducts: OwnedProductsDto
    ): Boolean

    // ===== Subscription state =====
    fun getSubscriptionDetails(): SubscriptionDetails?

    // ===== Product details =====
    suspend fun fetchProductDetails(
        productId: String
    ): Result<BasicError, List<IabProduct>>

}
