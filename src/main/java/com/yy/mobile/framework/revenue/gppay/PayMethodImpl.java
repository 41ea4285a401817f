/*
 * Implements the revenue SDK's pay method on top of a billing client: it starts one-time
 * purchases, subscriptions and subscription changes, reports their results, finds purchases that
 * are still unconsumed ("hang" jobs) and consumes them. Most entry points first check whether the
 * lazily built client is ready, and if it is not they connect and continue in
 * onBillingSetupFinished whatever code that callback receives. Purchase results arrive in
 * onPurchasesUpdated, which reports to the payCallback and uid stored by the latest request
 * method. A successful purchase is also written to a properties file in the app cache directory;
 * hasHangPayJob reads it back, and consuming or clearing purchases deletes it.
 */
package com.yy.mobile.framework.revenue.gppay;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingClient;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingClientStateListener;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.BillingFlowParams;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.Purchase;
import com.yy.mobile.framework.revenue.gppay.billingclient.api.PurchasesUpdatedListener;
import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.Singleton;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.ThreadPool;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;
import com.yy.mobile.framework.revenuesdk.payapi.payservice.DefaultPayMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodImpl extends DefaultPayMethod implements PurchasesUpdatedListener {
    private static final String TAG = "PayMethodImpl";
    /**
     * Callback of the most recent request; each new request overwrites it, and onPurchasesUpdated
     * ignores updates while it is null.
     */
    private IPayCallback<PurchaseInfo> payCallback;
    /**
     * Taken from the Activity in most entry points; it supplies the context used when
     * billingClient is first built, and save, read and delete do nothing while it is null.
     */
    private Application application;
    /**
     * User id of the latest request; it is stamped into the PurchaseInfo that is saved on success
     * and into the results of clearHangPayJob.
     */
    private long uid;
    /**
     * True only from a 300 update until the next update of any kind, because onPurchasesUpdated
     * clears it first.
     */
    private boolean isPayStatus = false;

    /**
     * Name of the file in the app cache directory that holds at most one saved purchase.
     */
    private final static String SAVE_FILE = "purchase.info";

    private final static String PURCHASE_UID = "uid";
    private final static String PURCHASE_DATA = "data";
    private final static String PURCHASE_SIGN = "sign";

    /**
     * Built on the first get(), so application must be set before that; this object is registered
     * as the purchases-updated listener, which routes every purchase result to onPurchasesUpdated.
     */
    private Singleton<BillingClient> billingClient = new Singleton<BillingClient>() {
        @Override
        protected BillingClient create() {
            return BillingClient.newBuilder(application).setListener(PayMethodImpl.this).build();
        }
    };


    @Override
    public void requestPay(Activity act, long uid, ProductInfo productInfo, String payload, IPayCallback<PurchaseInfo> callback) {
        requestPay(act, uid, productInfo.productId, payload, callback);
    }

    @Override
    public void requestPay(Activity act, final long uid, final String productId, final String payload, final IPayCallback<PurchaseInfo> callback) {
        // With a null callback nothing is stored or launched, because onPurchasesUpdated would
        // have no one to report to.
        if (callback == null) {
            return;
        }
        this.uid = uid;
        this.payCallback = callback;
        application = act.getApplication();
        RLog.info(TAG,
                String.format(Locale.ENGLISH, "---requestPay uid = %d,productId = %s, payload = %s---", uid, productId, payload));

        // The code returned by launching the flow is discarded; the outcome arrives later through
        // onPurchasesUpdated.
        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    requestPayInternal(act, productId, payload);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                }
            });
        } else {
            requestPayInternal(act, productId, payload);
        }
    }

    @Override
    public void requestSubscription(Activity act, final long uid, final String productId, final String payload, final IPayCallback<PurchaseInfo> callback) {
        if (callback == null) {
            return;
        }
        this.uid = uid;
        this.payCallback = callback;
        application = act.getApplication();
        RLog.info(TAG,
                String.format(Locale.ENGLISH, "---requestSubscription uid = %d,productId = %s, payload = %s---", uid, productId, payload));

        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    requestPaySubscription(act, productId, payload);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                }
            });
        } else {
            requestPaySubscription(act, productId, payload);
        }
    }

    @Override
    public void updateSubscription(final Activity act, final long uid, final String oldProductId, final String newProductId,
                                   final int prorationMode, final String payload, final IPayCallback<PurchaseInfo> callback) {
        if (callback == null) {
            return;
        }
        this.uid = uid;
        this.payCallback = callback;
        application = act.getApplication();
        RLog.info(TAG,
                String.format(Locale.ENGLISH, "---updateSubscription uid = %d,oldProductId = %s, newProductId = %s," +
                        "prorationMode = %d,payload = %s---", uid, oldProductId, newProductId, prorationMode, payload));

        // Same connect-then-launch sequence; the change request carries the proration mode and the
        // order id taken from the payload.
        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(int responseCode) {
                    requestUpdateSubscription(act, oldProductId, newProductId, prorationMode, payload);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                }
            });
        } else {
            requestUpdateSubscription(act, oldProductId, newProductId, prorationMode, payload);
        }
    }

    @Override
    public boolean queryHistoryPurchaseByProductId(final String productId, final IResult<PurchaseInfo> callback) {
        // Scans the "inapp" purchase history and reports the first purchase whose sku equals
        // productId. If the query succeeds but nothing matches, onFail receives code 0. The method
        // returns false at once, and the result arrives only through the callback.
        billingClient.get().queryPurchaseHistoryAsync("inapp",
                (responseCode, purchasesList) -> {
                    if (responseCode == 0 && purchasesList != null) {
                        for (Purchase purchase : purchasesList) {
                            if (productId.equals(purchase.getSku())) {
                                callback.onSuccess(new PurchaseInfo(purchase.getOriginalJson(), purchase.getSignature()));
                                return;
                            }
                        }
                    }
                    callback.onFail(responseCode, "query fail!");
                });
        return false;
    }

    @Override
    public boolean hasHangPayJob(Activity act, IResult<PurchaseInfo> callback) {
        RLog.info(TAG, "---hasHangPayJob---");
        application = act.getApplication();
        ThreadPool.getDefault().diskIO().execute(() -> {
            PurchaseInfo localPurchaseInfo = read();
            if (localPurchaseInfo != null) {
                callback.onSuccess(localPurchaseInfo);
            } else if (!billingClient.get().isReady()) {
                billingClient.get().startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        hasHangPayJobInternal(callback);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                    }
                });
            } else {
                hasHangPayJobInternal(callback);
            }
        });
        return true;
    }

    @Override
    public boolean hasHangSubscribeJob(Activity act, IResult<PurchaseInfo> callback) {
        RLog.info(TAG, "---hasHangSubscribeJob---");
        application = act.getApplication();
        ThreadPool.getDefault().diskIO().execute(() -> {
            if (!billingClient.get().isReady()) {
                billingClient.get().startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        hasHangSubscribeJobInternal(callback);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                    }
                });
            } else {
                hasHangSubscribeJobInternal(callback);
            }
        });
        return true;
    }

    @Override
    public boolean isPayingStatus() {
        return isPayStatus;
    }

    @Override
    public boolean doHangJob(@NonNull PurchaseInfo purchaseInfo, IResult<String> callback) {
        // Consumes the purchase described by purchaseInfo; if the connection attempt ends in a
        // disconnect, the callback gets no call.
        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    doHangJobInternal(purchaseInfo, callback);
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } else {
            doHangJobInternal(purchaseInfo, callback);
        }
        return true;
    }

    @Override
    public void clearHangPayJob(int type, IResult<PurchaseInfo> callback) {
        if (!billingClient.get().isReady()) {
            billingClient.get().startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    clearAllHangPayJobInternal(type, callback);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    callback.onFail(GPInAppBillingStatus.SERVICE_DISCONNECTED.code, GPInAppBillingStatus.SERVICE_DISCONNECTED.getMessage());
                }
            });
        } else {
            clearAllHangPayJobInternal(type, callback);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        if (payCallback == null) {
            return;
        }
        RLog.info(TAG, "onPurchasesUpdated responseCode = %d", responseCode);

        // Any code other than 300 leaves the paying flag false.
        isPayStatus = false;

        // Code 300 is treated as the start of payment and only notifies onPayStart; a final result
        // follows in a later update.
        if (responseCode == 300) {
            payCallback.onPayStart();
            isPayStatus = true;
        } else if (responseCode == 0) {
            if (purchases != null && purchases.size() > 0) {
                // Only the first purchase in the list is used. It is saved with the current uid so
                // that hasHangPayJob can find it until it is consumed.
                PurchaseInfo purchaseInfo = new PurchaseInfo(purchases.get(0).getOriginalJson(), purchases.get(0).getSignature(), uid);
                save(purchaseInfo);
                payCallback.onSuccess(purchaseInfo);
            } else {
                payCallback.onFail(GPInAppBillingStatus.UNKNOWN.getCode(), GPInAppBillingStatus.UNKNOWN.getMessage());
            }
        } else {
            // Any other code is mapped to a status only for its message, and the raw code is
            // passed on.
            GPInAppBillingStatus status = GPInAppBillingStatus.valueOf(responseCode);
            payCallback.onFail(responseCode, status.getMessage());
        }
    }

    @Override
    public boolean isSupported(Activity act) {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int result = instance.isGooglePlayServicesAvailable(act);
        // 0 means Google Play services are available
        return result == 0;
    }

    @Override
    public void deleteLocalHangPayJob() {
        delete();
    }

    /**
     * The order id extracted from the payload JSON becomes the flow's payload; the method returns
     * the launch response code.
     */
    private int requestPayInternal(final Activity act, final String productId, final String payload) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(productId).
                setType("inapp").setPayload(getOrderId(payload)).build();
        return billingClient.get().launchBillingFlow(act, flowParams);
    }

    private int requestPaySubscription(final Activity act, final String productId, final String payload) {
        // A non-zero feature-support code is returned without launching, and because the callers
        // ignore the return value, payCallback is not notified in that case.
        final int responseCode = billingClient.get().isFeatureSupported("subscriptions");
        if (responseCode != 0) {
            return responseCode;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(productId).
                setType("subs").setPayload(getOrderId(payload)).build();
        return billingClient.get().launchBillingFlow(act, flowParams);
    }

    private int requestUpdateSubscription(final Activity act, final String oldProductId, final String newProductId,
                                          int prorationMode, final String payload) {
        final int responseCode = billingClient.get().isFeatureSupported("subscriptions");
        if (responseCode != 0) {
            return responseCode;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(oldProductId).setOldSku(newProductId).setPayload(getOrderId(payload)).
                setReplaceSkusProrationMode(prorationMode).build();
        return billingClient.get().launchBillingFlow(act, flowParams);
    }

    private void doHangJobInternal(final PurchaseInfo purchaseInfo, final IResult<String> callback) {
        try {
            // Rebuilds a Purchase from the stored JSON and signature to get its token; if that
            // throws, the catch below reports code -1.
            final Purchase hangPurchase = new Purchase(purchaseInfo.data, purchaseInfo.signature);
            billingClient.get().consumeAsync(hangPurchase.getPurchaseToken(), (responseCode, purchaseToken) -> {
                RLog.info(TAG,
                        String.format(Locale.ENGLISH, "onConsumeResponse responseCode = %d,purchaseToken=%s", responseCode, purchaseToken));
                // The local record is deleted whatever the consume result, before the callback
                // learns of success or failure.
                delete();
                if (callback != null) {
                    if (responseCode == 0) {
                        callback.onSuccess(purchaseToken);
                    } else {
                        callback.onFail(responseCode, "consume fail");
                    }
                }
            });
        } catch (Exception e) {
            RLog.error(TAG, "onPaySuccess errorMsg = " + e.getMessage());
            if (callback != null) {
                callback.onFail(-1, "consume fail");
            }
        }
    }

    final boolean hasHangPayJobInternal(final IResult<PurchaseInfo> callback) {
        // queryPurchases is called synchronously on whichever thread reaches this point, either
        // the disk IO thread or the setup callback.
        return onHasHangPayJobInternal(billingClient.get().queryPurchases("inapp"), callback);
    }

    final boolean hasHangSubscribeJobInternal(final IResult<PurchaseInfo> callback) {
        return onHasHangPayJobInternal(billingClient.get().queryPurchases("subs"), callback);
    }

    private boolean onHasHangPayJobInternal(int responseCode, List<Purchase> inappPurchaseList, final IResult<PurchaseInfo> callback) {
        if (responseCode == 0) {
            if (inappPurchaseList != null && inappPurchaseList.size() > 0) {
                onHasHangPayJobInternal(inappPurchaseList.get(0), callback);
            } else {
                callback.onFail(0, "no hang pay job");
            }
            return true;
        } else {
            callback.onFail(responseCode, "query fail!");
        }
        return false;
    }

    /**
     * A successful query counts as handled (it returns true) even when it finds no purchases; in
     * that case onFail receives code 0 and "no hang pay job". When there are purchases, only the
     * first is reported.
     */
    private boolean onHasHangPayJobInternal(Purchase.PurchasesResult purchasesResult, final IResult<PurchaseInfo> callback) {
        if (purchasesResult.getResponseCode() == 0) {
            List<Purchase> list = purchasesResult.getPurchasesList();
            if (list != null && list.size() > 0) {
                onHasHangPayJobInternal(list.get(0), callback);
            } else {
                callback.onFail(0, "no hang pay job");
            }
            return true;
        } else {
            callback.onFail(purchasesResult.getResponseCode(), "query fail!");
        }
        return false;
    }

    private void onHasHangPayJobInternal(final Purchase purchase, final IResult<PurchaseInfo> callback) {
        final String purchaseData = purchase.getOriginalJson();
        final String signature = purchase.getSignature();
        // The uid is 0 because purchases from the client carry no local user id, unlike the saved
        // record.
        callback.onSuccess(new PurchaseInfo(purchaseData, signature, 0));
    }

    private void clearAllHangPayJobInternal(int type, final IResult<PurchaseInfo> callback) {
        String skuType = "inapp";

        // For example, type 0 queries "inapp" while types 1 or 2 both query "subs".
        if (type != 0) {
            skuType = "subs";
        }
        Purchase.PurchasesResult purchasesResult = billingClient.get().queryPurchases(skuType);
        if (purchasesResult.getResponseCode() != 0) {
            callback.onFail(purchasesResult.getResponseCode(), "BillingResponse not ok");
            return;
        }
        List<Purchase> purchaseList = purchasesResult.getPurchasesList();

        if (purchaseList == null || purchaseList.isEmpty()) {
            callback.onFail(-1, "no unConsume pay");
        } else {
            // The local record is deleted before any consume has finished.
            delete();
            try {
                for (final Purchase purchase : purchaseList) {
                    final Purchase hangPurchase = new Purchase(purchase.getOriginalJson(), purchase.getSignature());
                    // Each purchase gets its own consume call, and each completion calls onSuccess
                    // whatever its responseCode. With two pending purchases, for instance, the
                    // callback fires twice, each time with the uid field as it is when that
                    // completion runs.
                    billingClient.get().consumeAsync(hangPurchase.getPurchaseToken(), (responseCode, purchaseToken) -> {
                        RLog.info(TAG,
                                String.format(Locale.ENGLISH, "onConsumeResponse responseCode = %d,purchaseToken=%s", responseCode, purchaseToken));

                        callback.onSuccess(new PurchaseInfo(purchase.getOriginalJson(), purchase.getSignature(), uid));
                    });
                }
            } catch (Exception e) {
                // An exception stops the loop, so later purchases are not consumed and the
                // callback is not told.
                RLog.error(TAG, "onPaySuccess errorMsg = " + e.getMessage());
            }
        }
    }

    private void save(final PurchaseInfo purchaseInfo) {
        // Without an application or cache directory, nothing is written and no error is logged.
        if (application != null && purchaseInfo != null && application.getCacheDir() != null) {
            ThreadPool.getDefault().diskIO().execute(() -> {
                String savePath = application.getCacheDir().getAbsolutePath() + File.separator + SAVE_FILE;
                File saveFile = new File(savePath);
                // Removing the old file first means only the latest purchase is ever kept.
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                Properties properties = new Properties();

                // The uid is stored as decimal text, and read parses it back with Long.valueOf.
                properties.setProperty(PURCHASE_UID, String.valueOf(purchaseInfo.uid));
                properties.setProperty(PURCHASE_DATA, purchaseInfo.data);
                properties.setProperty(PURCHASE_SIGN, purchaseInfo.signature);

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(saveFile);
                    properties.store(out, "purchase info");
                    RLog.info(TAG, "save purchase success ");
                } catch (Exception e) {
                    RLog.error(TAG, "save purchase fail err: %d", e.getMessage());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            RLog.error(TAG, "close purchase fail err: %d", e.getMessage());
                        }
                    }
                }
            });
        }
    }

    private PurchaseInfo read() {
        // Runs synchronously; hasHangPayJob calls it on the disk IO thread. It returns null when
        // the application or cache directory is missing, when the file is absent or unreadable, or
        // when loading or parsing fails, for example when a missing uid property makes
        // Long.valueOf throw.
        if (application != null && application.getCacheDir() != null) {
            String savePath = application.getCacheDir().getAbsolutePath() + File.separator + SAVE_FILE;
            File saveFile = new File(savePath);
            if (saveFile.exists() && saveFile.canRead()) {
                Properties properties = new Properties();
                FileInputStream in = null;
                try {
                    in = new FileInputStream(saveFile);
                    properties.load(in);

                    PurchaseInfo purchaseInfo = new PurchaseInfo(properties.getProperty(PURCHASE_DATA), properties.getProperty(PURCHASE_SIGN));
                    purchaseInfo.uid = Long.valueOf(properties.getProperty(PURCHASE_UID));
                    RLog.info(TAG, "read purchase success data=%s,uid=%d", purchaseInfo.data, purchaseInfo.uid);
                    return purchaseInfo;

                } catch (Exception e) {
                    RLog.error(TAG, "read purchase fail err: %d", e.getMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            RLog.error(TAG, "close purchase fail err: %d", e.getMessage());
                        }
                    }
                }
                return null;
            }
            RLog.error(TAG, "read purchase fail file exist or file can't read");
        }
        return null;
    }

    private void delete() {
        // The deletion is queued on the disk IO executor, so the file can still exist for a short
        // time after this returns.
        if (application != null && application.getCacheDir() != null) {
            ThreadPool.getDefault().diskIO().execute(() -> {
                String savePath = application.getCacheDir().getAbsolutePath() + File.separator + SAVE_FILE;
                File saveFile = new File(savePath);
                if (saveFile.exists()) {
                    if (saveFile.delete()) {
                        RLog.info(TAG, "delete purchase info success");
                    } else {
                        RLog.info(TAG, "delete purchase info fail");
                    }
                } else {
                    RLog.info(TAG, "delete purchase info fail file not found");
                }
            });
        }
    }

    /**
     * Returns the "chOrderId" string from the payload JSON, or an empty string when that key is
     * absent or the payload is not valid JSON. For example, {"chOrderId":"A1"} gives "A1", while
     * "abc" logs an error and gives "".
     */
    private String getOrderId(String payload) {
        String orderId = "";
        try {
            JSONObject jsonObject = new JSONObject(payload);
            orderId = jsonObject.optString("chOrderId");
        } catch (JSONException e) {
            RLog.error(TAG, "getOrderId fail raw str: %s, err msg: %s", payload, e.getMessage());
        }
        return orderId;
    }
}
