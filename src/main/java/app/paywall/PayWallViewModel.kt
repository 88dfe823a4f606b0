/*
 * Runs the pay wall screen. It picks the screen state when it is created, loads owned products
 * into item view models, and watches the subscription state for an active subscription. Purchase
 * results from the items, and from the subscription watcher, end up in onPurchaseSucceeded, which
 * passes at most one success on to callback. Exit choices go out through exitActions. LiveData
 * fields carry state to the screen, and trash holds the Rx subscriptions.
 */
package app.paywall

import android.content.Context
import android.os.Looper
import app.logging.LogHub
import app.message.MessagePresenter
import app.payments.PaymentsRepository
import app.subscription.BillingService
import app.subscription.LibraryInfo
import app.subscription.PurchaseListener
import app.subscription.SubscriptionRepository
import app.subscription.widget.SubscriptionViewModel
import core.disposable.DisposableHost
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchaseImpl
import uk.co.valroro.domain.paywall.PrePayWallActivity
import uk.co.valroro.model.UserState

class PayWallViewModel(
    private val context: Context,
    private val paymentsRepository: PaymentsRepository,
    private val billingServiceManager: BillingService,
    private val subscriptionRepository: SubscriptionRepository,
    private val startup: Boolean
) : ViewModel(), MessagePresenter, DisposableHost, PurchaseListener {
    /**
     * Gets true each time emitSubscriptionStatus is called. Nothing else in this class emits on
     * it.
     */
    val subscriptionSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    /**
     * Carries the exit target chosen in onContinueAsFree.
     */
    val exitActions = io.reactivex.subjects.PublishSubject.create<PayWallExitAction>()
    /**
     * Set once the first success has gone to callback, so later successes are dropped.
     */
    var purchaseNotified : Boolean = false
    var subscriptionDetails: SubscriptionDetails? = null
    /**
     * Gets the single success forwarded by onPurchaseSucceeded, if one is set.
     */
    var callback : PurchaseListener? = null
    var freeChosen : Boolean = false

    /**
     * Holds the subscription created in loadProducts, through addDisposables.
     */
    override var trash = io.reactivex.disposables.CompositeDisposable()
    override val message = MutableLiveData<MessagePresenter.Message>()
    val widgets = MutableLiveData<List<SubscriptionViewModel>>()
    val states = MutableLiveData<PayWallState>()
    val loading = MutableLiveData<Boolean>()

    /**
     * loadInitialState sets states before loading is set to false, so both have a value from the
     * start.
     */
    init{
        loadInitialState()
        this.loading.setValue(false)
    }

    fun emitSubscriptionStatus(){
        subscriptionSubject.onNext(true)
    }

    /**
     * Exits to LOGIN when the view model was made for startup, and to EXIT otherwise.
     */
    fun onContinueAsFree() {
        UserState.setContiueAsFreeChosen()
        if(startup)
            exitActions.onNext(PayWallExitAction.LOGIN)
        else
            exitActions.onNext(PayWallExitAction.EXIT)
    }

    fun canContinue() : Boolean{
        return isFreeAccessAllowed()
    }

    fun loadInitialState(){

        LogHub.debug(LibraryInfo.tag() + "_PAYWALL", "OnHold " + billingServiceManager.getSubscriptionDetails())
        // On hold means not subscribed while billing still reports subscription details. Those
        // details are kept for the on-hold screen.
        if(subscriptionRepository.isSubscribed() == false && billingServiceManager.getSubscriptionDetails() != null){
            subscriptionDetails = billingServiceManager.getSubscriptionDetails()
            states.setValue(PayWallState.ON_HOLD)
        } else {
            states.setValue(PayWallState.LIST)
        }
    }

    fun loadProducts(){
        // Builds one item view model per owned product that has a productId, with this class as
        // its purchase listener. It binds each purchase and publishes the whole list to widgets.
        billingServiceManager.whenConnected {
            billingServiceManager.observeOwnedProducts { products ->
                products.filter { it.productId != null }
                    .map { iabPurchase ->
                        SubscriptionViewModel(
                            context,
                            iabPurchase.productId!! ,
                            billingServiceManager,
                            subscriptionRepository,
                            this@PayWallViewModel)
                            .apply {
                                this.bindProduct(iabPurchase)
                            }
                    }
                    .also {
                        this@PayWallViewModel.widgets.setValue(it)
                    }
            }
        }

        // Observed on the main thread because the handler can reach loading.setValue through
        // onPurchaseSucceeded. LiveData.setValue must run on the main thread.
        val subscription = subscriptionRepository.subscriptionState
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<Boolean> {
                isSubscribed ->
                LogHub.warn(LibraryInfo.tag() + "_PAYWALL", "Subscription state : $isSubscribed")
                // An active subscription counts as a purchase unless one is in progress or the account is on hold
                if(isSubscribed && loading.getValue() != true && states.getValue() != PayWallState.ON_HOLD){
                    // Uses an empty IabPurchaseImpl because this path has no real purchase to
                    // report.
                    onPurchaseSucceeded(IabPurchaseImpl())
                }
            },
            ::onThrowable
        )
        addDisposables(subscription)
    }

    override fun onPurchaseFailed(productId: String, errorMessage: String) {
        this.loading.setValue(false)
        // Sent as a BasicError with code -1 and the billing message.
        onBasicError(BasicError(-1, errorMessage))
    }

    override fun onPurchaseSucceeded(purchase : IabPurchase) {
        this.loading.setValue(false)
        if(purchaseNotified == false){
            LogHub.debug(LibraryInfo.tag(), "PayWall notify success ${purchase.productId}")
            // markChecked runs before the flag is set and before the callback, and only on the
            // first success.
            subscriptionRepository.markChecked()
            purchaseNotified = true
            callback?.onPurchaseSucceeded(purchase)
        }
    }

    override fun onPurchaseCancelled(productId: String) {
        LogHub.debug(LibraryInfo.tag() + "_PAYWALL", "${Thread.currentThread().name} ${Looper.getMainLooper().isCurrentThread}")
        // Setting loading to true also stops the subscription watcher in loadProducts from
        // reporting a success.
        this.loading.setValue(true)
    }

    companion object {
        private val TAG = LibraryInfo.tag() + "_PayWallActivity"
    }

    /**
     * && binds tighter than ||. With startup true, the result is PrePayWallActivity.shouldShow.
     * With startup false, it is isFreeAccessAllowed.
     */
    fun isPaywallRequired() = startup && PrePayWallActivity.shouldShow(context) || startup == false && isFreeAccessAllowed()

    /**
     * Reads the freeChosen flag or the repository's free-access answer. onContinueAsFree does not
     * change freeChosen.
     */
    fun isFreeAccessAllowed() = freeChosen || paymentsRepository.hasFreeAccess()
}
