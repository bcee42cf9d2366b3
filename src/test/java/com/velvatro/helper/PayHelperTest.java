/*
 * Exercises PayHelper's purchase, price and order-recovery jobs against the static
 * BillingClient.store, whose products, owned purchases, setup code and pay outcome each test sets.
 * start() installs a default store and launches the app. setUpBilling must run after products are
 * listed, because setProducts reads them and its scripts are discarded. Results reach JS as bridge
 * scripts, and argument() unescapes their single string argument for JSON checks. Goods ids such
 * as 6 and 30 are sold as products named ap.worldbattle.product_6 and ap.worldbattle.product_30.
 */
package com.velvatro.helper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pay jobs, called on PayHelper as the JS bridge calls them, after the setup of the game's start. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    private static final String JS = "window.AppNativeJSCallback&&window.AppNativeJSCallback.";
    private final PayHelper pay = PayHelper.getInstance();

    /** A store where the player pays, ending in the given state: only tests make one. */
    private static BillingClient.Store paying(int state) {
        return new BillingClient.Store() {
            @Override
            public int pay(Activity activity, ProductDetails product) {
                return state;
            }
        };
    }

    @Before
    public void start() throws Exception {
        BillingClient.store = new BillingClient.Store();
        AppLauncher.launch();
    }

    /** As PlatformHelper.initPlatformApi does at the game's start. */
    private void setUpBilling() {
        // Loads product details and connects billing; its own scripts are dropped so that tests
        // see only what follows.
        pay.setProducts();
        scripts();
    }

    private static void sell(String id, String price, long micros, String currency) {
        BillingClient.store.products.put(id, new ProductDetails(id, BillingClient.ProductType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails(price, micros, currency)));
    }

    private static Purchase owned(String orderId, String productId, String profileId) throws Exception {
        Purchase p = new Purchase(new JSONObject().put("orderId", orderId).put("purchaseToken", "t-" + orderId)
                .put("productIds", new JSONArray().put(productId)).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .put("obfuscatedProfileId", profileId).toString(), "sig");
        BillingClient.store.owned.add(p);
        return p;
    }

    /** The scripts that reached the engine since the last look. */
    private static List<String> scripts() {
        ShadowLooper.idleMainLooper();
        List<String> seen = new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        return seen;
    }

    /** The string a callback script hands to JS, unquoted. */
    private static String argument(String script) throws Exception {
        // Cuts between the first '(' and the last ')' and parses it as a one-element JSON array,
        // which unescapes the quoted string. The script a("x\"y") gives x"y.
        String arg = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONArray("[" + arg + "]").getString(0);
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        sell("ap.worldbattle.product_6", "$5.99", 5_990_000, "USD");
        setUpBilling();

        // The goods id 6 selects ap.worldbattle.product_6 without a product id being passed.
        pay.Pay("guid-1", "player-1", "user-1", 6, "env", "6");

        List<String> js = scripts();
        assertEquals(1, js.size());
        assertEquals("GP_ERROR_CODE_" + BillingClient.BillingResponseCode.USER_CANCELED, new JSONObject(argument(js.get(0))).getString("errMsg"));
        // A cancelled payment must leave nothing owned.
        assertTrue(BillingClient.store.owned.isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedAcknowledgedAndConsumed() throws Exception {
        BillingClient.store = paying(Purchase.PurchaseState.PURCHASED);
        sell("com.topwar.gift.product_7", "$6.99", 6_990_000, "USD");
        setUpBilling();

        // The product id is passed directly here instead of coming from the goods id.
        pay.PayWithProductId("guid-1", "player-1", "user-1", 7, "com.topwar.gift.product_7", "env", "7");

        List<String> js = scripts();
        assertTrue(js.get(0).startsWith(JS + "js_PayCallBack("));
        JSONObject result = new JSONObject(argument(js.get(0)));
        Purchase bought = BillingClient.store.owned.get(0);
        assertEquals(1, result.getInt("result"));
        assertEquals(bought.getOrderId(), result.getString("channelOrderId"));
        // The player id is reported back as exchangeId.
        assertEquals("player-1", result.getString("exchangeId"));
        assertEquals("guid-1", result.getString("guid"));
        // The purchase was acknowledged before the callback reached JS.
        assertTrue(bought.isAcknowledged());

        // Consuming by order id removes the purchase from the store.
        pay.consumeOneGoods(bought.getOrderId());
        scripts();
        assertTrue(BillingClient.store.owned.isEmpty());
    }

    @Test
    public void pendingPurchaseOpensTheMessageBox() {
        BillingClient.store = paying(Purchase.PurchaseState.PENDING);
        sell("ap.worldbattle.product_6", "$5.99", 5_990_000, "USD");
        setUpBilling();

        pay.Pay("guid-1", "player-1", "user-1", 6, "env", "6");

        // A pending payment sends no pay callback and only opens the app_pay_009 message box.
        assertEquals(singletonList(JS + "js_openMsgBox(\"system_131845\",\"app_pay_009\");"), scripts());
    }

    @Test
    public void pricesAndCurrencyAfterRefresh() {
        setUpBilling();
        // No product is sold yet, so this is the position before any store currency is known.
        assertEquals("left", pay.getPriceCodePos());

        sell("ap.worldbattle.product_30", "29,99 €", 29_990_000, "EUR");
        pay.refreshPrices();

        assertEquals(singletonList(JS + "js_onStorePriceRefreshed()"), scripts());
        assertEquals("29,99 €", pay.getPriceById("30"));
        // 29,990,000 micros divided by 1,000,000 gives 29.99, written with a dot whatever the
        // store's formatting.
        assertEquals("29.99", pay.getPriceValById("30"));
        assertEquals("EUR", pay.getCurrencyByGoodsId("ap.worldbattle.product_30"));
        assertEquals("EUR", pay.getCurrencyCode());
        assertEquals("€", pay.getStoreCurrencySign());
        // The expected rate is the price 29.99 divided by 30.
        assertEquals(29.99f / 30, pay.getPriceValRate(), 1e-6);
        // The euro sign comes after the amount in "29,99 €", so the currency position flips to
        // right.
        assertEquals("right", pay.getPriceCodePos());
    }

    @Test
    public void ownedOrdersAreResentRedeemedAndChecked() throws Exception {
        sell("ap.worldbattle.product_6", "$5.99", 5_990_000, "USD");
        // An unconsumed purchase with a player|guid profile is an order lost before delivery. The
        // second purchase has no profile and a .rew product id.
        owned("GPA.lost", "ap.worldbattle.product_6", "player-1|guid-1");
        owned("GPA.gift", "com.topwar.playpoint.product_1.rew", null);
        setUpBilling();

        pay.Pay("guid-2", "player-1", "user-1", 6, "env", "6");

        List<String> js = scripts();
        // Paying again for product_6 fails as ITEM_ALREADY_OWNED and triggers the recovery that
        // the next scripts show.
        assertEquals("GP_ERROR_CODE_" + BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, new JSONObject(argument(js.get(0))).getString("errMsg"));
        assertTrue(js.get(1).startsWith(JS + "js_payResendListCallBack("));
        JSONArray lost = new JSONArray(argument(js.get(1)));
        assertEquals(1, lost.length());
        assertEquals("GPA.lost", lost.getJSONObject(0).getString("channelOrderId"));
        assertEquals("guid-1", lost.getJSONObject(0).getString("guid"));
        // Only GPA.lost is resent. The list of order ids to check is URL-encoded: ["GPA.lost"]
        // becomes %5B%22GPA.lost%22%5D.
        assertEquals(JS + "js_checkConsumedOrders(\"%5B%22GPA.lost%22%5D\");", js.get(2));

        pay.checkRedeemOrders();
        js = scripts();
        assertTrue(js.get(0).startsWith(JS + "js_giftRedeemCallBack("));
        assertTrue(js.get(0).contains("com.topwar.playpoint.product_1.rew"));
        // The redeem callback holds the gift product only, not the lost order sent on the resend
        // list.
        assertFalse(js.get(0).contains("GPA.lost"));

        assertEquals(0, pay.getOrderListSize());
        // With an order count of 0, asking for it also tells JS to handle lost orders.
        assertEquals(singletonList(JS + "js_handleLostOrder()"), scripts());
    }

    @Test
    public void failedSetupFailsPurchasesAndRetries() throws Exception {
        BillingClient.store.setupCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        setUpBilling();

        pay.Pay("guid-1", "player-1", "user-1", 6, "env", "6");
        // Billing failed to set up, so the purchase fails immediately without opening a payment.
        assertEquals("GP_ERROR_SERVICE_NOT_SETUP", new JSONObject(argument(scripts().get(0))).getString("errMsg"));

        BillingClient.store.setupCode = BillingClient.BillingResponseCode.OK;
        // The setup is retried on a timer. Waiting 5.5 s with setup now OK lets the retry succeed
        // and refresh prices.
        Thread.sleep(5500);
        assertEquals(singletonList(JS + "js_onStorePriceRefreshed()"), scripts());
    }
}
