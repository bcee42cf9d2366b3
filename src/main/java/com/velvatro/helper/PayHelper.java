/*
 * Bridges Google Play Billing, through one shared GoogleBillingUtil instance, to the game layer
 * reached via RGCocosCallbackHelper. setProducts must run first: it registers the product IDs,
 * builds GPPay with a purchase listener and a setup listener that retries the connection, and
 * switches off the wrapper's async auto consume; only refreshPrices tolerates GPPay being null.
 * Purchases started by Pay or PayWithProductId come back through RGPurchaseFinishedListener, which
 * sends a JSON result string to PayCallBack. The order-check methods query owned purchases
 * asynchronously and split them into reward products (ID containing "rew" plus one of the two
 * reward prefixes) and all other products, reporting each group to a different callback.
 */
package com.velvatro.helper;

import android.content.Intent;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cocos.helper.RGCocosCallbackHelper;
import com.velvatro.billing.GoogleBillingUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through getInstance; the purchase listener calls back into that
 * instance for checkLostOrders.
 */
public class PayHelper{
    private List<String> needconsumeOrders;
    private List<String> consumedOrders;
    public static final boolean NeedChoosePay = false;
    /**
     * Shared billing wrapper, null until setProducts has run; the listeners and all query and
     * consume methods read it from here.
     */
    public static GoogleBillingUtil GPPay;
    /**
     * Details of the latest purchase request, replaced on each Pay or PayWithProductId call and
     * exposed through getPayInfo.
     */
    private PayInfo payInfo;
    public PayInfo getPayInfo(){
        return payInfo;
    }
    private static PayHelper _instance;
    /**
     * Sent as pay_method in each successful result and each recovered order JSON.
     */
    private static final String CHANNEL_GOOGLE = "googleplay";
    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static PayHelper getInstance() {
        if (_instance == null) {
            _instance = new PayHelper();
        }
        return _instance;
    }

    /**
     * Snapshot of one purchase request. Pay and PayWithProductId fill payExchangeId with the
     * player id and orderId with the user id, pass "1" as quantity, and read payPrice and
     * payCurrency from the store just before the purchase starts.
     */
    public class PayInfo
    {
        String payPrice;
        String payExchangeId;
        String payCurrency;
        String quantity;
        String orderId;
        String paymentEnv;
        int payproductid;
        PayInfo(String payPrice,String payExchangeId,String payCurrency,String quantity,String orderId,String paymentEnv,int payproductid)
        {
            this.payPrice=payPrice;
            this.payExchangeId=payExchangeId;
            this.payCurrency=payCurrency;
            this.quantity=quantity;
            this.orderId=orderId;
            this.paymentEnv=paymentEnv;
            this.payproductid=payproductid;
        }
        public String getPayPrice(){return payPrice;};
        public String getPayExchangeId(){return payExchangeId;};
        public String getPayCurrency(){return payCurrency;};
        public String getQuantity(){return quantity;};
        public String getOrderId(){return orderId;};
        public String getPaymentEnv(){return paymentEnv;};
        public int getPayproductid(){return payproductid;};
    }

            /**
             * Retries the billing connection: each retryable failure or error schedules a single
             * reconnect attempt 5 seconds later, and success or a non-retryable code cancels any
             * attempt still pending.
             */
            public class RGStartSetUpListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

                /**
                 * Pending one-shot reconnect timer, or null when none is scheduled; keeping it
                 * lets a later failure or a success cancel the earlier attempt.
                 */
                private Timer _setupTimer = null;

                @Override
                public void onSetupSuccess() {
                    stopSetupLoop();
                }

                /**
                 * Only the four service or billing availability codes are treated as transient and
                 * retried; any other code stops retrying.
                 */
                @Override
                public void onSetupFail(int responseCode) {
                    // GP启动失败，返回错误码
                    if (responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT ||
                        responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
                        responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ||
                        responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        //重启gp服务
                        startSetupLoop();
                    } else {
                        stopSetupLoop();
                    }
                }

                /**
                 * No response code is available here, so the failure is always treated as
                 * transient and retried.
                 */
                @Override
                public void onSetupError() {
                    //GP启动失败，但未能返回错误码
                    startSetupLoop();
                }

                /**
                 * Cancels any earlier timer first so at most one reconnect is pending at a time;
                 * schedule with a single delay runs the task once, on the Timer's own thread
                 * rather than the UI thread.
                 */
                private void startSetupLoop() {
                    try {
                        stopSetupLoop();
                        _setupTimer = new Timer();
                        _setupTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                GPPay.reStartConnection();
                            }
                        }, 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * Does nothing when no timer is pending; cancel also ends the Timer thread and a
                 * cancelled Timer cannot be reused, which is why startSetupLoop creates a new
                 * Timer for each attempt.
                 */
                private void stopSetupLoop() {
                    try {
                        if (_setupTimer != null) {
                            _setupTimer.cancel();
                            _setupTimer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Turns billing results into the JSON string passed to
             * RGCocosCallbackHelper.PayCallBack: result 1 with the signed purchase data on
             * success, result 0 with an errMsg on failure.
             */
            public class RGPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

                @Override
                public void onPurchaseSuccess(List<Purchase> purchases){
                    Log.e("RGPurchaseFinished", "onPurchaseSuccess!!!!!!!!");
                    String purchaseInfo = "";
                    try {
                        Purchase purchase = purchases.get(0);
                        JSONObject jsonPayResult = new JSONObject();
                        jsonPayResult.put("result", 1);
                        jsonPayResult.put("pay_method", CHANNEL_GOOGLE);
                        // Each double quote in the purchase JSON gets a backslash before it, e.g.
                        // {"k":1} becomes {\"k\":1}; the JSONObject serializer then escapes both
                        // characters again.
                        jsonPayResult.put("signData", purchase.getOriginalJson().replaceAll("\"", "\\\\\""));
                        jsonPayResult.put("signature", purchase.getSignature());
                        jsonPayResult.put("channelOrderId", purchase.getOrderId());
                        jsonPayResult.put("errMsg", "");
                        String ExchangeTokenId = "";
                        String guid="";
                        AccountIdentifiers AccountId = purchase.getAccountIdentifiers();
                        if (AccountId != null)
                        {
                            ExchangeTokenId = AccountId.getObfuscatedProfileId();
                            if(ExchangeTokenId != null && !ExchangeTokenId.isEmpty())
                            {
                                // 格式: exchangeId|guid
                                if (ExchangeTokenId.contains("|"))
                                {
                                    // Limit 2 splits only at the first pipe: "E7|abc" gives
                                    // exchangeId "E7" and guid "abc", "E7|a|b" gives guid "a|b",
                                    // and an id with no pipe is used whole with an empty guid.
                                    String[] parts = ExchangeTokenId.split("\\|",2);
                                    ExchangeTokenId = parts[0];
                                    guid = parts[1];
                                }
                            }
                            else
                            {
                                ExchangeTokenId = "";
                            }
                        }
                        jsonPayResult.put("exchangeId", ExchangeTokenId);
                        jsonPayResult.put("guid", guid);
                        purchaseInfo = jsonPayResult.toString();
                        // A completed purchase is only acknowledged here when needed; it is not
                        // consumed, which is left to the consume methods of this class.
                        int purchaseState = purchase.getPurchaseState();
                        if(purchaseState == Purchase.PurchaseState.PURCHASED)
                        {
                            if(!purchase.isAcknowledged())
                                GPPay.acknowledgePurchase(purchase);
                        }
                        else if(purchaseState == Purchase.PurchaseState.PENDING)
                        {
                            // A pending purchase shows a message box and returns without calling
                            // PayCallBack; any other state, including unspecified, falls through
                            // and is reported with result 1.
                            Log.i("pay","Purchase pending,need to check");
                            RGCocosCallbackHelper.openGameMsgBox("system_131845", "app_pay_009");
                            return;
                        }
                    } catch (Exception e) {
                    }
                    RGCocosCallbackHelper.PayCallBack(purchaseInfo);
                }

                /**
                 * ITEM_ALREADY_OWNED starts the asynchronous owned-purchase check so the earlier
                 * order can be resent, while this failure is still reported to the game at once.
                 * errMsg carries the raw code, e.g. code 3 gives "GP_ERROR_CODE_3".
                 */
                @Override
                public void onPurchaseFail(int responseCode) {
                    Log.e("RGPurchaseFinished", "onPurchaseFail!!!!!!!!" + responseCode);
                    if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        PayHelper.getInstance().checkLostOrders();
                    }
                    String purchaseInfo = "";
                    try {
                        JSONObject jsonPayResult = new JSONObject();
                        jsonPayResult.put("result", 0);
                        jsonPayResult.put("errMsg", "GP_ERROR_CODE_" + responseCode);
                        purchaseInfo = jsonPayResult.toString();
                    } catch (Exception e) {

                    }
                    // 回调支付失败
                    RGCocosCallbackHelper.PayCallBack(purchaseInfo);
                    return;
                }

                /**
                 * Same failure shape as onPurchaseFail, but with a fixed errMsg and no lost-order
                 * check.
                 */
                @Override
                public void onPurchaseError() {
                    String purchaseInfo = "";
                    try {
                        JSONObject jsonPayResult = new JSONObject();
                        jsonPayResult.put("result", 0);
                        jsonPayResult.put("errMsg", "GP_ERROR_SERVICE_NOT_SETUP");
                        purchaseInfo = jsonPayResult.toString();
                    } catch (Exception e) {

                    }
                    // 回调支付失败
                    RGCocosCallbackHelper.PayCallBack(purchaseInfo);
                    Log.e("RGPurchaseFinished", "onPurchaseError!!!!!!!!");
                }
            }


    /**
     * Must run before any other method that uses GPPay. Registers every product ID, both the
     * numbered catalog ones and the reward ones that the order checks filter by prefix, then
     * builds the shared billing instance with both listeners.
     */
    public void setProducts() {
// 支持的商品ID
        String AllProductIds[] = {
                "ap.worldbattle.product_1",
                "ap.worldbattle.product_3",
                "ap.worldbattle.product_6",
                "ap.worldbattle.product_8",
                "ap.worldbattle.product_12",
                "ap.worldbattle.product_18",
                "ap.worldbattle.product_25",
                "ap.worldbattle.product_30",
                "ap.worldbattle.product_50",
                "ap.worldbattle.product_60",
                "ap.worldbattle.product_68",
                "ap.worldbattle.product_88",
                "ap.worldbattle.product_98",
                "ap.worldbattle.product_128",
                "ap.worldbattle.product_188",
                "ap.worldbattle.product_298",
                "ap.worldbattle.product_318",
                "ap.worldbattle.product_328",
                "ap.worldbattle.product_588",
                "ap.worldbattle.product_618",
                "ap.worldbattle.product_388",
                "ap.worldbattle.product_480",
                "ap.worldbattle.product_648",
                "com.topwar.playpoint.product_1.rew",
                "com.topwar.playpoint.product_2.rew",
                "com.topwar.playpoint.product_3.rew",
                "com.topwar.playpoint.product_4.rew",
                "com.topwar.playpoint.product_5.rew",
                "com.topwar.playpoint.product_6.rew",
                "com.topwar.playpoint.product_7.rew",
                "com.topwar.playpoint.product_8.rew",
                "com.topwar.levelup.product_1.rew",
                "com.topwar.levelup.product_2.rew",
                "com.topwar.levelup.product_3.rew"
        };
        GoogleBillingUtil.setProducts(AllProductIds, null);
        PayHelper.GPPay = GoogleBillingUtil.getInstance()
                // 设置订单回调
                .setOnPurchaseFinishedListener(new PayHelper.RGPurchaseFinishedListener())
                // 设置初始化回调
                .setOnStartSetupFinishedListener(new PayHelper.RGStartSetUpListener())
                // 初始化
                .build(MelraTixHelper.getContext());
        // Disables the wrapper's async auto consume, so purchases are consumed through the consume
        // methods of this class.
        PayHelper.GPPay.setIsAutoConsumeAsync(false);
    }

    //向GP更新商品信息
    public void refreshPrices() {
        // The only method here that returns quietly when setProducts has not run yet.
        if (null == GPPay)
            return;
        GPPay.queryInventoryInApp();
        GPPay.queryInventorySubs();
        // A null listener means the purchase query result is not reported back here.
        GPPay.queryPurchasesInApp(null);
    }

    //安卓购买
    public void Pay(String CustomerOrderID, String playerid, String userId, int payproductid, String paymentEnv, String productIndex) {
        // Numeric ids map to catalog ids by prefix, e.g. payproductid 30 gives
        // "ap.worldbattle.product_30"; the price is captured before the purchase flow starts and
        // kept in payInfo with the currency code.
        String PayPriceByGP = String.valueOf(GPPay.getPriceVal("ap.worldbattle.product_" + payproductid));
        String pay_cur = GPPay.getCurrencyCode();
        // Argument order follows the PayInfo constructor: playerid becomes payExchangeId and
        // userId becomes orderId.
        payInfo = new PayInfo(PayPriceByGP, playerid, pay_cur, "1", userId, paymentEnv, payproductid);
        GPPay.purchaseInApp(MelraTixHelper.getCurrentActivity(), "ap.worldbattle.product_" + payproductid, playerid, userId, CustomerOrderID);
    }

    /**
     * Same flow as Pay but with a full product ID, so any registered product, reward ones
     * included, can be bought; payproductid is only stored in payInfo.
     */
    public void PayWithProductId(String CustomerOrderID, String playerid, String userId, int payproductid, String productId, String paymentEnv, String productIndex) {
        String PayPriceByGP = String.valueOf(GPPay.getPriceVal(productId));
        String pay_cur = GPPay.getCurrencyCode();
        payInfo = new PayInfo(PayPriceByGP, playerid, pay_cur, "1", userId, paymentEnv, payproductid);
        GPPay.purchaseInAppWithDetail(MelraTixHelper.getCurrentActivity(), productId, playerid, userId, CustomerOrderID);
    }

    //安卓支付onActivityResult
    public static void rg_onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public String getCurrencyCode() {
        return GPPay.getCurrencyCode();
    }


    //GP商品查询价格字串
    public String getPriceById(String productNum) {
        // productNum is appended to the catalog prefix, as in Pay; getPriceValById does the same
        // and returns the numeric price as text, e.g. 4.99 gives "4.99".
        String productId = "ap.worldbattle.product_" + productNum;
        return GPPay.getProductPriceById(productId);
    }

    //GP商品查询价格数值
    public String getPriceValById(String productNum) {
        String productId = "ap.worldbattle.product_" + productNum;
        return ""+GPPay.getPriceVal(productId);
    }

    public String getCurrencyByGoodsId(String productId) {
        return GPPay.getCurrencyByProductId(productId);
    }


    //GP商品查询价格字串
    public String getPriceByGoodsId(String productId) {
        return GPPay.getProductPriceById(productId);
    }

    public String getPriceValByGoodsId(String productId) {
        return ""+GPPay.getPriceVal(productId);
    }

    //获取product_30商品原价与30的比例
    public float getPriceValRate() {
        float ret;
        // Original price of product_30 divided by 30, e.g. an original price of 60.0 gives 2.0,
        // and a price of 0 gives 0.
        double priceval = GPPay.getProductOriginPriceById("ap.worldbattle.product_30");
        ret = (float)priceval / 30.0f;
        return ret;
    }

    //获取商品的价格符号是在左侧还是右侧
    public String getPriceCodePos() {
        // Looks only at the first character of the formatted product_30 price; [0-9]* applied to
        // one character matches only a digit, so "4,99 €" gives right and "$4.99" gives left. An
        // empty price string also gives left.
        String price = GPPay.getProductPriceById("ap.worldbattle.product_30");
        if (price.isEmpty()) return "left";
        String sub = "" + price.charAt(0);
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(sub);
        if (isNum.matches()) {
            return "right";
        }
        return "left";
    }

    /**
     * Falls back to the code itself when Currency.getInstance throws for an unknown or null code;
     * the symbol follows the device's default locale, so "USD" may come back as "$" or "US$".
     */
    public String getStoreCurrencySign() {
        String ret = getCurrencyCode();
        try {
            Currency currency = Currency.getInstance(ret);
            if (currency != null) {
                ret = currency.getSymbol();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    //清除所有商品
    public void consumeGoods(String pid)
    {
        GPPay.doConsumesPurchases();
    }
    public void consumeOneGoods(String pid)
    {
        GPPay.doConsumeSinglePurchase(pid);
    }
    public void consumeOneGoodsBySign(String OrderId, String ProductId)
    {
    }
    public void consumeOneGoodsBySku(String sku)
    {
        GPPay.consumePurchaseByProductId(sku);
    }
    /**
     * Queries owned in-app purchases and sends only reward products in PURCHASED state to
     * giftRedeemCallBack as a JSON array; exchangeId is always empty for these, and nothing is
     * sent when none qualify.
     */
    public void checkRedeemOrders()
    {
        final String pay_method = CHANNEL_GOOGLE;
        GPPay.queryPurchasesInApp(new GoogleBillingUtil.OnRequestInAppPurchasesFinished() {
            @Override
            public void onCheckFinished(List<Purchase> payResult) {
                if (payResult != null ) {
                    JSONArray orders = new JSONArray();
                    for(Purchase pay : payResult)
                    {
                        String ProductId = null;
                        // Only the first product of each purchase decides how it is classified; a
                        // purchase with no products is never treated as a reward product.
                        List<String> productlist = pay.getProducts();
                        if(productlist.size() > 0)
                            ProductId = productlist.get(0);
                        if (ProductId != null && ProductId.contains("rew"))
                        {
                            if(ProductId.contains("com.topwar.playpoint.") || ProductId.contains("com.topwar.levelup"))
                            {
                                int purchaseState = pay.getPurchaseState();
                                if (purchaseState == Purchase.PurchaseState.PURCHASED)
                                {
                                    try {
                                        JSONObject order = new JSONObject();
                                        order.put("result", 1);
                                        order.put("pay_method", pay_method);
                                        order.put("signData", pay.getOriginalJson().replaceAll("\"", "\\\\\""));
                                        order.put("signature", pay.getSignature());
                                        order.put("channelOrderId", pay.getOrderId());
                                        order.put("errMsg", "");
                                        order.put("exchangeId", "");
                                        order.put("GPSProductId", ProductId);
                                        orders.put(order);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    if (orders.length() > 0) {
                        RGCocosCallbackHelper.giftRedeemCallBack(orders.toString());
                    }
                }
            }
        });
    }
    /**
     * Recovers paid but undelivered orders for non-reward products in two passes over the same
     * query result: the first resends PURCHASED orders with their signed data and ids, the second
     * sends the order IDs of every non-reward purchase, whatever its state, to checkNeedConsume.
     */
    public void checkLostOrders()
    {
        final String pay_method = CHANNEL_GOOGLE;
        GPPay.queryPurchasesInApp(new GoogleBillingUtil.OnRequestInAppPurchasesFinished() {
            @Override
            public void onCheckFinished(List<Purchase> payResult) {
                if (payResult != null ) {
                    JSONArray orders = new JSONArray();
                    for(Purchase pay : payResult)
                    {
                        String ProductId = null;
                        List<String> productlist = pay.getProducts();
                        if(productlist.size() > 0)
                            ProductId = productlist.get(0);
                        // Exact negation of the reward test in checkRedeemOrders, so a purchase is
                        // handled either here or there, never both; a null product ID counts as
                        // non-reward.
                        if(ProductId == null || (!ProductId.contains("rew") || 
                                (!ProductId.contains("com.topwar.playpoint.") && !ProductId.contains("com.topwar.levelup"))))
                        {
                            int purchaseState = pay.getPurchaseState();
                            if (purchaseState == Purchase.PurchaseState.PURCHASED)
                            {
                                try {
                                    JSONObject order = new JSONObject();
                                    order.put("result", 1);
                                    order.put("pay_method", pay_method);
                                    order.put("signData", pay.getOriginalJson().replaceAll("\"", "\\\\\""));
                                    order.put("signature", pay.getSignature());
                                    order.put("channelOrderId", pay.getOrderId());
                                    order.put("errMsg", "");
                                    order.put("GPSProductId", ProductId);
                                    String ExchangeTokenId = "";
                                    String guid="";
                                    AccountIdentifiers AccountId = pay.getAccountIdentifiers();
                                    if (AccountId != null)
                                    {
                                        ExchangeTokenId = AccountId.getObfuscatedProfileId();
                                        if(ExchangeTokenId != null && !ExchangeTokenId.isEmpty())
                                        {
                                            // 格式: exchangeId|guid
                                            if (ExchangeTokenId.contains("|"))
                                            {
                                                String[] parts = ExchangeTokenId.split("\\|",2);
                                                ExchangeTokenId = parts[0];
                                                guid = parts[1];
                                            }
                                        }
                                        else
                                        {
                                            ExchangeTokenId = "";
                                        }
                                    }
                                    order.put("exchangeId", ExchangeTokenId);
                                    order.put("guid", guid);
                                    orders.put(order);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    // Called even when no order qualifies, in which case the game receives "[]".
                    RGCocosCallbackHelper.resendGoodsListCallBack(orders.toString());
                    //check orders logic
                    List<String> checkOrderIds = new ArrayList<>();
                    // Unlike the first pass, pending and other non-purchased states are included,
                    // so checkNeedConsume also sees orders that were not resent above.
                    for(Purchase pay : payResult)
                    {
                        String ProductId = null;
                        List<String> productlist = pay.getProducts();
                        if(productlist.size() > 0)
                            ProductId = productlist.get(0);
                        if(ProductId != null && (ProductId.contains("rew") &&
                                (ProductId.contains("com.topwar.playpoint.") || ProductId.contains("com.topwar.levelup"))))
                            continue;
                        checkOrderIds.add(pay.getOrderId());
                    }
                    if (checkOrderIds.size() > 0) {
                        try {
                            JSONArray checkReportIds = new JSONArray(checkOrderIds);
                            RGCocosCallbackHelper.checkNeedConsume(checkReportIds.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }else{
                    Log.d("PAY", "Lost Order payResult===null");
                }
            }
        });
    }

    /**
     * Runs only the second pass of checkLostOrders: sends the order IDs of all non-reward
     * purchases, in any state, to checkNeedConsume, and sends nothing for an empty or null result.
     */
    public void checkCanConsumedOrders()
    {
        Log.d("PAY", "Lost Order payResult===null");

        GPPay.queryPurchasesInApp(new GoogleBillingUtil.OnRequestInAppPurchasesFinished() {
            @Override
            public void onCheckFinished(List<Purchase> payResult) {
                if (payResult != null ) {
                    JSONArray orders = new JSONArray();
                    //check orders logic
                    List<String> checkOrderIds = new ArrayList<>();
                    for(Purchase pay : payResult)
                    {
                        String ProductId = null;
                        List<String> productlist = pay.getProducts();
                        if(productlist.size() > 0)
                            ProductId = productlist.get(0);
                        if(ProductId != null && (ProductId.contains("rew") &&
                                (ProductId.contains("com.topwar.playpoint.") || ProductId.contains("com.topwar.levelup"))))
                            continue;
                        checkOrderIds.add(pay.getOrderId());
                    }
                    if (checkOrderIds.size() > 0) {
                        try {
                            JSONArray checkReportIds = new JSONArray(checkOrderIds);
                            RGCocosCallbackHelper.checkNeedConsume(checkReportIds.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * Always returns 0 at once; the query runs asynchronously and, when any non-reward purchase is
     * in PURCHASED state, the callback calls handleLostOrder instead of returning a count.
     */
    public int getOrderListSize(){

        GPPay.queryPurchasesInApp(new GoogleBillingUtil.OnRequestInAppPurchasesFinished() {
            @Override
            public void onCheckFinished(List<Purchase> payResult) {
                if (payResult != null ) {
                    JSONArray orders = new JSONArray();
                    //check orders logic
                    List<String> checkOrderIds = new ArrayList<>();
                    for(Purchase pay : payResult)
                    {
                        String ProductId = null;
                        List<String> productlist = pay.getProducts();
                        if(productlist.size() > 0)
                            ProductId = productlist.get(0);
                        if(ProductId == null || (!ProductId.contains("rew") || 
                                (!ProductId.contains("com.topwar.playpoint.") && !ProductId.contains("com.topwar.levelup"))))
                        {
                            int purchaseState = pay.getPurchaseState();
                            if (purchaseState == Purchase.PurchaseState.PURCHASED)
                            {
                                checkOrderIds.add(pay.getOrderId());
                            }
                        }
                    }
                    if (checkOrderIds.size() > 0) {
                        RGCocosCallbackHelper.handleLostOrder();
                    }
                }
            }
        });
        return 0;
    }

}
