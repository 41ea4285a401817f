/*
 * Starts the backend and offers coin products to RevenueService before any activity is built. It
 * then walks from MainActivity through the live tab and the anchor list to the wallet page, and in
 * a second test into a guide call screen. Each screen is built from the intent the previous one
 * started, and the main looper is idled after each step so posted work finishes before the next
 * lookup. Tapping the first product must end in a toast carrying the NOT_SUPPORT pay status.
 * tearDown clears the global state each test sets.
 */
package com.selnovel.live.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import callme.backend.CallmeServer;

import com.ai.fly.R;
import com.ai.fly.biz.main.MainActivity;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.guestclient.IGuestClientService;
import com.dorvarex.guestclient.live.AnchorListActivity;
import com.dorvarex.guestclient.live.GuideActivity;
import com.dorvarex.guestclient.live.dialog.RechargeCoinsDialog;
import com.selnovel.live.gift.page.GetCoinsActivity;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.revenue.pay.PayStatus;
import tv.athena.revenue.api.RevenueService;

/**
 * The live tab's coin button opens the wallet page with the coin products on sale; buying one goes
 * to the store, which this host has none of, so the purchase ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class GetCoinsTest {

    @After
    public void tearDown() {
        // Undoes the three pieces of shared state the tests set up: the backend for this app id,
        // the offered products and the login.
        CallmeServer.stop(BuildConfig.service_appid_product);
        RevenueService.reset();
        AuthModel.logout();
    }

    // destAmount holds the coin count and srcAmount the price in srcCurrencySymbol; expand is an
    // empty JSON object.
    private static ProductInfo product(String id, long coins, double price) {
        ProductInfo info = new ProductInfo();
        info.productId = id;
        info.destAmount = coins;
        info.srcAmount = price;
        info.srcCurrencySymbol = "$";
        info.expand = "{}";
        return info;
    }

    @Test
    public void theWalletListsTheProductsAndAPurchaseEndsUnpaid() {
        // Server and products are in place before MainActivity is built, so the pages find them
        // when they load.
        CallmeServer.start(BuildConfig.service_appid_product);
        RevenueService.offerProduct(product("coins_100", 100, 0.99));
        RevenueService.offerProduct(product("coins_600", 600, 4.99));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup posted to the main looper before the tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tabLive).performClick();
        // Built from the intent MainActivity started, so the anchor list gets the extras a real
        // launch would give it.
        AnchorListActivity list = Robolectric.buildActivity(AnchorListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewById(R.id.iv_gold).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // Only the target class is checked here; the page is then built from the same intent.
        assertEquals(GetCoinsActivity.class.getName(), next.getComponent().getClassName());
        GetCoinsActivity wallet = Robolectric.buildActivity(GetCoinsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView coins = wallet.findViewById(R.id.coins_recycler);
        // One adapter item per offered product: two offers give two.
        assertEquals(2, coins.getAdapter().getItemCount());
        // Measured and laid out by hand so that child views exist before getChildAt(0) is used.
        coins.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        coins.layout(0, 0, 720, 1280);
        // Child 0 is the first product, so clicking it starts the purchase of coins_100.
        coins.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wallet page formats gift_pay_fail with the NOT_SUPPORT code.
        assertEquals(wallet.getString(R.string.gift_pay_fail, PayStatus.NOT_SUPPORT.getCode()), ShadowToast.getTextOfLatestToast());
    }

    /** A guest without coins who accepts an anchor's call is offered the coins to buy in the call screen. */
    @Test
    public void theCallScreenOffersTheCoinsToAGuestWithout() {
        // One product is enough, since only the first child is clicked.
        CallmeServer.start(BuildConfig.service_appid_product);
        RevenueService.offerProduct(product("coins_100", 100, 0.99));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide call is started from main through the guest client service; the next line
        // builds the screen from that started intent.
        ServiceAxis.getService(IGuestClientService.class).startGuidVideoActivity(main, 501, "Mia", null,
                "file:///nonexistent/mia.mp4", 7001, 22, null, null, null, 30, 0, false, true);
        GuideActivity call = Robolectric.buildActivity(GuideActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting the call with no coins makes the call screen add the RechargeCoinsDialog that
        // is looked up by its tag below.
        call.findViewById(R.id.call_on_svga_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if a different fragment holds the tag.
        RechargeCoinsDialog recharge = (RechargeCoinsDialog) call.getSupportFragmentManager().findFragmentByTag("RechargeCoinsDialog");
        RecyclerView coins = recharge.requireView().findViewById(R.id.coins_recycler);
        coins.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        coins.layout(0, 0, 720, 1280);
        coins.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the toast is the status message alone, not the gift_pay_fail text the wallet page
        // shows.
        assertEquals(PayStatus.NOT_SUPPORT.getMessage(), ShadowToast.getTextOfLatestToast());
    }
}
