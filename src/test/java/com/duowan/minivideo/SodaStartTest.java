package com.duowan.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.basesdk.wup.NZ.Subscription;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.data.bean.message.BusinessType;
import com.ai.fly.FlyStartTest;
import com.duowan.minivideo.community.MainActivity;
import com.duowan.minivideo.community.MainActivityViewModel;
import com.duowan.minivideo.community.personal.SearchFragment;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.music.ui.MusicStoreActivity;
import com.duowan.minivideo.setting.SuggestActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.network.http.HttpMaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import com.google.gson.Gson;
import com.yy.mobile.util.pref.CommonPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * The app (SodaApplication) starts, its launcher
 * opens the main screen with the permission guide on top on the first run and the splash on later
 * runs; a sodamobile:// link goes through SchemeLaunchActivity to the launcher, or straight to its
 * page while the home runs; the start waits for the install screen's flag; the main
 * screen shows the material tab, switches to the feed's pages and opens the record panel's music
 * store and record screen, and it counts the user's unread messages; the
 * feed tab's search page finds people by name and videos by description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaStartTest {
    private Application app;
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device with free space: the screens close themselves when internal storage is low.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        server = SharedSodaServer.get();
        HttpMaster.INSTANCE.init(server.domain(), server.domain());
        EnvUriSetting.Product.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Product);
    }

    private Intent[] launch(Intent intent) {
        Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        ShadowApplication shadow = Shadows.shadowOf(app);
        // The started intents come back newest first: the screen on top, then the main screen.
        Intent top = shadow.getNextStartedActivity();
        Intent main = shadow.getNextStartedActivity();
        return new Intent[]{main, top};
    }

    @Test
    public void guideFirstThenSplash() {
        // A fresh install: no run has shown the guide yet.
        PreferenceStore.getInstance().putBoolean(LauncherActivity.KEY_GUIDE_SHOWN, false);
        Intent[] first = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), first[0].getComponent().getClassName());
        assertTrue(first[0].hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("com.duowan.minivideo.GuideActivity", first[1].getComponent().getClassName());

        // A link from outside opens SchemeLaunchActivity (manifest filter), which hands it to the
        // launcher while the main screen is not running.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sodamobile://guide/activity"));
        assertEquals(SchemeLaunchActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(SchemeLaunchActivity.class, view).setup().get().isFinishing());
        Intent link = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getBooleanExtra("FROM_SCHEME_LAUNCH_ACTIVITY", false));

        Intent[] second = launch(link);
        assertEquals(SplashActivity.class.getName(), second[1].getComponent().getClassName());
        assertEquals(view.getData(), second[0].getData());
        assertTrue(PreferenceStore.getInstance().getBoolean("Source_From_Outer_Intent", false));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, second[1]).create().get();
        assertEquals(1, AppStateManager.getInstance().getStatus());
        assertNotNull(splash.findViewById(R.id.splash_img));
    }

    @Test
    public void splashKeepsTheServersPagesAndPreloadsTheConfig() {
        // A later start: the splash asks the server for its pages and keeps them for the next
        // start; the preload asks for the record page's config.
        PreferenceStore.getInstance().putBoolean(LauncherActivity.KEY_GUIDE_SHOWN, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Map<String, Object> page = new HashMap<>();
        page.put("id", 7);
        page.put("startImage", server.domain() + "oss/splash7.png");
        page.put("duration", 3000);
        server.setStartPages(Collections.singletonList(page));
        Intent splash = launch(new Intent(Intent.ACTION_MAIN))[1];
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        await(() -> !TextUtils.isEmpty(CommonPref.instance().getString("START_CONFIG")));
        StartConfigResult kept = new Gson().fromJson(CommonPref.instance().getString("START_CONFIG"), StartConfigResult.class);
        assertEquals(server.domain() + "oss/splash7.png", kept.data.get(0).startImage);
        await(() -> !server.configRequests().isEmpty());
        assertTrue(server.configRequests().contains(Collections.singletonList("SHOOT_PAGE_MATERIAL_ENTRANCE")));
    }

    @Test
    public void homeOffersTheServersVipSubscription() {
        // The server sells a VIP subscription that this user has not bought.
        server.setSubscriptions(Collections.singletonList(new Subscription("vip_month", 3, 499, 1, 1L, new ArrayList<>())));
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, launch(new Intent(Intent.ACTION_MAIN))[0]).setup().get();
            View banner = home.findViewById(R.id.record_upgrade_cl);
            await(() -> banner.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, banner.getVisibility());
        } finally {
            server.setSubscriptions(Collections.emptyList());
        }
    }

    @Test
    public void linkWhileTheHomeRunsOpensItsPage() {
        // The home is the base of a task: the link is routed at once, to the page its host and path name.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sodamobile://SUGGEST/Activity"));
        assertTrue(Robolectric.buildActivity(SchemeLaunchActivity.class, view).setup().get().isFinishing());
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SuggestActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void mainScreenTabsAndRecordPanel() {
        Intent main = launch(new Intent(Intent.ACTION_MAIN))[0];
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        // What the home screen holds (the README's start command runs this test).
        StringBuilder tree = new StringBuilder();
        FlyStartTest.dump(home.findViewById(android.R.id.content), "", tree);
        System.out.println(tree);

        // The material list is the tab that starts out shown.
        assertTrue(home.findViewById(R.id.tab_material_list).isSelected());
        assertFalse(home.findViewById(R.id.tab_feed).isSelected());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("material_list").getView());

        // The feed tab shows the content pages (search, recommend, personal), on the recommend page.
        home.findViewById(R.id.rl_feed).performClick();
        idle();
        assertTrue(home.findViewById(R.id.tab_feed).isSelected());
        ViewPager pages = home.findViewById(R.id.home_viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("recommend").isHidden());

        // "+" opens the record panel; its music button opens the music store and closes the panel.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.record_entrance).getVisibility());
        home.findViewById(R.id.tab_record).performClick();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.record_entrance).getVisibility());
        home.findViewById(R.id.music).performClick();
        Intent music = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MusicStoreActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.record_entrance).getVisibility());

        // Its record button opens the record screen while no published video is being exported.
        home.findViewById(R.id.tab_record).performClick();
        idle();
        home.findViewById(R.id.record).performClick();
        Intent record = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
    }

    @Test
    public void multiDexWaitsForTheInstallScreen() throws Exception {
        // Below API 21 the start waits while InstallMultiDexActivity (its own ":install" process)
        // shows the loading screen and installs the dex files; that process marks the flag.
        SodaApplication soda = (SodaApplication) app;
        Thread install = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            soda.markDexOptDone(soda);
        });
        install.start();
        long start = System.currentTimeMillis();
        soda.waitForDexOpt(soda);
        assertTrue(System.currentTimeMillis() - start < 10000);
        Intent loading = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InstallMultiDexActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(app.getPackageName() + ":install",
                app.getPackageManager().resolveActivity(loading, 0).activityInfo.processName);
    }

    @Test
    public void feedTabPeopleSearch() {
        server.addUser(31L, "Annika");
        server.addUser(32L, "Bob");
        server.addFeedVideo(3201L, 31L, "The Dunnik kite", server.domain() + "v/3201.mp4");
        Intent main = launch(new Intent(Intent.ACTION_MAIN))[0];
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        home.findViewById(R.id.rl_feed).performClick();
        idle();

        // Page 0 of the feed tab is the people search: a keyword lists the users whose name holds it.
        ViewPager pages = home.findViewById(R.id.home_viewpager);
        pages.setCurrentItem(0);
        idle();
        View search = null;
        for (Fragment page : home.getSupportFragmentManager().findFragmentByTag("recommend")
                .getChildFragmentManager().getFragments()) {
            if (page instanceof SearchFragment) {
                search = page.getView();
            }
        }
        ((EditText) search.findViewById(R.id.search_textview)).setText("nnik");
        search.findViewById(R.id.rl_search).performClick();
        RecyclerView results = search.findViewById(R.id.rv_video);
        for (int i = 0; i < 500 && !(shows(results, "Annika") && shows(results, "Dunnik")); i++) {
            idle();
            try {
                Thread.sleep(20); // the search answers on a worker thread, in real time
            } catch (InterruptedException e) {
                break;
            }
        }
        server.removeVideo(3201L);
        assertTrue(shows(results, "Annika"));
        // ... and the videos whose description holds it.
        assertTrue(shows(results, "The Dunnik kite"));
        assertFalse(shows(results, "Bob"));
    }

    @Test
    public void homeCountsTheUnreadMessages() {
        // The home asks for the signed-in user's unread messages; the material list is enabled while there are some.
        server.addAccount(63L, "token-63");
        server.addMessage(63L, BusinessType.COMMENT);
        server.addMessage(63L, BusinessType.SYSTEM);
        server.addMessage(64L, BusinessType.COMMENT);
        AccountHelper.setAccount(63L, "token-63", "token-63");
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, launch(new Intent(Intent.ACTION_MAIN))[0]).setup().get();
            MutableLiveData<Integer> unread = ViewModelProviders.of(home).get(MainActivityViewModel.class).getUnreadCount();
            await(() -> unread.getValue() != null);
            assertEquals(2, (int) unread.getValue());
            assertTrue(home.findViewById(R.id.material_list_recycler).isEnabled());
        } finally {
            PreferenceStore.getInstance().putLong("account_uid", 0L);
        }
    }

    /** Whether a laid-out row of the list shows the text. */
    private static boolean shows(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (in real time, for the server's answers) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
