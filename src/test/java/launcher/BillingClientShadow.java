// Stands in for the device's Play Store behind the app's Google Play Billing client: the builder that
// AndroidBillingRepository uses builds a client (Client below) that connects, lists the products in launcher.PlayStore's
// catalogue, answers with the purchases recorded there (none unless a test paid: unpaid), and a launched
// purchase flow completes only when a test calls PlayStore.pay(). Registered for every test in
// robolectric.properties.
package launcher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Implements;

/**
 * Robolectric replaces the builder's build() with the one below wherever this shadow is
 * registered, so the app gets a Client.
 */
@Implements(BillingClient.Builder.class)
public class BillingClientShadow {

    /**
     * Robolectric fills this with the builder being shadowed, which holds what the app set on it.
     */
    @RealObject
    private BillingClient.Builder builder;

    @Implementation
    protected BillingClient build() {
        // Reads the builder's zzd field by reflection and uses it as the purchases-updated
        // listener.
        PurchasesUpdatedListener listener = ReflectionHelpers.getField(builder, "zzd");
        // With no listener set, build throws instead of returning a client that could not report
        // purchases.
        if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        return new Client(listener);
    }

    /**
     * A result carrying only a response code, with no debug message.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Turns PlayStore's boolean answers into codes: true gives OK and false gives ITEM_NOT_OWNED.
     */
    private static BillingResult ok(boolean ok) {
        return result(ok ? BillingClient.BillingResponseCode.OK : BillingClient.BillingResponseCode.ITEM_NOT_OWNED);
    }

    /** The billing client as the Play Store on the phone answers it, from launcher.PlayStore. */
    static final class Client extends BillingClient {
        /**
         * Passed to PlayStore when a purchase flow is launched, so a later PlayStore.pay can
         * report the purchase through it.
         */
        private final PurchasesUpdatedListener listener;
        /**
         * volatile so that a state change on one thread is seen by isReady and getConnectionState
         * on another.
         */
        private volatile boolean ready;

        Client(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            // Ready is set at once, but the setup callback is posted to the main looper, so it
            // runs only when the test idles that looper.
            ready = true;
            new Handler(Looper.getMainLooper()).post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public int getConnectionState() {
            return ready ? ConnectionState.CONNECTED : ConnectionState.CLOSED;
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        /**
         * Every feature is reported as supported.
         */
        @Override
        public BillingResult isFeatureSupported(String feature) {
            return result(BillingResponseCode.OK);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener response) {
            // Answers at once on the calling thread, with PlayStore's details for the requested
            // SKUs and type.
            response.onSkuDetailsResponse(result(BillingResponseCode.OK), PlayStore.details(params.getSkusList(), params.getSkuType()));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String type) {
            // Both purchase queries read the same PlayStore record on the calling thread, so a
            // purchase a test paid for appears in either.
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK), PlayStore.owned(type));
        }

        @Override
        public void queryPurchasesAsync(String type, PurchasesResponseListener response) {
            response.onQueryPurchasesResponse(result(BillingResponseCode.OK), PlayStore.owned(type));
        }

        @Override
        public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener response) {
            // Purchase history always answers FEATURE_NOT_SUPPORTED with a null list.
            response.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // Only the first entry of the params' zzj() list goes to PlayStore. The call returns
            // OK at once, and the outcome comes later through the listener.
            PlayStore.launched(listener, params.zzj().get(0));
            return result(BillingResponseCode.OK);
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener response) {
            // Price change confirmations always answer FEATURE_NOT_SUPPORTED.
            response.onPriceChangeConfirmationResult(result(BillingResponseCode.FEATURE_NOT_SUPPORTED));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener response) {
            // OK when PlayStore.acknowledge returns true for the token, and ITEM_NOT_OWNED
            // otherwise.
            response.onAcknowledgePurchaseResponse(ok(PlayStore.acknowledge(params.getPurchaseToken())));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener response) {
            // The consume answer passes the purchase token back along with the result.
            response.onConsumeResponse(ok(PlayStore.consume(params.getPurchaseToken())), params.getPurchaseToken());
        }
    }
}
