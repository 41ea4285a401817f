/*
 * Robolectric tests for the guest client. Each test starts a local CallmeServer and seeds it with
 * what the test needs: anchors, anchor statuses, call logs or guide videos. It then opens
 * MainActivity and follows the intents that clicks or service calls start, building each next
 * activity by hand. Plain idle runs posted main-thread work, idleFor moves the clock past delayed
 * setups, and idleUntil also sleeps so work on other threads can post back. Checks read both the
 * views and what the server recorded: logins, feedback, reports and invite answers.
 */
package com.dorvarex.guestclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import callme.backend.CallmeServer;

import com.ai.fly.R;
import com.ai.fly.biz.main.MainActivity;
import com.ai.fly.settings.FeedbackActivity;
import com.ai.fly.settings.SettingActivity;
import com.ai.fly.settings.SettingService;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.guestclient.live.AnchorListActivity;
import com.dorvarex.guestclient.live.CallBeautyActivity;
import com.dorvarex.guestclient.live.CallRecordActivity;
import com.dorvarex.guestclient.live.ContactUsActivity;
import com.dorvarex.guestclient.live.GuideActivity;
import com.dorvarex.guestclient.live.LiveCardActivity;
import com.dorvarex.guestclient.live.adapter.ParcelableAnchor;
import com.dorvarex.callme.framework.exo.VideoCacheHelper;
import com.dorvarex.callme.framework.util.MmkvPreferences;
import com.dralavo.arch.ComponentRegistry;
import com.google.android.exoplayer2.ui.PlayerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;

/**
 * The guest client in com.ai.fly's live tab. The app's start logs the guest in with the device id and
 * reports the login. The live tab opens the anchor list of the anchors the backend recommends.
 * The list's record button shows the guest's calls. Without WhatsApp, the number is copied.
 * Feedback sent from the app's settings reaches the backend, tagged as the guest client's. Calling
 * a free anchor asks the backend for the anchor's status and sends the anchor the link-mic invite. The
 * live cards show the anchors the backend picks; a card's report reaches the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class GuestClientTest {

    // Stops the backend and logs the guest out after every test, so each test's checks on
    // AuthModel.getUid() see only its own login.
    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    // Set by each test that starts the backend, directly or through openTheLiveTab, so the test
    // can seed more data or read what the server recorded.
    private CallmeServer server;

    /** The app starts, then its live tab is tapped: the anchor list opens. */
    private AnchorListActivity openTheLiveTab() {
        // Seeds anchor 501 "Mia" with status 1 and price 30, and anchor 502 "Zoe" with status 0
        // and price 40; the list test expects both, with Mia first.
        server = CallmeServer.start(BuildConfig.service_appid_product);
        server.putAnchor("{\"uid\":501,\"nickname\":\"Mia\",\"status\":1,\"price\":30}");
        server.putAnchor("{\"uid\":502,\"nickname\":\"Zoe\",\"status\":0,\"price\":40}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the app start's posted work finish before the live tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tabLive).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AnchorListActivity.class.getName(), next.getComponent().getClassName());
        AnchorListActivity list = Robolectric.buildActivity(AnchorListActivity.class, next).setup().get();
        // the list sets itself up 200 ms after its view is made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The list is returned only after the 300 ms wait, which is 100 ms past its delayed setup,
        // so callers can read its views at once.
        return list;
    }

    /** Runs the main thread's queue until the condition holds (work runs on other threads and posts back). */
    private static void idleUntil(java.util.function.BooleanSupplier condition, int tries) throws InterruptedException {
        // Stops as soon as the condition holds, or after the given number of tries. Each try
        // sleeps 20 ms and then drains the main looper, so 250 tries give about 5 s of sleeping
        // and 400 give about 8 s. If the condition never holds the helper just returns, and the
        // caller's assertions report the failure.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The app's start caches the guide videos the backend names; the live tab opens the new user's
    // guide call with the first one.
    @Test
    public void aNewUserGetsTheGuideCallWithTheCachedVideo() throws InterruptedException {
        server = CallmeServer.start(BuildConfig.service_appid_product);
        // The object store serves the two video files and is stopped in finally, so it is stopped
        // even when an assertion fails.
        server.startObjectStore();
        try {
            server.putObject("first.mp4", "first video".getBytes(StandardCharsets.UTF_8));
            server.putObject("second.mp4", "second video".getBytes(StandardCharsets.UTF_8));
            String first = "http://guide.callme-upload.example/first.mp4";
            server.putGuideVideos("{\"firstVideo\":\"" + first + "\",\"secondVideo\":\"http://guide.callme-upload.example/second.mp4\"}");
            // The tab is clicked with no idle in between; the caching work runs off the main
            // thread, so the test waits on it with idleUntil.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tabLive).performClick();
            AnchorListActivity list = Robolectric.buildActivity(AnchorListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            MmkvPreferences prefs = MmkvPreferences.Companion.getInstance();
            // the cache reports its end from the download's last progress, just before it commits the bytes
            idleUntil(() -> prefs.getString("key_guide_video_url_2", null) != null
                    && VideoCacheHelper.isCached(main, first), 250);
            // The first key holds the first video's URL, while the wait above keyed on the second
            // key and on the file being cached.
            assertEquals(first, prefs.getString("key_guide_video_url", null));
            assertTrue(VideoCacheHelper.isCached(main, first));

            // A one-element array, because the lambda below can only capture effectively final
            // locals; it keeps the guide intent once it has been seen.
            Intent[] guide = new Intent[1];
            // the guide starts 5 s after the list shows
            idleUntil(() -> {
                // getNextStartedActivity removes each intent it returns, so intents for other
                // screens are dropped while the test waits for the guide.
                Intent next = shadowOf(list).getNextStartedActivity();
                if (next != null && GuideActivity.class.getName().equals(next.getComponent().getClassName())) guide[0] = next;
                return guide[0] != null;
            }, 400);
            // The anchor sent to the guide under "key_anchor" carries the cached first URL as its
            // small video.
            ParcelableAnchor anchor = guide[0].getParcelableExtra("key_anchor");
            assertEquals(first, anchor.getSmallVideoUrl());
            // Building the guide screen checks only that it sets up with this intent.
            Robolectric.buildActivity(GuideActivity.class, guide[0]).setup();
        } finally {
            server.stopObjectStore();
        }
    }

    @Test
    public void theAppsStartLogsTheGuestIn() {
        server = CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // A non-zero uid shows a login happened, and the next line ties it to the server's record
        // of ordinary logins.
        assertTrue(AuthModel.getUid() != 0L);
        assertTrue(server.ordinaryLogins().contains(AuthModel.getUid()));
    }

    @Test
    public void theLiveTabListsTheRecommendedAnchors() {
        AnchorListActivity list = openTheLiveTab();

        RecyclerView anchors = list.findViewById(R.id.rv_anchor_list);
        assertEquals(View.VISIBLE, anchors.getVisibility());
        // Two items: both seeded anchors are listed, whatever their status.
        assertEquals(2, anchors.getAdapter().getItemCount());
        // A RecyclerView makes its child views only once measured and laid out; an exact 720 by
        // 1280 size gives getChildAt(0) a row to read.
        anchors.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        anchors.layout(0, 0, 720, 1280);
        assertEquals("Mia", ((TextView) anchors.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void leavingTheListBeforeItsSetupLeavesNoTaskBehind() {
        server = CallmeServer.start(BuildConfig.service_appid_product);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tabLive).performClick();
        // The list is destroyed right after setup, before its setup due at 200 ms; the test passes
        // as long as running the clock past that point throws nothing.
        Robolectric.buildActivity(AnchorListActivity.class, shadowOf(main).getNextStartedActivity()).setup().destroy();
        // the setup was due 200 ms after the list's view was made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void theCallRecordsShowTheGuestsCalls() {
        AnchorListActivity list = openTheLiveTab();
        // The call log is stored under the uid of the guest logged in by the helper, and it is
        // seeded before the records screen is built, so one row is expected.
        server.putCallLog(AuthModel.getUid(), "{\"owUid\":501,\"opType\":1,\"startTime\":1765800000000,\"endTime\":1765800060000,\"nickName\":\"Mia\"}");
        list.findViewById(R.id.iv_call_record).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CallRecordActivity.class.getName(), next.getComponent().getClassName());
        CallRecordActivity records = Robolectric.buildActivity(CallRecordActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView calls = records.findViewById(R.id.recycler_view);
        assertEquals(1, calls.getAdapter().getItemCount());
    }

    @Test
    public void feedbackFromTheSettingsReachesTheBackend() {
        server = CallmeServer.start(BuildConfig.service_appid_product);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Settings are opened through the SettingService component rather than by a click, and the
        // started intent is followed as usual.
        ComponentRegistry.getComponent(SettingService.class).gotoSetting(main);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.mFeedbackLayout).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();

        ((EditText) feedback.findViewById(R.id.content_et)).setText("the call dropped");
        feedback.findViewById(R.id.submit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = server.feedbacks(AuthModel.getUid());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("\"message\":\"the call dropped\""));
        // The productId in the sent feedback is what marks it as the guest client's.
        assertTrue(sent.get(0).contains("\"productId\":\"chatlive-android\""));
    }

    @Test
    public void callingAFreeAnchorSendsTheInvite() {
        server = CallmeServer.start(BuildConfig.service_appid_product);
        // Anchor 501 is given status 0 and sid 7001 before the call starts.
        server.putAnchorStatus(501, "{\"status\":0,\"sid\":7001,\"waitState\":0}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ServiceAxis.getService(IGuestClientService.class).startCallBeautyActivity(main, 501, "Mia", null, null, 0, 22,
                null, null, null, 0, 1);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(CallBeautyActivity.class.getName(), call.getComponent().getClassName());
        Robolectric.buildActivity(CallBeautyActivity.class, call).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The test takes a true answerInvite result as the sign that anchor 501 holds an invite it
        // can answer.
        assertTrue(server.answerInvite(501, true));
    }

    @Test
    public void theLiveCardsShowThePickedAnchors() {
        server = CallmeServer.start(BuildConfig.service_appid_product);
        server.putAnchor("{\"uid\":501,\"nickname\":\"Mia\",\"status\":1,\"price\":30,\"video\":\"file:///nonexistent/mia.mp4\"}");
        server.putAnchor("{\"uid\":502,\"nickname\":\"Zoe\",\"status\":0,\"price\":40,\"video\":\"file:///nonexistent/zoe.mp4\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ServiceAxis.getService(IGuestClientService.class).goToLiveCardActivity(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveCardActivity.class.getName(), next.getComponent().getClassName());
        LiveCardActivity cards = Robolectric.buildActivity(LiveCardActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = cards.findViewById(R.id.view_pager);
        // Two pages, one for each seeded anchor.
        assertEquals(2, pager.getAdapter().getCount());

        // a card's report reaches the backend
        cards.findViewById(R.id.iv_report).performClick();
        // The report dialog is the latest one shown; choosing this option is expected to send
        // illegalType 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_porn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.reports().size());
        // The report text doubles as the failure message, so a failing check prints what was sent.
        assertTrue(server.reports().get(0), server.reports().get(0).contains("\"illegalType\":1"));
    }

    @Test
    public void contactUsCopiesTheWhatsAppNumberWithoutWhatsApp() {
        AnchorListActivity list = openTheLiveTab();
        list.findViewById(R.id.iv_help).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), next.getComponent().getClassName());
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, next).setup().get();

        // The click is expected to copy the number, because the WhatsApp app is not installed on
        // the test device.
        contact.findViewById(R.id.v_contact_whatsapp).performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected text drops spaces and plus signs from the string resource; for example "+12
        // 34" becomes "1234".
        String number = contact.getString(R.string.whatsapp_number).replace(" ", "").replace("+", "");
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // Pulling the anchor list up at its end adds the next page below the first: the list is told of the new rows.
    @Test
    public void theNextPageOfAnchorsIsAddedBelowTheFirst() {
        server = CallmeServer.start(BuildConfig.service_appid_product);
        // Seeds 22 anchors, uids 601 through 622 inclusive; the first page shows 20, and loading
        // more should add the other 2.
        for (int uid = 601; uid <= 622; uid++) {
            server.putAnchor("{\"uid\":" + uid + ",\"nickname\":\"A" + uid + "\",\"status\":1,\"price\":30}");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tabLive).performClick();
        AnchorListActivity list = Robolectric.buildActivity(AnchorListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView anchors = list.findViewById(R.id.rv_anchor_list);
        assertEquals(20, anchors.getAdapter().getItemCount());
        List<int[]> inserted = new java.util.ArrayList<>();
        // The observer is registered only after the first page loads, so it records just the
        // load-more insertion.
        anchors.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });

        ((SmartRefreshLayout) list.findViewById(R.id.refresh_layout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(22, anchors.getAdapter().getItemCount());
        assertEquals(1, inserted.size());
        // One insertion at position 20 with 2 rows: the new page is appended below the first 20
        // rather than replacing them.
        assertEquals(20, inserted.get(0)[0]);
        assertEquals(2, inserted.get(0)[1]);
    }

    // A live card taken off the pager and put back plays its clip again when it is chosen.
    @Test
    public void aLiveCardPutBackOnThePagerPlaysAgain() {
        server = CallmeServer.start(BuildConfig.service_appid_product);
        // Three anchors are seeded, and Zoe, the second, is the page at index 1 that is chosen
        // below.
        server.putAnchor("{\"uid\":501,\"nickname\":\"Mia\",\"status\":1,\"price\":30,\"video\":\"file:///nonexistent/mia.mp4\"}");
        server.putAnchor("{\"uid\":502,\"nickname\":\"Zoe\",\"status\":0,\"price\":40,\"video\":\"file:///nonexistent/zoe.mp4\"}");
        server.putAnchor("{\"uid\":503,\"nickname\":\"Ivy\",\"status\":1,\"price\":40,\"video\":\"file:///nonexistent/ivy.mp4\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceAxis.getService(IGuestClientService.class).goToLiveCardActivity(main);
        LiveCardActivity cards = Robolectric.buildActivity(LiveCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ViewPager pager = cards.findViewById(R.id.view_pager);
        View zoe = null;
        // Pager children are not in adapter order, so Zoe's page is found by the name it shows;
        // contentEquals compares the returned CharSequence.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.tv_page_anchor_name);
            if (name != null && "Zoe".contentEquals(name.getText())) zoe = pager.getChildAt(i);
        }

        // The same view is removed and added back, then item 1 is chosen without a smooth scroll
        // and the clock is run 400 ms.
        pager.removeView(zoe);
        pager.addView(zoe);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        PlayerView video = zoe.findViewById(R.id.small_video_view);
        // playWhenReady being true shows the card's player was told to play again.
        assertTrue(video.getPlayer().getPlayWhenReady());
    }
}
