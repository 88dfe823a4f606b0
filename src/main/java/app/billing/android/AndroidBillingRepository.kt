/*
 * Wraps the Play Billing client for one activity and links it to the shared billing logic it
 * extends. connect starts the client. When setup finishes, it loads owned products, records
 * whether any subscriptions are owned and fires the one stored connection callback. Product
 * details are fetched by SKU type through getSkuDetails, and purchase registers a listener under
 * the product id before it launches the billing flow. Results come back through
 * onPurchasesUpdated, which handles each purchase in a background coroutine. The purchaseListeners
 * map is the state that lets notifyPurchaseInProgress, acknowledgePurchase and notifyPurchaseError
 * reach the listeners registered for a SKU.
 */
package app.billing.android

import android.app.Activity
import app.analytics.events.AppsFlyerPurchaseTracker
import app.billing.android.product.PurchaseRecord
import app.billing.android.product.SkuDetailsProduct
import app.di.FacebookEventLogger
import app.logging.LogHub
import app.subscription.BillingRepositoryImpl
import uk.co.valroro.disciple.core.service.subscription.BillingService
import app.subscription.LibraryInfo
import app.subscription.PurchaseListener
import app.startup.StartupRepository
import app.subscription.SubscriptionRepository
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.gifting4women.R

/**
 * Registers itself as the PurchasesUpdatedListener of its own client, so purchase results for
 * flows launched here arrive in onPurchasesUpdated.
 */
class AndroidBillingRepository(
    private val activity: Activity,
    billingService: BillingService,
    appRepository: AppRepository,
    userSessionTracker: AppsFlyerPurchaseTracker,
    private val facebookEvents: FacebookEventLogger,
    startupRepository: StartupRepository,
    private val subscriptionRepository: SubscriptionRepository
) : BillingRepositoryImpl(billingService, appRepository, userSessionTracker, startupRepository), PurchasesUpdatedListener {

    /**
     * Listeners keyed by SKU. A key is created on its first add. After a success or error
     * notification its list is emptied, not removed, so the key stays in the map once used.
     */
    private val purchaseListeners: MutableMap<String, MutableList<PurchaseListener>> = mutableMapOf()

    /**
     * Built with pending purchases enabled. Queries need connect to have run first, since
     * startConnection is only called there.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build()

    /**
     * Only one callback is kept. whenConnected replaces it, and it runs on every setup finish, not
     * just the first.
     */
    private var connectedListener: () -> Unit = {}

    /**
     * Set true when setup finishes and false on a service disconnect or an explicit disconnect. It
     * decides whether disconnect and release do anything.
     */
    var connected = false

    override fun connect() {
        LogHub.debug(tag, "BillingClient::connecting")
        billingClient.startConnection(object : BillingClientStateListener {
            // Runs whatever the result code is. The callback runs before connected is set, so
            // inside the callback connected still reads its earlier value.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                LogHub.debug(tag, "BillingClient::connected, was connected: $connected")
                initializeOwnedProducts()
                subscriptionRepository.setHasGoogleSubscriptions(ownedSubscriptions.isNotEmpty())
                connectedListener()
                connected = true
            }

            // Only clears the flag. Nothing here starts a new connection.
            override fun onBillingServiceDisconnected() {
                LogHub.debug(tag, "BillingClient::disconnected")
                connected = false
            }
        })
    }

    /**
     * endConnection is skipped when the flag is false, so a second call does nothing.
     */
    override fun disconnect() {
        if (connected) {
            LogHub.debug(tag, "BillingClient::connection stop")
            billingClient.endConnection()
            connected = false
        }
    }

    /**
     * Reloads owned products, updates the subscription flag and refreshes subscription state. It
     * does nothing until setup has finished.
     */
    override fun release() {
        LogHub.debug(tag, "Reload products: $connected")
        if (connected) {
            initializeOwnedProducts()
            subscriptionRepository.setHasGoogleSubscriptions(ownedSubscriptions.isNotEmpty())
            subscriptionRepository.refreshSubscriptionState()
        }
    }

    override suspend fun fetchInAppProducts(skus: Array<String>?): List<IabProduct> {
        return getSkuDetails(skus, BillingClient.SkuType.INAPP)
    }

    /**
     * A null skus array returns an empty list without calling the client. Otherwise the array is
     * copied into a list and queried as a suspend call. Each returned SkuDetails becomes a
     * SkuDetailsProduct, in the client's order. A null details list yields an empty result, the
     * same as finding no products.
     */
    suspend fun getSkuDetails(skus: Array<String>?, type: String): List<IabProduct> {
        LogHub.debug(tag, "SKUS LOAD: $type ${skus?.joinToString { it }}")

        if (skus == null) {
            return mutableListOf()
        }

        val skuList: MutableList<String> = ArrayList()
        skuList.addAll(listOf(*skus))

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(type)
            .build()

        // The thread names logged before and after the suspending query show which thread the
        // coroutine resumes on.
        val ct = Thread.currentThread()
        LogHub.debug(tag, "BEFORE COR: ${ct.name} isReady: ${billingClient.isReady} connected: $connected")

        val result = billingClient.querySkuDetails(params)

        val ct2 = Thread.currentThread()
        LogHub.debug(tag, "AFTER COR: ${ct2.name}")

        val products: MutableList<IabProduct> = mutableListOf<IabProduct>()
        val tg = "${tag}_${type}"
        LogHub.debug(tg, "RESULT: ${result.billingResult.debugMessage} ${result.billingResult.responseCode} size: ${result.skuDetailsList?.size}")

        result.skuDetailsList?.forEach {
            LogHub.debug(
                tg, "${it.sku} : ${it.type} - ${it.description} ${it.price} ${it
                    .priceCurrencyCode}"
            )
            LogHub.debug(tg, "${it.title}|${it.priceAmountMicros}|${it.freeTrialPeriod}")
            LogHub.debug(tg, "${it.introductoryPrice}|${it.introductoryPricePeriod}|${it.introductoryPriceCycles}|${it.subscriptionPeriod}|")
            LogHub.debug(tg, "${it.originalPrice}|${it.freeTrialPeriod}|${it.iconUrl}|${it.originalJson}")
            LogHub.debug(tg, "NEXT")
            products.add(SkuDetailsProduct(it))
        }

        return products
    }

    override fun getSubscriptionDetails(): SubscriptionDetails? {
        return startupRepository.subscriptionDetails
    }

    /**
     * Stores the callback and runs it at once if already connected. For example, if called before
     * setup finishes, it runs once when setup finishes. If called after, it runs now and again on
     * any later setup finish.
     */
    override fun whenConnected(connectedListener: () -> Unit) {
        LogHub.debug(tag, "Set connection listener $connected")
        this.connectedListener = connectedListener
        if (connected) {
            connectedListener()
        }
    }

    /**
     * A synchronous query of the client's known in-app purchases. A null purchases list gives an
     * empty result.
     */
    override fun getPurchasedProducts(): MutableList<IabPurchase> {
        LogHub.debug("${tag}_INAPP", "START")
        val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        val purchases = result.purchasesList
        val list: MutableList<IabPurchase> = mutableListOf()
        purchases?.forEach {
            LogHub.debug("${tag}_INAPP", "${it.skus}|${it.orderId}|${it.purchaseToken}|${it.purchaseTime} ${it.isAcknowledged}")
            LogHub.debug("${tag}_INAPP", "${it.packageName} ${it.purchaseState} ${it.signature}")
            LogHub.debug("${tag}_INAPP", "NEXT")
            list.add(PurchaseRecord(it))
        }
        return list
    }

    override suspend fun fetchSubscriptions(skus: Array<String>?): List<IabProduct> {
        return getSkuDetails(skus, BillingClient.SkuType.SUBS)
    }

    /**
     * Same as getPurchasedProducts but for the subscription SKU type.
     */
    override fun getPurchasedSubscriptions(): List<IabPurchase> {
        LogHub.debug("${tag}_SUBS", "START")
        val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        val purchases = result.purchasesList
        val list: MutableList<IabPurchase> = mutableListOf()
        purchases?.forEach {
            LogHub.debug("${tag}_SUBS", "${it.skus}|${it.orderId}|${it.purchaseToken}|${it.purchaseTime} ${it.isAcknowledged}")
            LogHub.debug("${tag}_SUBS", "${it.packageName} ${it.purchaseState} ${it.signature}")
            LogHub.debug("${tag}_SUBS", "NEXT")
            list.add(PurchaseRecord(it))
        }
        return list
    }

    /**
     * Only an OK result is processed. Other codes, user cancellation included, are just logged
     * here, and no listener is notified. On OK, the work moves to GlobalScope so handlePurchase
     * can suspend. Purchases are handled one after another, and release runs after the last one,
     * or at once when the list is null.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {

        val json = purchases?.joinToString(separator = " ") ?: ""
        LogHub.debug(tag, "Purchase update status : ${result.responseCode} skus $json")

        if (result.responseCode == BillingClient.BillingResponseCode.OK) {

            GlobalScope.launch {
                if (purchases == null) {
                    release()
                    return@launch
                }

                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
                release()
            }
        } else {
            LogHub.debug(tag, "purchase error: ${getResponseMessage(result.responseCode)}")
        }
    }

    /**
     * The listener is registered before the flow launches. If the launch fails,
     * notifyPurchaseError reaches the listener and empties that SKU's list. A product with a null
     * id gets no listener. Any product that is not a SkuDetailsProduct throws, even after its
     * listener was added.
     */
    override fun purchase(product: IabProduct, purchaseCompleteListener: PurchaseListener) {
        LogHub.debug(tag, "Buying: ${product.productId}")
        val skuType = product.type

        product.productId?.let { addPurchaseListener(it, purchaseCompleteListener) }

        if (product is SkuDetailsProduct) {
            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(product.skuDetails).build()

            val responseCode = billingClient.launchBillingFlow(activity, flowParams)
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                LogHub.debug(tag, "launch billing flow successfully")
            } else {
                LogHub.debug(tag, "unable to launch billing flow")
                notifyPurchaseError(product.productId, getResponseMessage(responseCode.responseCode))
            }
        } else {
            throw RuntimeException("Expected android iab product")
        }
    }

    /**
     * The consume result is not checked.
     */
    override suspend fun consumePurchaseToken(purchaseToken: String) {
        LogHub.debug(tag, "Consume $purchaseToken")
        // Consuming the token lets the same in-app item be bought again.
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        billingClient.consumePurchase(consumeParams)
    }

    /**
     * Delivers success to every listener for the purchase's product id, then empties that list, so
     * each listener hears at most one final outcome. A null purchase does nothing.
     */
    override fun acknowledgePurchase(purchase: IabPurchase?) {
        LogHub.debug(tag, "Notify completed purchase")

        if (purchase != null) {
            val list = purchaseListeners[purchase.productId] ?: mutableListOf()
            LogHub.debug(tag, "Listeners count ${list.size}")
            list.forEach { it.onPurchaseSucceeded(purchase) }
            list.clear()
        }
    }

    /**
     * A null sku matches no entry, because keys come only from non-null product ids, so no
     * listener is notified. Otherwise every listener for the SKU gets the message and the list is
     * emptied.
     */
    override fun notifyPurchaseError(sku: String?, errorMessage: String) {
        LogHub.debug(tag, "Notify error purchase")
        val list = purchaseListeners[sku] ?: mutableListOf()
        LogHub.debug(tag, "Listeners count ${list.size}")
        list.forEach { it.onPurchaseFailed(sku ?: "", errorMessage) }
        list.clear()
    }

    /**
     * Looks up detailSku as an in-app product and logs the first match's price, currency and
     * product type with the event logger. An empty lookup result logs nothing.
     */
    override suspend fun reportPurchaseSuccess(sku: String, detailSku: String) {
        val details = fetchInAppProducts(arrayOf(detailSku))
        if (details.isNotEmpty()) {
            facebookEvents.logPurchase(
                details[0].priceValue,
                details[0].priceCurrencyCode, sku, detailSku, if (details[0].isSubscription) FacebookEventLogger.ProductType.SUBSCRIPTION else FacebookEventLogger.ProductType
                    .PRODUCT
            )
        }
    }

    /**
     * Appends to the SKU's list, creating the list first if needed. The same listener added twice
     * is notified twice.
     */
    fun addPurchaseListener(sku: String, purchaseListener: PurchaseListener) {
        if (purchaseListeners[sku] == null) {
            purchaseListeners[sku] = mutableListOf()
        }
        purchaseListeners[sku]?.add(purchaseListener)
    }

    fun getSubscriptionRepository(): SubscriptionRepository = subscriptionRepository

    /**
     * Handles a purchase only when it is in the PURCHASED state and not yet acknowledged. Pending
     * and already acknowledged purchases return early. Only the first SKU of the purchase is used
     * for notifications. Listeners hear about progress before the acknowledgement. If the
     * acknowledgement returns OK, the record is sent on through sendPurchaseDataToServer; if not,
     * the SKU's listeners get an error and their list is emptied.
     */
    suspend fun handlePurchase(purchase: Purchase) {
        LogHub.debug(
            tag,
            "Purchased handle : ${purchase.skus[0]} | ${purchase.purchaseToken} | ${purchase.purchaseState} | ${purchase.orderId} | ${purchase.isAcknowledged}"
        )

        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            LogHub.debug(tag, "Purchased failed")
            return
        }
        LogHub.debug(tag, "Purchased successfully, isAck : ${purchase.isAcknowledged}")

        if (purchase.isAcknowledged) {
            return
        }

        // Listener callbacks are switched to Main because this runs in a GlobalScope coroutine,
        // which by default uses a background dispatcher.
        withContext(Dispatchers.Main) {
            val ct = Thread.currentThread()
            LogHub.debug(tag, "Notify work in progress " + ct.name)
            notifyPurchaseInProgress(purchase.skus[0])
            LogHub.debug(tag, "Notify work in progress done")
        }

        LogHub.debug(tag, "Try acknowledge ${purchase.skus[0]}")
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        val ackPurchaseResult = billingClient.acknowledgePurchase(acknowledgePurchaseParams)

        LogHub.debug(tag, "Acknowledge result ${ackPurchaseResult.responseCode}")

        if (ackPurchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
            LogHub.debug(tag, "Send purchase to backend ")
            sendPurchaseDataToServer(PurchaseRecord(purchase))
        } else {
            LogHub.debug(tag, "Failed to notify google billing")

            // Errors are delivered on Main for the same reason as the progress notice.
            withContext(Dispatchers.Main) {
                notifyPurchaseError(purchase.skus[0], getResponseMessage(ackPurchaseResult.responseCode))
            }
        }
    }

    /**
     * Signals progress by calling onPurchaseCancelled on each listener. Unlike the success and
     * error paths, it leaves the list intact, so the final outcome still reaches the same
     * listeners. A null sku does nothing.
     */
    fun notifyPurchaseInProgress(sku: String?) {
        LogHub.debug(tag, "Notify purchase inprogress")

        if (sku == null) {
            return
        }

        val list = purchaseListeners[sku] ?: mutableListOf()
        LogHub.debug(tag, "Listeners count ${list.size}")
        list.forEach { it.onPurchaseCancelled(sku) }
    }

    /**
     * Maps a Play Billing response code to a localized string from the activity's resources. Any
     * code not listed falls back to the generic error string. For example, USER_CANCELED returns
     * R.string.user_canceled.
     */
    fun getResponseMessage(responseCode: Int): String {
        return when (responseCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> activity.getString(R.string.billing_unavailable)
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> activity.getString(R.string.feature_not_supported)
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> activity.getString(R.string.developer_error)

            BillingClient.BillingResponseCode.USER_CANCELED -> activity.getString(R.string.user_canceled)

            BillingClient.BillingResponseCode.OK -> activity.getString(R.string.success)
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> activity.getString(R.string.service_unavaiable)
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> activity.getString(R.string.item_unavaiable)

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> activity.getString(R.string.item_alread_owned)
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> activity.getString(R.string.item_not_owned)
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> activity.getString(R.string.service_disconnected)
            BillingClient.BillingResponseCode.ERROR -> activity.getString(R.string.billing_error)

            else -> activity.getString(R.string.error_generic)
        }
    }

    companion object {
       /**
        * Log tag name prefixed with the library name.
        */
       val TAG = "${LibraryInfo.libraryName}_AndroidBillingRep"
    }
}
