/*
 * End-to-end tests of the music store against a local SodaServer that is started fresh for each
 * test and stopped after it. setUp points the app's test environment at that server, seedLibrary
 * fills it with two music types and one track, and openStore launches the store from a plain
 * activity through the same Navigator call the record screen uses. The store loads its tabs and
 * lists asynchronously, so each check first polls with await, which runs queued main-thread work
 * between sleeps. The tests cover tab order and contents, the favourites tab for a signed-in
 * account, and the result handed back after a track is used and clipped.
 */
package com.duowan.minivideo.main.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.wup.NZ.ModMusicInfoReq;
import com.duowan.basesdk.wup.NZ.ModMusicTypeReq;
import com.duowan.basesdk.wup.NZ.Music;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import soda.backend.SodaServer;

/**
 * The record screen's music entry (Navigator.toMusicStore) opens the music store, whose
 * tabs are the server's music menu and whose first tab lists that type's tracks; a track used and
 * clipped goes back to the record screen; the favourites tab lists the user's favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaMusicStoreTest {
    /**
     * Per-test server: setUp must create it before any helper seeds it, and tearDown stops it.
     */
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app has started (its main screen or splash sets this); otherwise a screen restarts it.
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        // Registers block counts for the data directory so that free-space checks under
        // Robolectric see room on disk.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        server = new SodaServer().start();
        // The data domain is set on the Test setting before that setting is applied, so the
        // environment takes the server's address with it.
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ModMusicTypeReq type(int id, String name, int sort) {
        ModMusicTypeReq req = new ModMusicTypeReq();
        req.iType = id;
        req.sName = name;
        req.iSortIndex = sort;
        return req;
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each round so posted
     * callbacks and UI updates run. It returns silently on timeout, which is why callers assert
     * after it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The server's music library: tabs Hot and Dance, one track in Hot; returns the track's id. */
    private long seedLibrary() {
        // Dance is added before Hot but has the higher sort index, and the first test expects Hot
        // then Dance, so tabs follow sort index rather than insertion order.
        server.modMusicType(type(7, "Dance", 2));
        server.modMusicType(type(1, "Hot", 1));
        ModMusicInfoReq track = new ModMusicInfoReq();
        track.iType = 1;
        track.tMusic = new Music();
        track.tMusic.sName = "Summer Song";
        track.tMusic.sSinger = "The Band";
        track.tMusic.sMusicUrl = server.domain() + "music/summer.mp3";
        // The server assigns the track's id; it is returned so tests can match the cache file name
        // and the chosen result.
        return server.modMusicInfo(track).lMusicId;
    }

    /** Opens the store as the record screen's music entry does. */
    private MusicStoreActivity openStore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow only records the started intent and does not run it, so it is read back below
        // and used to build the store with the same extras.
        Navigator.toMusicStore(host, Navigator.REQUEST_MUSIC, 15, "music_from_record", -1);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicStoreActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MusicStoreActivity.class, open).setup().get();
    }

    @Test
    public void storeShowsTheServersMenuAndTracks() throws Exception {
        seedLibrary();
        MusicStoreActivity store = openStore();
        PagerSlidingTabStrip tabs = store.findViewById(R.id.video_music_tabs);
        await(() -> tabs.getTabCount() == 2);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Hot", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("Dance", ((TextView) tabs.getTabAt(1)).getText().toString());

        ListView list = ((PullToRefreshListView) store.findViewById(R.id.musicstoreList)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        // Asking the adapter for row 0 directly builds the row without waiting for the list to lay
        // out its children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Summer Song", ((TextView) row.findViewById(R.id.music_item_name)).getText().toString());
    }

    // The favourites tab lists the logged-in user's favourites, as the server keeps them.
    @Test
    public void favouritesTabListsTheUsersFavourites() throws Exception {
        long id = seedLibrary();
        // With sort index 0 this type sorts before Hot (1) and Dance (2), which is why the test
        // waits for three tabs and clicks tab 0.
        server.modMusicType(type(-200, "Favourites", 0));
        // The server account and the app's account share token-31, so the favourites request is
        // made for uid 31, whose one favourite is the seeded track.
        server.addAccount(31L, "token-31");
        server.addFavoriteMusic(31L, id);
        AccountHelper.setAccount(31L, "sign-31", "token-31");
        try {
            MusicStoreActivity store = openStore();
            PagerSlidingTabStrip tabs = store.findViewById(R.id.video_music_tabs);
            await(() -> tabs.getTabCount() == 3);
            tabs.getTabAt(0).performClick();
            await(() -> favourites(store) != null && favourites(store).getAdapter() != null
                    && favourites(store).getAdapter().getCount() == 1);
            ListView list = favourites(store);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Summer Song", ((TextView) row.findViewById(R.id.music_item_name)).getText().toString());
        } finally {
            // Signing out in finally keeps the account from carrying over into later tests even
            // when an assertion fails.
            AccountHelper.setAccount(0L, "", "");
        }
    }

    /**
     * Returns null until a favourites page with a view exists, so the await above checks for null
     * before touching the adapter.
     */
    private static ListView favourites(MusicStoreActivity store) {
        for (Fragment page : store.getSupportFragmentManager().getFragments()) {
            if (page instanceof MusicStoreFavoriteFragment && page.getView() != null) {
                return ((PullToRefreshListView) page.getView().findViewById(R.id.musicstoreList)).getRefreshableView();
            }
        }
        return null;
    }

    @Test
    public void usingATrackReturnsItToTheRecordScreen() throws Exception {
        long id = seedLibrary();
        // The track was fetched before: it lies in the music cache.
        File cached = new File(ServiceLocator.getService(MusicCoreService.class).getCacheDir(), id + ".mp3");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        MusicStoreActivity store = openStore();
        await(() -> store.findViewById(R.id.musicstoreList) != null);
        ListView list = ((PullToRefreshListView) store.findViewById(R.id.musicstoreList)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.music_item_use).performClick();
        // The idle lets the clip fragment's transaction commit, so it can then be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        MusicClipCompoent clip = (MusicClipCompoent) store.getSupportFragmentManager().findFragmentByTag("MusicClipCompoent");
        clip.getView().findViewById(R.id.music_clip_action).performClick();

        // After the clip action is tapped, the store is expected to finish with RESULT_OK and a
        // music_info extra holding the seeded track's id and the cached file's path.
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        MusicStoreInfoData chosen = shadowOf(store).getResultIntent().getParcelableExtra("music_info");
        assertEquals(id, chosen.id);
        assertEquals(cached.getPath(), chosen.musicPath);
    }
}
