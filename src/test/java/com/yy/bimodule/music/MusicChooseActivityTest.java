/*
 * Runs the music chooser against a FlyServer backend that openChooser starts. openChooser gives
 * the backend two music types, Hot with id 1 and Dance with id 7, adds one track to Hot, and
 * uploads the track's audio with an HTTP PUT. The chooser is opened from a fragment through
 * MusicChooserAPI with MusicStoreTransfer. The tests then find the track either in the Hot tab's
 * list or through MusicSearchActivity, and tap its apply button. They compare the returned
 * MusicEntry's name, and the bytes of its local file, with what was set up. The server field links
 * openChooser to stopBackend, so each test must open the chooser first.
 */
package com.yy.bimodule.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bi.musicstore.music.MusicStoreTransfer;
import com.bi.musicstore.music.ZCOMM.Music;
import com.yy.bimodule.music.bean.MusicEntry;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chooser, on the music store's backend, shows the store's menu as tabs and
 * the first tab's tracks; using a track downloads it and hands it back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicChooseActivityTest {
    /**
     * Assigned only in openChooser and stopped after every test in stopBackend.
     */
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep each, about five seconds, idling the main looper
     * after each sleep. It returns silently on timeout, so the caller's next check is what fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The store's backend with tabs Hot and Dance and one track in Hot; the chooser opened on it by a caller. */
    private MusicChooseActivity openChooser(byte[] audio) throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        server.addMusicType(1, "Hot");
        server.addMusicType(7, "Dance");
        Music song = new Music();
        song.sName = "Summer Song";
        song.sSinger = "The Band";
        song.sMusicUrl = "http://music.test.example/files/summer.mp3";
        server.addMusic(1, song);
        // The upload address is the track's URL with "/files/" replaced by "/": a track under
        // /files/summer.mp3 is uploaded at /summer.mp3, while the track itself keeps its /files/
        // URL.
        HttpURLConnection put = (HttpURLConnection) new URL(song.sMusicUrl.replace("/files/", "/")).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(audio);
        }
        // The upload must answer 200 before the chooser opens, so the track's audio is on the
        // backend when the download runs.
        assertEquals(200, put.getResponseCode());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        // Request code 5. The chooser's intent is then read from the host activity that holds the
        // calling fragment.
        MusicChooserAPI.fromFragment(caller).setTransferClass(MusicStoreTransfer.class).setRequestCode(5).open();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicChooseActivity.class.getName(), open.getComponent().getClassName());

        return Robolectric.buildActivity(MusicChooseActivity.class, open).setup().get();
    }

    @Test
    public void aUsedTrackIsDownloadedAndHandedBack() throws Exception {
        byte[] audio = {1, 2, 3, 4, 5, 6, 7, 8};
        MusicChooseActivity chooser = openChooser(audio);
        ViewPager pager = chooser.findViewById(R.id.music_viewpager);
        // Waits for both tabs. The test expects Hot at position 0 and Dance at position 1.
        await(() -> pager.getAdapter().getCount() == 2);
        assertEquals("Hot", pager.getAdapter().getPageTitle(0));
        assertEquals("Dance", pager.getAdapter().getPageTitle(1));

        MusicListFragment hot = null;
        for (Fragment f : chooser.getSupportFragmentManager().getFragments()) {
            // The Hot tab's list fragment is found by its arg_cate_key argument equal to 1, Hot's
            // type id. If several fragments match, the loop keeps the last one.
            if (f instanceof MusicListFragment && f.getArguments().getInt("arg_cate_key") == 1) {
                hot = (MusicListFragment) f;
            }
        }
        RecyclerView list = hot.getView().findViewById(R.id.recycler_view);
        // Waits until the first row is bound and has its apply button, so the click below reaches
        // a real row.
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.music_apply) != null);
        View row = list.getChildAt(0);
        assertEquals("Summer Song", ((android.widget.TextView) row.findViewById(R.id.music_name)).getText().toString());

        row.findViewById(R.id.music_apply).performClick();
        await(chooser::isFinishing);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        MusicEntry chosen = shadowOf(chooser).getResultIntent().getParcelableExtra("key_default_result");
        assertEquals("Summer Song", chosen.getName());
        // Byte-for-byte equality with the uploaded array shows that the local file is the
        // downloaded track.
        assertTrue(java.util.Arrays.equals(audio, Files.readAllBytes(new File(chosen.getLocalPath()).toPath())));
    }

    /** The chooser's search finds the track by name; using it there hands it back through the chooser. */
    @Test
    public void aTrackFoundBySearchIsHandedBack() throws Exception {
        byte[] audio = {9, 8, 7, 6};
        MusicChooseActivity chooser = openChooser(audio);
        // The search entry starts MusicSearchActivity, which is read from the chooser's recorded
        // started activities.
        chooser.findViewById(R.id.search_layout).performClick();
        Intent open = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MusicSearchActivity.class.getName(), open.getComponent().getClassName());
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class, open).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.keyword_et)).setText("summer");
        search.findViewById(R.id.search_btn).performClick();
        RecyclerView results = search.findViewById(R.id.recycler_view);
        await(() -> results.getChildCount() > 0 && results.getChildAt(0).findViewById(R.id.music_apply) != null);
        View row = results.getChildAt(0);
        assertEquals("Summer Song", ((android.widget.TextView) row.findViewById(R.id.music_name)).getText().toString());

        row.findViewById(R.id.music_apply).performClick();
        await(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The search's result intent is fed back to the chooser through receiveResult. The chooser
        // must then finish and hand the same track on under key_default_result.
        shadowOf(chooser).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(chooser.isFinishing());
        MusicEntry chosen = shadowOf(chooser).getResultIntent().getParcelableExtra("key_default_result");
        assertEquals("Summer Song", chosen.getName());
        assertTrue(java.util.Arrays.equals(audio, Files.readAllBytes(new File(chosen.getLocalPath()).toPath())));
    }
}
