/*
 * Connects to Play Billing and caches product details by id; a successful setup queries the in-app
 * ids and then any subscription ids, and the price getters read only from that cache. Both
 * listeners must be set, and setProducts called, before build, because the setup callbacks use
 * them directly. Purchases start from cached details or from a one-off in-app query, and their
 * result arrives in onPurchasesUpdated. That method informs the listener, sends an analytics event
 * and can consume the purchase. The consume methods query the owned in-app purchases and consume
 * the PURCHASED ones that match a filter.
 */
package com.velvatro.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cocos.helper.RGCocosCallbackHelper;
import com.velvatro.helper.PayHelper;
import com.velvatro.helper.RGEventDotHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.function.Predicate;

/**
 * Google Play Billing for the game's in-app products: connects, caches the products' details and
 * answers their prices, runs the purchase flow and reports purchases, queries and consumes what the
 * player owns.
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    /**
     * Empty until setProducts runs.
     */
    private static String[] inAppIds = {};
    /**
     * Null means no subscription query at setup.
     */
    private static String[] subsIds = null;
    private static GoogleBillingUtil instance;

    /**
     * Product id to details, filled only by OK query results. Entries are never removed; a later
     * result for the same id replaces the earlier one.
     */
    private final Map<String, ProductDetails> details = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingClient billingClient;
    private OnPurchaseFinishedListener purchaseListener;
    private OnStartSetupFinishedListener setupListener;
    /**
     * When true, every PURCHASED purchase from the flow is consumed right after it is reported.
     */
    private boolean isAutoConsumeAsync = false;

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> purchases);

        void onPurchaseFail(int responseCode);

        void onPurchaseError();
    }

    public interface OnRequestInAppPurchasesFinished {
        void onCheckFinished(List<Purchase> purchases);
    }

    /**
     * The arrays are kept as given, so call this before build for the setup queries to use them.
     */
    public static void setProducts(String[] inAppIds, String[] subsIds) {
        GoogleBillingUtil.inAppIds = inAppIds;
        GoogleBillingUtil.subsIds = subsIds;
    }

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    public GoogleBillingUtil build(Context context) {
        // The application context keeps the client from holding an activity. Calling build again
        // replaces the client and connects anew.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        startConnection();
        return this;
    }

    public void setIsAutoConsumeAsync(boolean isAutoConsumeAsync) {
        this.isAutoConsumeAsync = isAutoConsumeAsync;
    }

    /** Called again from a timer thread after a failed setup: connects on the main thread. */
    public void reStartConnection() {
        // Needs build to have run; the ready check skips the reconnect when the client already
        // works.
        mainHandler.post(() -> {
            if (!billingClient.isReady()) {
                startConnection();
            }
        });
    }

    private void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int code = result.getResponseCode();
                Log.d(TAG, "setup finished: " + code);
                // A failed setup stops here, so no product details are queried.
                if (code != BillingResponseCode.OK) {
                    setupListener.onSetupFail(code);
                    return;
                }
                setupListener.onSetupSuccess();
                queryInventoryInApp();
                queryInventorySubs();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only reported; no reconnect is attempted here.
                setupListener.onSetupError();
            }
        });
    }

    public void queryInventoryInApp() {
        // The game is told that prices changed only when the query succeeded.
        queryDetails(Arrays.asList(inAppIds), BillingClient.ProductType.INAPP, code -> {
            if (code == BillingResponseCode.OK) {
                RGCocosCallbackHelper.onStorePriceRefreshed();
            }
        });
    }

    public void queryInventorySubs() {
        if (subsIds != null) {
            // Subscription details are only cached; nobody is notified.
            queryDetails(Arrays.asList(subsIds), BillingClient.ProductType.SUBS, code -> { });
        }
    }

    private void queryDetails(List<String> ids, String type, IntConsumer done) {
        if (!billingClient.isReady()) {
            // Not ready: done runs at once with SERVICE_DISCONNECTED and no query is made.
            done.accept(BillingResponseCode.SERVICE_DISCONNECTED);
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, found) -> {
                    // A non-OK result leaves the cache as it was, but done still receives the
                    // code.
                    if (result.getResponseCode() == BillingResponseCode.OK) {
                        for (ProductDetails d : found) {
                            details.put(d.getProductId(), d);
                        }
                    }
                    done.accept(result.getResponseCode());
                });
    }

    private ProductDetails.OneTimePurchaseOfferDetails offer(String productId) {
        ProductDetails d = details.get(productId);
        // Null for an unknown id or a product without a one-time offer, such as a subscription.
        return d == null ? null : d.getOneTimePurchaseOfferDetails();
    }

    public double getPriceVal(String productId) {
        ProductDetails.OneTimePurchaseOfferDetails o = offer(productId);
        // Micros to units: 1990000 gives 1.99; an unknown product gives 0.
        return o == null ? 0 : o.getPriceAmountMicros() / 1e6;
    }

    public double getProductOriginPriceById(String productId) {
        return getPriceVal(productId);
    }

    public String getProductPriceById(String productId) {
        ProductDetails.OneTimePurchaseOfferDetails o = offer(productId);
        return o == null ? "" : o.getFormattedPrice();
    }

    public String getCurrencyByProductId(String productId) {
        ProductDetails.OneTimePurchaseOfferDetails o = offer(productId);
        return o == null ? "" : o.getPriceCurrencyCode();
    }

    /** The store's currency: that of the first in-app product whose price is known. */
    public String getCurrencyCode() {
        // The order of inAppIds decides which product's currency is used.
        for (String id : inAppIds) {
            ProductDetails.OneTimePurchaseOfferDetails o = offer(id);
            if (o != null) {
                return o.getPriceCurrencyCode();
            }
        }
        return "";
    }

    public void purchaseInApp(Activity activity, String productId, String exchangeId, String accountId, String guid) {
        purchaseInAppWithDetail(activity, productId, exchangeId, accountId, guid);
    }

    /** Buys any store product; its details are asked for first when not known yet. */
    public void purchaseInAppWithDetail(Activity activity, String productId, String exchangeId, String accountId, String guid) {
        // A client that is not built or not ready gives onPurchaseError, with no code.
        if (billingClient == null || !billingClient.isReady()) {
            purchaseListener.onPurchaseError();
        } else if (details.containsKey(productId)) {
            launch(activity, details.get(productId), exchangeId, accountId, guid);
        } else {
            // The missing id is queried as an in-app product. If it is still absent afterwards,
            // for any query code, the listener gets ITEM_UNAVAILABLE.
            queryDetails(Collections.singletonList(productId), BillingClient.ProductType.INAPP, code -> {
                if (details.containsKey(productId)) {
                    launch(activity, details.get(productId), exchangeId, accountId, guid);
                } else {
                    purchaseListener.onPurchaseFail(BillingResponseCode.ITEM_UNAVAILABLE);
                }
            });
        }
    }

    private void launch(Activity activity, ProductDetails product, String exchangeId, String accountId, String guid) {
        // For example, exchangeId "x1" and guid "g9" give the profile id "x1|g9".
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build()))
                .setObfuscatedAccountId(accountId)
                // PayHelper reads exchangeId and guid back from the purchase in this form
                .setObfuscatedProfileId(exchangeId + "|" + guid)
                .build();
        int code = billingClient.launchBillingFlow(activity, params).getResponseCode();
        // OK here only means the flow opened; the purchase result arrives later in
        // onPurchasesUpdated.
        if (code != BillingResponseCode.OK) {
            purchaseListener.onPurchaseFail(code);
        }
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancel or error reports its own code, while an OK result with no purchases reports OK
        // as a failure.
        if (result.getResponseCode() != BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            purchaseListener.onPurchaseFail(result.getResponseCode());
            return;
        }
        purchaseListener.onPurchaseSuccess(purchases);
        // The bought product's price and ids, as the game's last Pay call gave them, go to analytics.
        PayHelper.PayInfo i = PayHelper.getInstance().getPayInfo();
        // Only the first purchase's state is checked, so a pending first purchase sends no event.
        // The values come from PayHelper, not from the purchase itself.
        if (i != null && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            RGEventDotHelper.do_ModEvent_Purchase(i.getPayPrice(), i.getPayExchangeId(), i.getPayCurrency(),
                    i.getQuantity(), i.getOrderId(), i.getPaymentEnv(), i.getPayproductid());
        }
        if (isAutoConsumeAsync) {
            for (Purchase p : purchases) {
                // Pending purchases are skipped here, so they stay unconsumed.
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    consume(p);
                }
            }
        }
    }

    public void acknowledgePurchase(Purchase purchase) {
        // The result is only logged, and a failure is not retried.
        billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                result -> Log.d(TAG, "acknowledge " + purchase.getOrderId() + ": " + result.getResponseCode()));
    }

    /** Hands the player's owned in-app purchases to the listener, or null when they can't be had. */
    public void queryPurchasesInApp(OnRequestInAppPurchasesFinished listener) {
        if (listener == null) {
            return;
        }
        if (billingClient == null || !billingClient.isReady()) {
            // The listener gets null both when the client is not ready and, below, for any non-OK
            // query result.
            listener.onCheckFinished(null);
            return;
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> listener.onCheckFinished(
                        result.getResponseCode() == BillingResponseCode.OK ? purchases : null));
    }

    public void doConsumesPurchases() {
        // Every owned PURCHASED purchase is consumed.
        consumeOwned(p -> true);
    }

    /** Consumes the owned purchase with this order id or purchase token. */
    public void doConsumeSinglePurchase(String id) {
        consumeOwned(p -> id.equals(p.getOrderId()) || id.equals(p.getPurchaseToken()));
    }

    public void consumePurchaseByProductId(String productId) {
        // Matches any owned purchase whose product list includes this id.
        consumeOwned(p -> p.getProducts().contains(productId));
    }

    private void consumeOwned(Predicate<Purchase> which) {
        queryPurchasesInApp(purchases -> {
            // A null result counts as empty, so nothing is consumed when the query fails.
            for (Purchase p : purchases == null ? Collections.<Purchase>emptyList() : purchases) {
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && which.test(p)) {
                    consume(p);
                }
            }
        });
    }

    private void consume(Purchase purchase) {
        // The outcome is only logged; a failed consume is not retried.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, token) -> Log.d(TAG, "consume " + purchase.getOrderId() + ": " + result.getResponseCode()));
    }
}
