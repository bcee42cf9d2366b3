// Stand-in for Google Play Billing's BillingClient: no store is reachable, so the store's side is
// the Store below. It answers unpaid: a purchase flow ends as canceled by the user unless a test
// overrides Store.pay(). Results arrive on the main thread, as the library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every client shares the static store, and no instance ever calls onBillingServiceDisconnected,
 * unlike the library's client when its connection to the Play service drops.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** The store's side: what it sells, what the user owns, how setup and payment end. */
    public static class Store {
        public int setupCode = BillingResponseCode.OK;
        public final Map<String, ProductDetails> products = new LinkedHashMap<>();
        public final List<Purchase> owned = new ArrayList<>();

        /** The purchase state the user's payment ends in; UNSPECIFIED_STATE: the user did not pay. */
        public int pay(Activity activity, ProductDetails product) {
            return Purchase.PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public static Store store = new Store();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the library's build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener l) {
        int code = store.setupCode;
        main.post(() -> {
            ready = code == BillingResponseCode.OK;
            l.onBillingSetupFinished(new BillingResult(code));
        });
    }

    /**
     * Answers from the store even before a connection succeeds, where the library's client gives
     * SERVICE_DISCONNECTED.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            ProductDetails d = store.products.get(p.productId);
            if (d != null && d.getProductType().equals(p.productType)) {
                found.add(d);
            }
        }
        main.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase p : store.owned) {
            ProductDetails d = store.products.get(p.getProducts().get(0));
            if (d == null || d.getProductType().equals(params.productType)) {
                found.add(p);
            }
        }
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.product;
        for (Purchase p : store.owned) {
            if (p.getProducts().contains(product.getProductId())) {
                return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }
        // Store.pay runs at once on the caller's thread, where the library opens the Play purchase
        // screen.
        int state = store.pay(activity, product);
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productIds", new JSONArray().put(product.getProductId()))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", state)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", params.accountId)
                    .put("obfuscatedProfileId", params.profileId);
            // The signature is empty, where the store signs each purchase record.
            Purchase purchase = new Purchase(json.toString(), "");
            store.owned.add(purchase);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), list));
        } catch (Exception e) {
            return new BillingResult(BillingResponseCode.ERROR);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = owned(params.purchaseToken);
        if (p != null) {
            p.acknowledged = true;
        }
        int code = p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = owned(params.purchaseToken);
        store.owned.remove(p);
        int code = p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> l.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }

    private static Purchase owned(String token) {
        for (Purchase p : store.owned) {
            if (p.getPurchaseToken().equals(token)) {
                return p;
            }
        }
        return null;
    }
}
