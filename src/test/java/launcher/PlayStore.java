// Stands in for the phone's Play Store (Google Play Billing's side on the device): its catalogue holds
// only the products that a test has put in it, and it holds NO purchases (the account is unpaid) until a
// test's own call pays for the purchase flow that the app launched (or says that the account bought a product earlier). BillingClientShadow answers the
// app's billing client from it.
package launcher;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and shared by every test in the JVM. The class lock guards it: the
 * synchronized static methods and the block in pay both take it. clear resets it between tests.
 */
public final class PlayStore {

    /**
     * Keyed by sku in insertion order; adding a sku again replaces its details.
     */
    static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    /** Purchases by token, each with its product's type. */
    static final Map<String, Purchase> purchases = new LinkedHashMap<>();
    /**
     * Kept parallel to purchases under the same token; owned filters by it, and consume removes
     * from both maps.
     */
    static final Map<String, String> purchaseTypes = new LinkedHashMap<>();
    /**
     * flowListener and flowProduct are set together by launched when a purchase flow starts. pay
     * reads and clears both, so each launch can be paid once.
     */
    static PurchasesUpdatedListener flowListener;
    static SkuDetails flowProduct;

    /** Puts a product in the store's catalogue; [type] is BillingClient.SkuType.SUBS or INAPP. */
    public static synchronized SkuDetails add(String sku, String type, String title, String price, long priceMicros) {
        // Builds the JSON that SkuDetails parses. The currency is always GBP, and only
        // subscriptions get a subscriptionPeriod, of one month (P1M). For example, add("gold",
        // SUBS, "Gold", "£1.99", 1990000) stores price_amount_micros 1990000, i.e. £1.99.
        try {
            JSONObject json = new JSONObject().put("productId", sku).put("type", type).put("title", title)
                    .put("description", title).put("price", price).put("price_amount_micros", priceMicros)
                    .put("price_currency_code", "GBP");
            if (BillingClient.SkuType.SUBS.equals(type)) json.put("subscriptionPeriod", "P1M");
            SkuDetails details = new SkuDetails(json.toString());
            catalogue.put(sku, details);
            return details;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user pays in the purchase flow that the app launched last: the store records the purchase and tells the app's billing client. */
    public static Purchase pay() {
        // The store changes and the clearing of the pending flow happen under the lock; the app's
        // listener runs after it is released. A second pay without a new launch therefore throws.
        PurchasesUpdatedListener listener;
        Purchase purchase;
        synchronized (PlayStore.class) {
            if (flowProduct == null) throw new IllegalStateException("the app launched no purchase flow");
            // The token is made unique by the clock, e.g. "token-gold-123456789". A fresh payment
            // is recorded unacknowledged until the app acknowledges it.
            purchase = purchase(flowProduct, "token-" + flowProduct.getSku() + "-" + System.nanoTime(), false);
            purchases.put(purchase.getPurchaseToken(), purchase);
            purchaseTypes.put(purchase.getPurchaseToken(), flowProduct.getType());
            listener = flowListener;
            flowProduct = null;
            flowListener = null;
        }
        // The listener gets response code OK and a mutable one-element list holding the new
        // purchase.
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                new ArrayList<>(Collections.singletonList(purchase)));
        return purchase;
    }

    /** A test's own input: the account bought [sku] (a catalogue product) earlier, so the store holds its purchase, acknowledged. */
    public static synchronized Purchase bought(String sku) {
        // Needs no launched flow and leaves any pending one untouched; the purchase is recorded
        // already acknowledged.
        SkuDetails product = catalogue.get(sku);
        Purchase purchase = purchase(product, "token-" + sku + "-" + System.nanoTime(), true);
        purchases.put(purchase.getPurchaseToken(), purchase);
        purchaseTypes.put(purchase.getPurchaseToken(), product.getType());
        return purchase;
    }

    /** Empties the catalogue and the purchases (the account is unpaid again). */
    public static synchronized void clear() {
        catalogue.clear();
        purchases.clear();
        purchaseTypes.clear();
        flowListener = null;
        flowProduct = null;
    }

    /**
     * Returns matches in the order of skus. Unknown skus and products of another type are skipped,
     * so no match gives an empty list.
     */
    static synchronized List<SkuDetails> details(List<String> skus, String type) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails d = catalogue.get(sku);
            if (d != null && d.getType().equals(type)) found.add(d);
        }
        return found;
    }

    /**
     * Returns purchases in the order they were made, keeping only those whose recorded type equals
     * type.
     */
    static synchronized List<Purchase> owned(String type) {
        List<Purchase> owned = new ArrayList<>();
        for (Map.Entry<String, Purchase> e : purchases.entrySet())
            if (type.equals(purchaseTypes.get(e.getKey()))) owned.add(e.getValue());
        return owned;
    }

    /**
     * Rebuilds the purchase with acknowledged true under the same token. purchase() reads the
     * clock again, so purchaseTime changes too. An unknown token returns false and changes
     * nothing.
     */
    static synchronized boolean acknowledge(String token) {
        Purchase p = purchases.get(token);
        if (p == null) return false;
        purchases.put(token, purchase(catalogue.get(p.getSkus().get(0)), token, true));
        return true;
    }

    /**
     * Removes the token from both maps. It returns true only if a purchase existed, so consuming
     * the same token twice gives true, then false.
     */
    static synchronized boolean consume(String token) {
        purchaseTypes.remove(token);
        return purchases.remove(token) != null;
    }

    static synchronized void launched(PurchasesUpdatedListener listener, SkuDetails product) {
        flowListener = listener;
        flowProduct = product;
    }

    /**
     * Every purchase has purchaseState 0, autoRenewing true, orderId "GPA." plus the token, and
     * the literal signature "signature".
     */
    private static Purchase purchase(SkuDetails product, String token, boolean acknowledged) {
        try {
            String json = new JSONObject().put("orderId", "GPA." + token).put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                    .put("productId", product.getSku()).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).put("acknowledged", acknowledged).put("autoRenewing", true).toString();
            return new Purchase(json, "signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private PlayStore() {}
}
