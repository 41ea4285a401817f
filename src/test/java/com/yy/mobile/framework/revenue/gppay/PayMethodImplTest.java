/*
 * Exercises the Google Play pay method in two ways: once through the revenue service looked up on
 * ServiceAxis, and once on a PayMethodImpl built directly. Each callback the tests pass in appends
 * a short line to the shared told list, so every check compares one ordered list of what was
 * reported. Answers can arrive on another thread or be posted to the main looper, so each request
 * is followed by waitForAnswers before the list is read, and told is cleared between steps so
 * earlier answers do not count.
 */
package com.yy.mobile.framework.revenue.gppay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.yy.mobile.framework.revenue.gppay.billingclient.api.Purchase;
import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.revenue.api.IRevenueService;

/** The revenue SDK's Google Play pay method, over the billing client's stand-in (no store on this host). */
@RunWith(RobolectricTestRunner.class)
public class PayMethodImplTest {
    /**
     * A CopyOnWriteArrayList, because callbacks may append from a background thread while the test
     * thread reads its size in waitForAnswers.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Pay outcomes go into told; a success line carries the uid and the raw purchase data, for
     * example "paid 42 " followed by the receipt JSON.
     */
    private final IPayCallback<PurchaseInfo> payCallback = new IPayCallback<PurchaseInfo>() {
        @Override
        public void onPayStart() {
            told.add("start");
        }

        @Override
        public void onSuccess(PurchaseInfo info) {
            told.add("paid " + info.uid + " " + info.data);
        }

        @Override
        public void onFail(int code, String failReason) {
            told.add("failed " + code + " " + failReason);
        }
    };

    /**
     * Builds an IResult that logs under the given name; a PurchaseInfo value is logged by its uid
     * only, so a pending job for uid 42 reads "pending 42".
     */
    private <T> IResult<T> result(String name) {
        return new IResult<T>() {
            @Override
            public void onSuccess(T value) {
                told.add(name + " " + (value instanceof PurchaseInfo ? ((PurchaseInfo) value).uid : value));
            }

            @Override
            public void onFail(int code, String failReason) {
                told.add(name + " failed " + code + " " + failReason);
            }
        };
    }

    /** Runs the main thread's queue until the pay method has told count answers (disk work runs on its own thread). */
    private void waitForAnswers(int count) throws InterruptedException {
        // Capped at 300 rounds of 10 ms, about three seconds, so a missing answer ends in a failed
        // assertion rather than a hung test.
        for (int i = 0; i < 300 && told.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle flushes anything posted after the count was reached.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGooglePlayPurchaseThroughTheRevenueSdkEndsUnpaid() throws InterruptedException {
        // This request passes no uid, unlike the direct requestPay below, which passes 42.
        ServiceAxis.getService(IRevenueService.class).getMiddleRevenue().getMiddlePayService()
                .requestPay(activity, PayType.GOOGLE_PLAY, "vfly_pro_life", "{\"chOrderId\":\"o-1\"}", payCallback);
        waitForAnswers(1);

        // The exact list also shows that no "start" line was recorded before the failure.
        assertEquals(List.of("failed 3 billing unavailable"), told);
    }

    @Test
    public void aPurchaseTheStoreReportsIsReplayedAsAPendingJobUntilItIsConsumed() throws Exception {
        PayMethodImpl payMethod = new PayMethodImpl();
        // The uid 42 given here reappears in the success line and the pending-job answer below.
        payMethod.requestPay(activity, 42L, "vfly_pro_life", "{\"chOrderId\":\"o-1\"}", payCallback);
        waitForAnswers(1);
        // Drops the first flow's answer so that only the answers to the store's update are checked
        // next.
        told.clear();

        // The store's answer to the flow: one purchase.
        String receipt = "{\"productId\":\"vfly_pro_life\",\"purchaseToken\":\"t-1\"}";
        // Response code 0 with one purchase; the list checked below has the payment success first
        // and then the pending job for uid 42.
        payMethod.onPurchasesUpdated(0, List.of(new Purchase(receipt, "sig")));
        payMethod.hasHangPayJob(activity, result("pending"));
        waitForAnswers(2);
        assertEquals(List.of("paid 42 " + receipt, "pending 42"), told);

        told.clear();
        // Consumes with the same receipt, signature and uid; the list then holds the consume
        // failure and, after it, a pending query that fails with code 3.
        payMethod.doHangJob(new PurchaseInfo(receipt, "sig", 42L), result("consume"));
        waitForAnswers(1);
        payMethod.hasHangPayJob(activity, result("pending"));
        waitForAnswers(2);
        assertEquals(List.of("consume failed 3 consume fail", "pending failed 3 query fail!"), told);
    }
}
