/*
 * Opens the music store through the service that the component registry returns, the way a caller
 * would, then builds the activity from the intent that Robolectric recorded and inspects its
 * pager. Two tests give a fake backend two tracks and wait for the featured tab's list to fill.
 * One of them follows a search into the search screen; the other posts a download message on the
 * SlyBus and checks which rows changed. Loaded data arrives later, so await sleeps and idles the
 * main looper until a condition holds, and row finds a list row by its visible title. Every test
 * that starts the server stops it in finally.
 */
package com.bi.musicstore.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ai.fly.base.BaseApplication;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreClient;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.IMusicStoreService;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.bi.musicstore.music.MusicStoreInfoMessage;
import com.bi.musicstore.music.ZCOMM.Music;
import com.dralavo.arch.ComponentRegistry;

import java.util.function.BooleanSupplier;

import tv.athena.core.sly.EventBus2;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** The music store service opens the store, which shows its local, featured and favorites tabs. */
@RunWith(RobolectricTestRunner.class)
public class MusicStoreActivityTest {

    @Test
    @Config(application = BaseApplication.class)
    public void serviceOpensTheStoreWithLocalFeaturedAndFavoritesTabs() {
        // A plain activity serves only as the caller; its shadow records the intent that the
        // service starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMusicStoreService service = ComponentRegistry.getComponent(IMusicStoreService.class);
        // The 15 passed here comes back as the intent's record_duration extra.
        service.toMusicStoreActivityDefault(host, 7, 15, "music_from_template", -1);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicStoreActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(15, started.getIntExtra("record_duration", 0));

        // Building the store from the recorded intent gives it the same extras that a real start
        // would.
        MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, started).setup().get();
        ViewPager pager = store.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page order matters: index 1 is the featured tab, which the later tests open.
        assertEquals(store.getString(R.string.local_music_tab_name), pager.getAdapter().getPageTitle(0));
        assertEquals(store.getString(R.string.default_music_tab_name), pager.getAdapter().getPageTitle(1));
        assertEquals(store.getString(R.string.collect_music_tab_name), pager.getAdapter().getPageTitle(2));
        // getItem asks the adapter for the third page's fragment, so this checks what the
        // favorites page is built from.
        assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2) instanceof MusicCollectionFragment);
        // A template entry cuts the chosen music for real.
        assertTrue(ComponentRegistry.getComponent(IMusicStoreCore.class).isNeedRealClip());
    }

    /** A store opened without a source path hands the trimmed track back and closes. */
    @Test
    @Config(application = BaseApplication.class)
    public void aStoreOpenedWithoutASourcePathReturnsTheTrimmedTrack() {
        // The intent carries no extras at all.
        ActivityController<MusicStoreActivity> controller = Robolectric.buildActivity(MusicStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicStoreActivity.class)).setup();
        MusicStoreActivity store = controller.get();
        MusicStoreInfoData track = new MusicStoreInfoData();
        track.id = 5;
        track.name = "Summer Song";
        // Drives the store directly with a finished track, as if a pick had completed; the store
        // must then set RESULT_OK, put the track under "music_info" and finish.
        store.onMusicActionDone(track, 3000, 15, 1);

        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        MusicStoreInfoData chosen = shadowOf(store).getResultIntent().getParcelableExtra("music_info");
        assertEquals(5, chosen.id);
        // Runs the rest of the lifecycle so the store's teardown happens inside this test.
        controller.pause().stop().destroy();
    }

    /** The featured tab lists each track of its page under its header; a search lists the tracks it matches. */
    @Test
    public void theFeaturedPageShowsEveryTrackAndASearchFindsOne() throws Exception {
        FlyServer server = new FlyServer().start();
        try {
            TestEnvironment.use();
            // Both tracks are added with the same first argument, 0, and the same singer; the
            // featured page is expected to list both.
            for (String name : new String[]{"Summer Song", "Winter Song"}) {
                Music track = new Music();
                track.sName = name;
                track.sSinger = "The Band";
                // Spaces become underscores, so "Summer Song" gives .../files/Summer_Song.mp3.
                track.sMusicUrl = "http://music.test.example/files/" + name.replace(' ', '_') + ".mp3";
                server.addMusic(0, track);
            }
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ComponentRegistry.getComponent(IMusicStoreService.class).toMusicStoreActivityDefault(host, 7, 15, "music_from_template", -1);
            MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            // Index 1 is the featured page; its fragment's view already exists because the store
            // was set up.
            Fragment featured = ((FragmentStatePagerAdapter) ((ViewPager) store.findViewById(R.id.pager)).getAdapter()).getItem(1);
            RecyclerView tracks = featured.getView().findViewById(R.id.recycler_view);
            // More than one item means more than the header alone, that is, the page has loaded.
            await(() -> tracks.getAdapter().getItemCount() > 1);
            assertEquals(3, tracks.getAdapter().getItemCount()); // the header, then both tracks

            // the device has room (the search screen closes on a nearly full one)
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
            // The search field opens the search screen, which is recorded as the store's next
            // started activity.
            store.findViewById(R.id.music_search_tv).performClick();
            MusicStoreSearchActivity search = Robolectric.buildActivity(MusicStoreSearchActivity.class,
                    shadowOf(store).getNextStartedActivity()).setup().get();
            EditText input = search.findViewById(R.id.search_input);
            input.setText("winter");
            // Only Enter's key-down is sent, and that is what starts the search.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            MusicStoreInfoNewAdapter found = (MusicStoreInfoNewAdapter) ((RecyclerView) search.findViewById(R.id.MusicSearchList)).getAdapter();
            await(() -> found.getItemCount() > 0);
            // "winter" in lower case still finds "Winter Song" and not "Summer Song", so exactly
            // one result is expected.
            assertEquals(1, found.getItemCount());
            assertEquals("Winter Song", found.getDataList().get(0).name);
        } finally {
            server.stop();
        }
    }

    /** A download update for a featured track redraws that track's row. */
    @Test
    public void aDownloadUpdateRedrawsItsFeaturedRow() throws Exception {
        FlyServer server = new FlyServer().start();
        try {
            TestEnvironment.use();
            for (String name : new String[]{"Summer Song", "Winter Song"}) {
                Music track = new Music();
                track.sName = name;
                track.sSinger = "The Band";
                track.sMusicUrl = "http://music.test.example/files/" + name.replace(' ', '_') + ".mp3";
                server.addMusic(0, track);
            }
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ComponentRegistry.getComponent(IMusicStoreService.class).toMusicStoreActivityDefault(host, 7, 15, "music_from_template", -1);
            MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            Fragment featured = ((FragmentStatePagerAdapter) ((ViewPager) store.findViewById(R.id.pager)).getAdapter()).getItem(1);
            RecyclerView tracks = featured.getView().findViewById(R.id.recycler_view);
            // A row exists only once the list has bound and laid it out, so the wait is for the
            // view and not just the data.
            await(() -> row(tracks, "Winter Song") != null);

            MusicStoreInfoData done = new MusicStoreInfoData();
            // Reads the id that the server gave Winter Song from the adapter's list; if no entry
            // matches, done keeps its default id.
            for (MusicStoreInfoData listed : ((MusicFeaturedAdapter) tracks.getAdapter()).getMusicList()) {
                if ("Winter Song".equals(listed.name)) {
                    done.id = listed.id;
                }
            }
            done.state = IMusicStoreClient.DownLoadState.FINISH;
            done.playState = IMusicStoreClient.PlayState.STOP;
            // The message carries only the id and the two new states, so the list has to find the
            // row by its id.
            EventBus2.SlyBus.post(new MusicStoreInfoMessage(done));
            // Idling the main looper runs anything the post queued there before the rows are read.
            shadowOf(Looper.getMainLooper()).idle();

            // The shoot button shows on the finished track's row only, and the other row keeps it
            // hidden, so the update touched a single row.
            assertEquals(View.VISIBLE, row(tracks, "Winter Song").findViewById(R.id.musicShoot).getVisibility());
            assertEquals(View.GONE, row(tracks, "Summer Song").findViewById(R.id.musicShoot).getVisibility());
        } finally {
            server.stop();
        }
    }

    /**
     * Looks only at attached child views, so a row that is scrolled off or not yet laid out is not
     * found and null is returned.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.music_name);
            // contentEquals compares characters, so styled text in the TextView still matches;
            // rows without a music_name view are skipped.
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Runs up to 250 rounds of 20 ms, about 5 s, and each round idles the main looper so results
     * posted there run. On timeout it returns quietly and leaves the failure to the next
     * assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
