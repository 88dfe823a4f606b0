/*
 * Shows a subscribe dialog to users without an active subscription and sends its single button to
 * whatever action the view model picks. The launcher builds the fragment with a billing service,
 * which the lazily created SubscriptionViewModel receives through a factory. onCreate must inject
 * subscriptionRepository before viewModel is first read, because the factory uses it, and then it
 * subscribes to the view model's four subjects. onCreateDialog inflates the layout and observes
 * stateLiveData, which recolours the button and shows or hides the error view. onResume closes the
 * dialog once the repository reports a subscription.
 */
package app.paywall

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Toast
import app.util.setGone
import app.util.setVisible
import app.scope.ui.ComponentProvider
import app.scope.ui.ViewModelFactory
import app.refresh.UiRefreshListener
import app.logging.LogHub
import app.media.picker.PickerRequestCode
import app.mediaplayer.notify.ErrorPresenter
import app.subscription.BillingService
import app.subscription.LibraryInfo
import app.subscription.SubscriptionRepository
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer
import javax.inject.Inject
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import uk.co.valroro.gifting4women.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class NoSubscriptionDialog(billingServiceManager: BillingService) : DialogFragment() {

    /**
     * Filled by component.inject in onCreate, so every use, including the viewModel factory, must
     * come after that call.
     */
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    private lateinit var startTrial: Button
    private lateinit var subscriptionError: View

    /**
     * Holds the four subject subscriptions made in onCreate and is cleared in onDestroy, so
     * handlers stop running once the fragment is destroyed.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * On first access the factory runs, which needs requireContext and the injected repository;
     * ViewModelProviders then returns the same instance for this fragment on later accesses.
     */
    val viewModel: SubscriptionViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            SubscriptionViewModel(requireContext(), subscriptionRepository, billingServiceManager)
        }).get(SubscriptionViewModel::class.java)
    }

    /**
     * Kept as a field so that onDestroyView can remove this same observer instance.
     */
    private val stateObserver = Observer<SubscriptionState> { applyState(it) }

    companion object LAUNCHER {
        fun show(activity: FragmentActivity, billingServiceManager: BillingService) {
            NoSubscriptionDialog(billingServiceManager).show(activity.supportFragmentManager, "NO_SUB")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The parent is null because AlertDialog attaches the view itself through setView.
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_subscribe, null)

        startTrial = view.findViewById<View>(R.id.buttonStartTrial) as Button
        // The !! makes a missing subscription_error view fail here rather than later inside
        // applyState.
        subscriptionError = view.findViewById(R.id.subscription_error)!!

        val builder = AlertDialog.Builder(context)
        builder.setView(view)

        startTrial.setOnClickListener { viewModel.onStartTrialClicked() }

        val dialog = builder.create()
        // Registered after both views are bound, because the view model already set its state in
        // init and the observer receives it once the fragment starts.
        viewModel.stateLiveData.observe(this, stateObserver)

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()
        val component = ComponentProvider.get(activity).component()
        component.inject(this)

        // onDestroyView checks this flag before it clears the dismiss message.
        retainInstance = true

        // Each subject goes to one handler: purchase completion, error text, payment option page
        // and on-hold details.
        disposables.addAll(
            viewModel.purchaseCompleteSubject.subscribe(::subscribeSuccessful),
            viewModel.errorSubject.subscribe(::onError),
            viewModel.paymentOptionSubject.subscribe(::openSubscriptionList),
            viewModel.subscriptionDetailsSubject.subscribe(::openSubscriptionDetails)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onDestroyView() {
        // With a retained instance, clearing the dismiss message means tearing down the dialog
        // view sends no dismiss.
        if (getDialog() != null && retainInstance) {
            getDialog()!!.setDismissMessage(null)
        }
        // Removed by hand because the observer's owner is the fragment, not its view.
        viewModel.stateLiveData.removeObserver(stateObserver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        LogHub.debug(
            "${LibraryInfo.libraryName + "_NoSub"}",
            "Is now subscribed: ${subscriptionRepository.isSubscribed()}"
        )
        // After the user returns from the store or the purchase screen, a subscription the
        // repository now reports closes the dialog.
        if (subscriptionRepository.isSubscribed()) {
            dismiss()
        }
    }

    fun onError(errorMessage: String) {
        ErrorPresenter(activity).showErrorMessage(errorMessage)
    }

    /**
     * Opens the store's subscription management page, filling sku and package from the held
     * details emitted by onStartTrialClicked.
     */
    private fun openSubscriptionDetails(activeHold: SubscriptionDetails) {
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=${activeHold.subscriptionId}&package=${activeHold.packageName}")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * The Boolean is ignored: any emission opens PurchaseActivityV2 with the subscription page
     * code's ordinal and closes this dialog.
     */
    private fun openSubscriptionList(show: Boolean) {
        startActivityForResult(Intent(context, PurchaseActivityV2::class.java), PickerRequestCode.SUBSCRIPTION_PAGE_REQUEST.ordinal)
        dismiss()
    }

    /**
     * Runs only while attached: it toasts, asks a UiRefreshListener activity to refresh, then
     * dismisses; otherwise it only logs.
     */
    private fun subscribeSuccessful(success: Boolean) {
        activity?.run {
            Toast.makeText(this, getString(R.string.resub_page_payment_successful_message), Toast.LENGTH_SHORT).show()
            if (this is UiRefreshListener) {
                this.refreshUi()
            }
            dismiss()
        } ?: LogHub.error("NoSubscriptionDialogV2", "onPurchaseComplete() Activity is null WTF")
    }

    /**
     * Each branch sets colour, text colour, label and error visibility, so switching states leaves
     * no styling from the previous state.
     */
    private fun applyState(state: SubscriptionState) {
        when (state) {
            SubscriptionState.ON_HOLD -> {
                // red button
                startTrial.backgroundColor = requireContext().getColor(R.color.fixed_color_red_strong)
                startTrial.textColor = requireContext().getColor(R.color.fixed_color_white)
                startTrial.setText(R.string.dialog_no_subscription_fix)
                subscriptionError.setVisible()
            }
            SubscriptionState.LIST -> {
                startTrial.backgroundColor = requireContext().getColor(R.color.ref_dialog_button_background)
                startTrial.textColor = requireContext().getColor(R.color.ref_dialog_button_text)
                startTrial.setText(R.string.dialog_no_subscription_start)
                subscriptionError.setGone()
            }
        }
    }
}
