/*
 * Checks gift flows in room 7005. The enterRoom helper offers a rose (propsId 31), logs in and
 * enters the room either as owner or as audience. It then reports the other user's video on the
 * mic and checks that one stream-light fragment and one combo fragment are present. As owner, the
 * gift icon opens an ask-gift dialog; one test checks the JSON request the backend gets, and
 * another checks the error toast when the backend is stopped. As a guest, the icon opens the gift
 * bar, and the tests check the stream light, the combo button, the anchor's received gifts and the
 * sender's name. One test posts gift and entrance events on the event bus and waits for the second
 * gift's animation to load.
 */
package com.dorvarex.live.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import callme.backend.CallmeServer;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.LiveViewModel;
import com.dorvarex.live.R;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnovel.live.gift.IGiftService;
import com.selnovel.live.gift.bean.User;
import com.selnovel.live.gift.combo.ComboFragment;
import com.selnovel.live.gift.dialog.AskGiftDialog;
import com.selnovel.live.gift.streamlight.StreamLightFragment;
import com.selnovel.live.gift.dialog.GiftBarDialog;
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfUser;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadReceiveGiftAmountResult;
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadReceiveGiftAmountParam;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;
import tv.athena.live.component.business.chatroom.core.controller.VipBroadcastEvent;
import tv.athena.live.api.roominfo.MicInfo;
import tv.athena.revenue.api.IRevenueService;
import tv.athena.revenue.api.RevenueService;
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent;

/** A guest in the anchor's room sends the anchor a gift; the anchor asks the guest for one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class RoomGiftTest {

    @After
    public void stopServer() {
        // Stops the backend; some tests have already stopped it to force a failure.
        CallmeServer.stop(BuildConfig.service_appid_product);
        // Clears revenue state, such as the gift offered by enterRoom, so each test offers its
        // own.
        RevenueService.reset();
        AuthModel.logout();
    }

    /** Offers a free rose, logs in with the phone and enters the room; the other user opens their video. */
    private LiveActivity enterRoom(String phone, boolean owner, long otherUid) {
        // One usable, visible gift with a single default pricing entry, offered before the
        // initializer and the login run.
        GiftInfo rose = new GiftInfo();
        rose.propsId = 31;
        rose.name = "rose";
        rose.usable = true;
        rose.visible = true;
        rose.pricingList.add(new GiftInfo.GiftPricing());
        RevenueService.offerGift(rose);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, phone);
        AuthModel.loginWithVerificationCode(91, phone, AuthModel.lastCode(91, phone));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ILiveService live = ServiceAxis.getService(ILiveService.class);
        // As owner, the logged-in user opens its own room and otherUid is the guest; as audience,
        // otherUid is the room's owner, so the anchor is the other user.
        if (owner) {
            live.goToLiveAsOwner(new LiveRoomBuilder(app, 7005L, AuthModel.getUid()));
        } else {
            live.goToLiveAsAudien(new LiveRoomBuilder(app, 7005L, otherUid));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LpfLiveinterconnect.LiveInterconnectInfo other = new LpfLiveinterconnect.LiveInterconnectInfo();
        other.user = new LpfUser.UserInfo();
        other.user.uid = otherUid;
        // Puts the other user on the mic with video open, so the room sets up its gift views
        // around that user.
        ViewModelProviders.of(activity).get(LiveViewModel.class)
                .onRoomInfoChange(new MicInfo(other, MicInfo.MicStatus.VIDEO_OPEN));
        shadowOf(Looper.getMainLooper()).idle();
        // the room shows one stream light and one combo
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StreamLightFragment).count());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ComboFragment).count());
        return activity;
    }

    @Test
    public void theAnchorAsksTheGuestForAGift() {
        CallmeServer server = CallmeServer.start(BuildConfig.service_appid_product);
        // The logged-in user enters as owner, and uid 44 is the guest that the ask must reach.
        LiveActivity activity = enterRoom("9000000008", true, 44L);

        // For the owner the gift icon opens the ask-gift dialog; for a guest it opens the gift
        // bar, as in the later tests.
        activity.findViewById(R.id.sendGiftIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AskGiftDialog ask = (AskGiftDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AskGiftDialog).findFirst().orElse(null);
        assertNotNull("the ask-gift dialog opens", ask);
        RecyclerView gifts = ask.requireView().findViewById(com.selnovel.live.gift.R.id.gift_recycler);
        gifts.measure(0, 0);
        gifts.layout(0, 0, 1080, 600);
        // Position 0 is the first gift in the list; the rose offered in enterRoom is the gift
        // expected there.
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The backend keeps the unicast messages sent to uid 44 as JSON strings.
        List<String> asks = server.unicastRequests(44L);
        assertEquals("the guest is asked once", 1, asks.size());
        JsonObject request = JsonParser.parseString(asks.get(0)).getAsJsonObject();
        assertEquals("ask_gift", request.get("type").getAsString());
        // The extend field is itself a JSON string, so it is parsed a second time to reach the
        // rose's propsId, 31.
        assertEquals(31, JsonParser.parseString(request.get("extend").getAsString()).getAsJsonObject().get("propsId").getAsInt());
    }

    @Test
    public void aFailedAskTellsTheAnchorSo() {
        CallmeServer.start(BuildConfig.service_appid_product);
        LiveActivity activity = enterRoom("9000000009", true, 45L);

        activity.findViewById(R.id.sendGiftIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AskGiftDialog ask = (AskGiftDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AskGiftDialog).findFirst().orElse(null);
        RecyclerView gifts = ask.requireView().findViewById(com.selnovel.live.gift.R.id.gift_recycler);
        gifts.measure(0, 0);
        gifts.layout(0, 0, 1080, 600);
        // the server is gone, so the ask fails
        CallmeServer.stop(BuildConfig.service_appid_product);
        // The click comes after the stop, so the ask request cannot reach the backend.
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The latest toast must be the gift module's network-error text, read from resources so it
        // matches whatever language the resources are in.
        assertEquals(activity.getString(com.selnovel.live.gift.R.string.gift_network_error_tip),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestSendsTheAnchorAGift() {
        CallmeServer.start(BuildConfig.service_appid_product);
        // The user enters as audience in the room of anchor 43.
        LiveActivity activity = enterRoom("9000000007", false, 43L);

        activity.findViewById(R.id.sendGiftIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GiftBarDialog bar = (GiftBarDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GiftBarDialog).findFirst().orElse(null);
        assertNotNull("the gift bar opens", bar);
        // The gift bar's first child fragment is the page that holds the gift pager.
        Fragment page = bar.getChildFragmentManager().getFragments().get(0);
        ViewPager pager = page.requireView().findViewById(com.selnovel.live.gift.R.id.vp_gifts);
        // The pager's first child is taken to be the RecyclerView of gifts on the first page.
        RecyclerView gifts = (RecyclerView) pager.getChildAt(0);
        gifts.measure(0, 0);
        gifts.layout(0, 0, 1080, 600);
        View first = gifts.findViewHolderForAdapterPosition(0).itemView;
        View combo = activity.findViewById(com.selnovel.live.gift.R.id.comboview);
        // The combo button starts hidden, so showing it after the click is caused by the send.
        assertEquals(View.GONE, combo.getVisibility());
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the room's broadcast shows the gift once on the stream light, and the sender's combo button
        assertEquals(View.VISIBLE, activity.findViewById(com.selnovel.live.gift.R.id.slv_1).getVisibility());
        // slv_2 stays INVISIBLE, not GONE, which shows that only the first lane took the one gift.
        assertEquals(View.INVISIBLE, activity.findViewById(com.selnovel.live.gift.R.id.slv_2).getVisibility());
        assertEquals(View.VISIBLE, combo.getVisibility());

        List<LoadReceiveGiftAmountResult.ReceivedGift> received = new ArrayList<>();
        LoadReceiveGiftAmountParam param = new LoadReceiveGiftAmountParam();
        param.anchorUid = 43L;
        // Asks the revenue gift service what anchor 43 has received; the callback adds each result
        // to the list.
        ServiceAxis.getService(IRevenueService.class).getMiddleRevenue().getGiftService().loadReceiveGiftAmount(param,
                new IGiftRequestCallback<LoadReceiveGiftAmountResult>() {
                    @Override
                    public void onSuccess(LoadReceiveGiftAmountResult result) {
                        received.addAll(result.giftList);
                    }

                    @Override
                    public void onFail(int code, String reason) {
                    }
                });
        // Runs the main looper, so the callback has run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the anchor got the rose", 1, received.size());
        assertEquals(31, received.get(0).propsId);
    }

    @Test
    public void aGuestsGiftShowsTheGuestAsItsSender() {
        CallmeServer.start(BuildConfig.service_appid_product);
        LiveActivity activity = enterRoom("9000000010", false, 46L);
        // Saves the logged-in user's nickname, so the stream light can show it as the gift's
        // sender.
        AuthModel.saveUserInfo(AuthModel.getUid(), "Guest", "https://img.example/guest.png", false);

        // the gift panel opens for the anchor, and the guest sends the anchor a rose
        activity.findViewById(R.id.sendGiftIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GiftInfo rose = new GiftInfo();
        rose.propsId = 31;
        // Sends propsId 31 to anchor 46 straight through the gift service instead of through the
        // panel's list.
        ServiceAxis.getService(IGiftService.class).sendGiftToUser(activity, new User(46L, "Anchor", ""), null, rose);
        shadowOf(Looper.getMainLooper()).idle();

        // The first child of the first stream-light lane is the TextView that holds the sender's
        // name.
        TextView sender = (TextView) ((ViewGroup) activity.findViewById(com.selnovel.live.gift.R.id.slv_1)).getChildAt(0);
        assertEquals("Guest", sender.getText().toString());
    }

    /** A room broadcast of a gift with the animation at svga. */
    private static GiftBroadcastInfoEvent giftWithAnimation(File svga) throws Exception {
        // The animation's file URL is stored under the "svga" key of the gift's description map.
        GiftBroInfo info = new GiftBroInfo();
        info.giftInfo = new GiftInfo();
        info.giftInfo.desc.put("svga", svga.toURI().toURL().toString());
        return new GiftBroadcastInfoEvent(info);
    }

    @Test
    public void aGiftQueuedBehindAnEntranceStillPlays() throws Exception {
        CallmeServer.start(BuildConfig.service_appid_product);
        LiveActivity activity = enterRoom("9000000011", false, 47L);
        // gone.svga is never written to this folder, so only heart.svga exists when the two gifts
        // load.
        File dir = Files.createTempDirectory("svga").toFile();
        File heart = new File(dir, "heart.svga");
        Files.write(heart.toPath(), new byte[]{1, 2, 3});

        // while the first gift's animation loads (and fails), a guest enters and a second gift comes
        EventBus2.SlyBus.post(giftWithAnimation(new File(dir, "gone.svga")));
        // An entrance event for uid 48 is posted between the two gifts, so the second gift waits
        // behind it in the queue.
        EventBus2.SlyBus.post(new VipBroadcastEvent(48L));
        EventBus2.SlyBus.post(giftWithAnimation(heart));
        // The animation player is the first child of the svga gift container.
        View player = ((ViewGroup) activity.findViewById(R.id.fl_svga_gift)).getChildAt(0);
        // Reads the player's private videoItem field by reflection and polls it for up to 1000
        // rounds of 10 ms, about 10 seconds, running the main looper each round.
        for (int i = 0; i < 1000 && ReflectionHelpers.getField(player, "videoItem") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the second gift's animation plays", ReflectionHelpers.getField(player, "videoItem"));
    }
}
