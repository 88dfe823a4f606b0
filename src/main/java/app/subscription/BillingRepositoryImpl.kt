/*
 * Implements the shared half of an in-app billing repository: subclasses supply the store calls
 * (purchase lists, product queries, acknowledge, consume and result reporting), and this class
 * combines them with the backend billing service, the app's IAP configuration and the startup
 * response. Product lookups ask the store for in-app products first and subscriptions second, then
 * join the results into one list. A completed purchase goes from findProduct to the backend, and
 * only after the backend succeeds is it consumed (if configured as consumable), reported, tracked
 * and acknowledged on the main thread. Access checks treat an item as owned if the caller's owned
 * set, the cached store purchases or the startup response names it.
 */
package app.subscription

import android.text.TextUtils
import app.resources.result.Result
import app.logging.LogHub
import app.resources.result.mapSuspend
import app.resources.result.fold
import app.startup.StartupRepository
import uk.co.valroro.disciple.core.service.subscription.BillingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.disciple.core.service.subscription.dto.PurchaseRequestDto

abstract class BillingRepositoryImpl(
    private val billingService: BillingService,
    val appRepository: AppRepository,
    val userSessionTracker: PurchaseCallback,
    val startupRepository: StartupRepository
) : app.subscription.BillingService {

    /**
     * Cache of store in-app purchases, filled by initializeOwnedProducts and read by
     * isProductOwned; it stays empty until that method runs.
     */
    private val ownedProducts: MutableList<IabPurchase> = ArrayList()
    val ownedSubscriptions: MutableList<IabPurchase> = ArrayList()

    abstract fun getPurchasedProducts(): List<IabPurchase>

    abstract suspend fun fetchInAppProducts(productIds: Array<String>?): List<IabProduct>

    abstract fun getPurchasedSubscriptions(): List<IabPurchase>

    abstract suspend fun fetchSubscriptions(productIds: Array<String>?): List<IabProduct>

    abstract fun acknowledgePurchase(purchase: IabPurchase?)

    abstract fun notifyPurchaseError(productId: String?, message: String)

    abstract suspend fun reportPurchaseSuccess(productId: String, category: String)

    abstract suspend fun consumePurchaseToken(token: String)

    /**
     * Built once at construction from tagPrefix(), so a subclass override of tagPrefix must not
     * depend on subclass fields that are not yet set.
     */
    val tag = tagPrefix() + "_BillingRepository"

    /** The start of this repository's log tag. */
    open fun tagPrefix(): String = LibraryInfo.libraryName

    private var initialized = false

    override suspend fun loadOwnedProducts() = listAllSkusSuspend()

    override suspend fun loadPremiumProducts() = listAndroidPremiumSuspend()

    override suspend fun restorePurchases() = syncWithGooglePlaySuspend()

    override suspend fun fetchProductDetails(productId: String) = lookupIapsForProductSuspend(productId)

    /**
     * Despite the name, this loads the premium SKUs, runs the query on GlobalScope, and delivers
     * the list to the callback on the main thread.
     */
    override fun observeOwnedProducts(action: (List<IabProduct>) -> Unit) {
        GlobalScope.launch {
            val result = loadPremiumProducts()
            withContext(Dispatchers.Main) {
                action.invoke(result)
            }
        }
    }

    /**
     * Loads every configured subscription and in-app product off the main thread, then invokes the
     * callback on the main thread.
     */
    override fun observeProducts(action: (List<IabProduct>) -> Unit) {
        GlobalScope.launch {
            val result = loadOwnedProducts()
            withContext(Dispatchers.Main) {
                action.invoke(result)
            }
        }
    }

    /**
     * In-app purchases come before subscriptions; with both flags false the result is an empty
     * list.
     */
    override fun listPurchases(subscriptions: Boolean, products: Boolean): List<IabPurchase> {
        return ArrayList<IabPurchase>().apply {
            if (products) {
                addAll(getPurchasedProducts())
            }
            if (subscriptions) {
                addAll(getPurchasedSubscriptions())
            }
        }
    }

    override fun hasProductAccess(productId: String?, ownedProducts: OwnedProductsDto): Boolean {
        // A null or empty product id means the content is free, so access is granted; otherwise
        // the caller's owned set is checked before the local and startup sources.
        val showArchive = if (!TextUtils.isEmpty(productId)) {
            ownedProducts.contains(productId!!) || isProductOwned(productId)
        } else {
            true
        }

        LogHub.warn(tag, "Can use archives : $productId = $showArchive")

        return showArchive
    }

    /**
     * Searches the cached store purchases first, then the backend startup response by
     * product_name; for example, a SKU missing from the cache but listed in the startup response
     * still returns true.
     */
    override fun isProductOwned(sku: String): Boolean {
        var isOwned = false

        LogHub.debug(tag, "owned products : " + ownedProducts.joinToString { it.productId ?: "" })

        val ownedProduct = ownedProducts.filter { it.productId == sku }

        if (ownedProduct.getOrNull(0) != null) {
            return true
        }

        if (startupRepository.getStartupResponse() != null) {
            // This local shadows the field and holds the backend's view of ownership, not store
            // purchases.
            val ownedProducts = startupRepository.getStartupResponse()!!.ownedProducts

            if (ownedProducts.any { it.product_name == sku }) {
                isOwned = true
            }
        }

        return isOwned
    }

    /**
     * Same rule as hasProductAccess, keyed on the archive item's product name: an item with no
     * product name is always accessible.
     */
    override fun canAccessArchiveItem(archiveItem: ArchiveItem, ownedProducts: OwnedProductsDto): Boolean {
        val showArchive = if (!TextUtils.isEmpty(archiveItem.productName)) {
            ownedProducts.contains(archiveItem.productName!!) || isProductOwned(archiveItem.productName!!)
        } else {
            true
        }

        LogHub.warn(tag, "Can use archives : ${archiveItem.productName} = $showArchive")

        return showArchive
    }

    /**
     * Refreshes both caches from the store; callers must run it before isProductOwned can see
     * store purchases.
     */
    fun initializeOwnedProducts() {
        ownedSubscriptions.clear()
        ownedSubscriptions.addAll(getPurchasedSubscriptions())

        ownedProducts.clear()
        ownedProducts.addAll(getPurchasedProducts())

        if (initialized) {
            GlobalScope.launch {
                getPurchasedProducts().forEach {
                    val token = it.purchaseToken
                    if (token != null) {
                        consumePurchaseToken(token)
                    }
                }
            }

            ownedProducts.clear()
        }

        LogHub.warn(tag, "Current purchased sub: ${ownedSubscriptions.joinToString(separator = ", ") { it.productId ?: "" }}")
        LogHub.warn(tag, "Current purchased prod: ${ownedProducts.joinToString(separator = ", ") { it.productId ?: "" }}")
    }

    /**
     * Queries the same ids as in-app products and then as subscriptions, so each id matches
     * whichever type the store knows it as.
     */
    private suspend fun listProductsForSkus(productIds: Array<String>): List<IabProduct> {
        return ArrayList<IabProduct>().apply {
            addAll(fetchInAppProducts(productIds))
            addAll(fetchSubscriptions(productIds))
        }
    }

    /**
     * Subscriptions are queried first, so their details precede in-app products in the returned
     * list.
     */
    private suspend fun listAllSkusSuspend(): List<IabProduct> {
        val productsToFetch = ArrayList<IabProduct>()
        val subscriptions = appRepository.iap().getAndroidSubscriptions()

        productsToFetch.addAll(fetchSubscriptions(subscriptions))

        val inAppProducts = appRepository.iap().getAndroidProducts()

        productsToFetch.addAll(fetchInAppProducts(inAppProducts))
        return productsToFetch

    }


    private suspend fun listAndroidPremiumSuspend(): List<IabProduct> {
        val subscriptions = appRepository.iap().getAndroidPremiumSkusAsArray()
        val productsToFetch = fetchSubscriptions(subscriptions).toMutableList()

        val inAppProducts = appRepository.iap().getAndroidPremiumSkusAsArray()
        productsToFetch.addAll(fetchInAppProducts(inAppProducts))
        return productsToFetch
    }

    /**
     * Asks the backend which store ids belong to this product, then fetches their store details; a
     * null payload becomes an empty id array.
     */
    private suspend fun lookupIapsForProductSuspend(productId: String): Result<BasicError, List<IabProduct>> {
        LogHub.debug(tag, "LOOKUP START")
        val response = billingService.getAndroidProducts(productId)
        val result = response.mapSuspend { result ->
            val products = result?.productsIdsArray() ?: emptyArray()
            Result.Success(listProductsForSkus(products))
        }
        LogHub.debug(tag, "LOOKUP SUCCESS")
        return result
    }

    /**
     * Sends every store subscription to the backend as type "subs" so the server can restore
     * entitlements; a null package name, product id or token throws before that request is sent.
     */
    private suspend fun syncWithGooglePlaySuspend() {
        LogHub.warn(tag, "Sync with google")
        getPurchasedSubscriptions().forEach {
            val purchaseDto =
                PurchaseRequestDto.createRequest(it.packageName!!, "subs", it.productId!!, it.purchaseToken!!)
            billingService.purchase(purchaseDto)
        }
    }

    /**
     * Posts a completed purchase to the backend; nothing is consumed, reported or acknowledged
     * unless the backend call succeeds.
     */
    protected suspend fun sendPurchaseDataToServer(purchase: IabPurchase) {
        val product = findProduct(purchase)
        // A purchase whose id no longer matches any store product is logged and dropped without
        // notifying the backend.
        if (product == null) {
            LogHub.error(tag, "Unable to find product for purchase")
            return
        }
        LogHub.warn(
            tag,
            "Send purchased data " + " ${purchase.packageName} ${purchase.productId} ${product.realPriceValue} ${product.priceCurrencyCode}"
        )
        val purchaseDto =
            PurchaseRequestDto.createRequest(purchase.packageName!!, product.type!!, product.productId, purchase.purchaseToken!!)
        val response = billingService.purchase(purchaseDto)
        LogHub.warn(tag, "Send purchased data finish, success: ${response.isSuccess()}")
        response
            .fold(
                onError = {
                    notifyPurchaseError(product.productId, "Error buying product ${it.errorMessage}")
                    LogHub.error(tag, "Unable to send purchase data to server ${it.errorMessage}", it.exception)
                },
                onSuccess = {
                    LogHub.debug(tag, "Backend notify success")
                    val iapDto = appRepository.iap()
                    if(iapDto.isConsumable(product.productId!!)) consumePurchaseToken(purchase.purchaseToken!!)
                    reportPurchaseSuccess(product.productId!!, product.productId!!)
                    LogHub.error(tag, "Purchase HTTP success")
                    userSessionTracker.onPurchaseResult(product.productId!!, product.realPriceValue!!, product.priceCurrencyCode!!)
                    withContext(Dispatchers.Main) {
                        acknowledgePurchase(purchase)
                    }
                }
            )
    }

    /**
     * Returns the first store match for the purchase's product id, checking in-app products before
     * subscriptions; a null id is sent as an empty string.
     */
    private suspend fun findProduct(purchase: IabPurchase): IabProduct? {
        val skus = arrayOf(purchase.productId ?: "")
        val allProducts = ArrayList<IabProduct>()
        allProducts.addAll(fetchInAppProducts(skus))
        allProducts.addAll(fetchSubscriptions(skus))
        return if (allProducts.size > 0) allProducts[0] else null
    }
}
