/*
 * Dialog that shows a sticker pack's thumbnail and a four-column grid of its stickers, then sells
 * the pack through the billing service. `newInstance` stores the pack in the arguments, and
 * `onCreateView` reads it back under the same key. `onStart` injects dependencies, takes the
 * billing service from the host activity and, once that service is connected, fetches product
 * details off the main thread. It then fills in the title and description on the main thread.
 * `showProduct` swaps the progress bar for a buy button whose tap starts the purchase; on success
 * the dialog closes and `listener` is notified.
 */
package app.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.home.HomeActivity as BaseActionBarActivity
import app.billing.android.PaywallProvider
import app.dialog.Callback
import app.scope.ui.Injector
import app.logging.LogHub
import app.resources.ResourceIds
import app.subscription.BillingService
import app.subscription.PurchaseListener
import ui.view.click.ViewClickBinder
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.button.DButton
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.NestedRecyclerView
import uk.co.valroro.widgets.sticker.pack.StickerPackData

class StickerPackDetailsDialog : DialogFragment(), StartupFlags {
    // Resolves to the companion object's class name
    val TAG = StickerPackDetailsDialog.javaClass.name
    /**
     * Invoked only after a successful purchase, right after the dialog is dismissed.
     */
    var listener: Callback? = null
    private var stickerPack: StickerPackData? = null
    @Inject
    lateinit var preferences: PaywallProvider
    /**
     * Not injected; it is assigned in `onStart` from the host activity when that activity is a
     * HomeActivity.
     */
    lateinit var subscriptionManager: BillingService

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // `requireArguments` throws if the dialog was built without arguments, so create it
        // through `newInstance`, which writes this same key.
        stickerPack = requireArguments().getParcelable<StickerPackData>("ARG_STICKER_PACK")

        val view: View
        view = layoutInflater.inflate(R.layout.sticker_pack_detail_dialog, null)

        val rv: NestedRecyclerView = view.findViewById<View>(ResourceIds.sticker_dialog_gridview) as NestedRecyclerView
        // Four columns, so a pack with 10 stickers fills three rows: 4, 4 and 2.
        rv.layoutManager = GridLayoutManager(context, 4)
        // With no pack in the arguments the grid gets no adapter and stays empty.
        stickerPack?.let { stickerPack ->
            rv.adapter = StickerPackAdapter(stickerPack)
        }

        // The thumbnail loads only when the pack, its thumbnail and the thumbnail URL are all
        // present.
        stickerPack?.let { stickerPack ->
            stickerPack.thumbnail?.url?.let {
                Glide.with(view.context)
                    .load(it)
                    .into(view.findViewById<View>(ResourceIds.sticker_pack_thumbnail) as ImageView)
            }
        }


        return view

    }

    override fun onStart() {
        super.onStart()

        // Width fills the screen and height wraps the content; this is set in `onStart` because
        // the dialog window exists by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Injection runs on every `onStart`, not once, and fills the `@Inject` fields before the
        // billing code below uses them.
        Injector.get(this).component().inject(this)

        if (activity is BaseActionBarActivity) {
            val activity = activity as BaseActionBarActivity
            subscriptionManager = activity.billingRepository
        }

        // Product lookup waits until the billing service reports a connection.
        subscriptionManager.whenConnected {
            if (stickerPack != null) {

                // The fetch runs in GlobalScope, so it is not cancelled when the dialog closes;
                // the `view?` calls below then find no view and update nothing.
                GlobalScope.launch {

                    val result = subscriptionManager.fetchProductDetails(stickerPack!!.productName)

                    // View updates must happen on the main thread, so the result is handled after
                    // switching to Dispatchers.Main.
                    withContext(Dispatchers.Main) {
                        // The first lambda handles the failure case by logging it; the second
                        // receives the product list.
                        result.fold(
                            { error ->
                                LogHub.error(TAG, error.errorMessage)
                                error.exception?.printStackTrace()
                            },
                            { products ->
                                if (products.isNotEmpty()) {
                                    // Only the first product is shown; an empty list leaves the
                                    // progress bar visible and the buy button hidden.
                                    view?.findViewById<DTextView>(ResourceIds.title)?.text = products[0].title
                                    view?.findViewById<DTextView>(ResourceIds.description_text_view)?.text =
                                        products[0].description
                                    showProduct(products[0])
                                }
                            }
                        )
                    }
                }
            }

        }
    }


    private fun showProduct(product: IabProduct) {

        // Hiding the progress bar and showing the buy button happens only after product details
        // have arrived.
        view?.findViewById<ProgressBar>(ResourceIds.progress_bar)
            ?.visibility = View.GONE
        view?.findViewById<DButton>(ResourceIds.buy_button)
            ?.visibility = View.VISIBLE

        // The label joins a fixed prefix with the product's price string as returned, with no
        // extra formatting.
        view?.findViewById<DButton>(ResourceIds.buy_button)?.text = "Buy - " + product.price

        view?.findViewById<DButton>(ResourceIds.buy_button)?.apply {

            // Each tap starts a new purchase request for this product.
            ViewClickBinder.bind(this) {
                subscriptionManager.purchase(
                    product,
                    object : PurchaseListener {
                        // Closes the dialog first and then notifies the caller through `listener`,
                        // if one is set.
                        override fun onPurchaseSucceeded(purchase: IabPurchase) {
                            dismiss()
                            listener?.execute()
                        }

                        // On failure or cancellation nothing happens: the dialog stays open and
                        // the button can be tapped again.
                        override fun onPurchaseFailed(productId: String, errorMessage: String) {
                        }

                        override fun onPurchaseCancelled(productId: String) {
                        }
                    }
                )
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Puts the pack into the arguments Bundle, so the framework can rebuild the dialog with
         * the same pack.
         */
        fun newInstance(stickerPack: StickerPackData): StickerPackDetailsDialog {

            val dialog =
                StickerPackDetailsDialog()

            val args =
                Bundle()

            args.putParcelable(
                "ARG_STICKER_PACK",
                stickerPack
            )
            dialog.arguments =
                args
            return dialog
        }
    }
}
