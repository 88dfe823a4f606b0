/*
 * Decides what the paywall button does and reports outcomes to the dialog through subjects and
 * LiveData. Construction runs loadInitialState, which sets stateLiveData and keeps the billing
 * details when the user is unsubscribed but has them. onStartTrialClicked emits those details, or
 * without them either asks for the payment option page or starts a billing purchase, depending on
 * a boolean resource. Purchase results arrive through PurchaseListener and become errorSubject or
 * purchaseCompleteSubject events.
 */
package app.paywall

import android.content.Context
import app.di.FacebookEventLogger
import app.logging.LogHub
import app.subscription.BillingService
import app.subscription.LibraryInfo
import app.subscription.PurchaseListener
import app.subscription.SubscriptionRepository
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.gifting4women.R

class SubscriptionViewModel(context: Context, val subscriptionRepository: SubscriptionRepository, private val billingServiceManager: BillingService) : androidx.lifecycle.ViewModel() {

    /**
     * Read only for the boolean resource in onStartTrialClicked.
     */
    private val appContext = context

    /**
     * PublishSubjects deliver only to current subscribers, so an event emitted before the dialog's
     * onCreate subscribes is not replayed.
     */
    val errorSubject = io.reactivex.subjects.PublishSubject.create<String>()
    val purchaseCompleteSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    val paymentOptionSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    val subscriptionDetailsSubject = io.reactivex.subjects.PublishSubject.create<SubscriptionDetails>()

    val stateLiveData = androidx.lifecycle.MutableLiveData<SubscriptionState>()
    private var activeDetails: SubscriptionDetails? = null

    init {
        loadInitialState()
    }

    /**
     * Buys the first product that observeProducts returns; on success it marks the repository
     * checked, logs that product with the event logger and emits true.
     */
    fun startPurchase() {
        billingServiceManager.observeProducts { subscriptions ->
            billingServiceManager.purchase(subscriptions[0]!!, object : PurchaseListener {
                override fun onPurchaseCancelled(productId: String) {
                    // nothing to do when the purchase is cancelled
                }

                override fun onPurchaseFailed(productId: String, errorMessage: String) {
                    errorSubject.onNext(errorMessage)
                }

                override fun onPurchaseSucceeded(purchase: IabPurchase) {
                    subscriptionRepository.markChecked()
                    val eventLogger = FacebookEventLogger()
                    subscriptions[0]?.let { eventLogger.logSubscription(it) }
                    purchaseCompleteSubject.onNext(true)
                }
            })
        }
    }

    fun onStartTrialClicked() {
        // Stored on-hold details take priority, so such a user is sent to manage the held
        // subscription instead of buying again.
        activeDetails?.let {
            subscriptionDetailsSubject.onNext(it)
        } ?: run {
            if (appContext.resources.getBoolean(R.bool.payment_option_page_when_unlocking_premium_content)) {
                paymentOptionSubject.onNext(true)
            } else {
                startPurchase()
            }
        }
    }

    private fun loadInitialState() {
        LogHub.debug("${LibraryInfo.libraryName}_DIALOG", "OnHold ${billingServiceManager.getSubscriptionDetails()}")
        val state: SubscriptionState
        // For example, an unsubscribed user with details gets ON_HOLD and activeDetails set; a
        // subscribed user, or one with no details, gets LIST and activeDetails stays null.
        if (!subscriptionRepository.isSubscribed() && billingServiceManager.getSubscriptionDetails() != null) {
            activeDetails = billingServiceManager.getSubscriptionDetails()
            state = SubscriptionState.ON_HOLD
        } else {
            state = SubscriptionState.LIST
        }
        // setValue must run on the main thread; LiveData keeps the value for observers that start
        // later.
        stateLiveData.setValue(state)
    }
}
