/*
 * Runs the upload screen on in-memory ObjectBox shadows. Io work runs on RxJava's trampoline, so
 * it finishes on the calling thread, and the click throttle is reset before each test. The first
 * two tests check the uploaded list and the one-time consent dialog that leads to the local picker
 * fragment. The last test signs in against the fake backend and serves one phone track through
 * MediaStoreProvider. It then taps that track's upload button, waits until the uploaded list shows
 * the track, and reads the description that the server received.
 */
package com.bi.musicstore.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.FlyApplication;
import com.ai.fly.base.BaseApplication;
import com.ai.fly.login.LoginService;
import com.bi.minivideo.main.music.UploadedMusicStore;
import com.bi.minivideo.main.music.db.UploadedMusic;
import com.bi.minivideo.objectbox.InMemoryObjectBox;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IUploadedMusicService;
import com.bi.musicstore.music.MusicFileMeta;
import com.dralavo.arch.ComponentRegistry;
import com.google.gson.Gson;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import io.objectbox.Box;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Supplier;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import tv.athena.core.axis.ServiceAxis;

/** Uploading asks for consent once, then opens the local music picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class,
        InMemoryObjectBox.Boxes.class, InMemoryObjectBox.Queries.class, InMemoryObjectBox.Results.class})
public class UploadMusicActivityTest {
    /** The phone's music: one track (the file at song), no album art. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered; it is static because Robolectric
         * creates the provider instance itself.
         */
        static String song;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns use MediaStore.Audio.Media's names, the ones a media query reads.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.IS_MUSIC});
            // Only the external audio URI gets the row; any other URI gets an empty cursor with
            // the same columns.
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                // Values in column order: id 5, title, artist, file path, duration 30000, album id
                // 0 and IS_MUSIC 1.
                c.addRow(new Object[]{5L, "My Song", "Me", song, 30000L, 0, 1});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells Android that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is written: insert returns no URI, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The upload's click guard (ClickThrottle) keeps its last tap across tests and screens: a tap, or the upload's
     * return to the list, within 500 ms of it is dropped (the return then closes the screen), and a test is faster
     * than a user.
     */
    @Before
    public void forgetTheLastTap() throws Exception {
        // lastCallTime is static, so setLong takes null in place of an instance; with 0 stored,
        // the next tap comes far more than 500 ms after it.
        Field last = com.bi.musicstore.music.util.ClickThrottle.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Before
    public void setUp() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // Work scheduled on Schedulers.io() then runs on the calling thread, so loads done there
        // have finished when the call returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Drops every RxJava hook, so later tests get the real schedulers back.
        RxJavaPlugins.reset();
    }

    /** The uploaded list shows the music uploaded before, and its loader closes. */
    @Test
    public void theUploadedListShowsTheUploadedMusic() {
        // Inserted through the service before the screen opens, so the first load finds it.
        ServiceAxis.getService(IUploadedMusicService.class).insert(
                new MusicFileMeta("/sdcard/song.mp3", "https://music.example/song.mp3", 30000, "", "Song", "", 1, "hdid"), "");
        UploadMusicActivity activity = Robolectric.buildActivity(UploadMusicActivity.class).setup().get();
        // Runs the load results that the main looper holds.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_tv).getVisibility());
        // No fragment with the LoadingDialog tag means the loader was dismissed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoadingDialog"));
    }

    @Test
    public void uploadAsksConsentThenOpensTheLocalPicker() {
        UploadMusicActivity activity = Robolectric.buildActivity(UploadMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UploadedMusicFragment"));

        // Before consent, right_bar only shows the dialog.
        activity.findViewById(R.id.right_bar).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LocalMusicSelectFragment") == null);

        // Agreeing saves upload_privacy as true and, once the looper runs, shows the picker
        // fragment.
        consent.findViewById(R.id.agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertTrue(CommonPref.instance().getBoolean("upload_privacy", false));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LocalMusicSelectFragment"));
    }

    /**
     * A signed-in user uploads a track of the phone: it goes to the storage, the server keeps its description,
     * and the uploaded list shows it, its loader closed.
     */
    @Test
    @Config(application = FlyApplication.class)
    public void aSignedInUserUploadsATrackThatTheUploadedListShows() throws Exception {
        // the app's own io threads: on the class's trampoline the start's reports of each HTTP call (its metrics
        // listener's events, themselves HTTP calls) run inside one another without end
        RxJavaPlugins.setIoSchedulerHandler(null);
        FlyServer server = new FlyServer().start();
        try {
            // The account with uid 777 is the one that signs in as google-7, and the uid must come
            // back in the upload's description.
            server.addAccount("google-7", 777L, "Ann", "http://icons/ann.png");
            TestEnvironment.use();
            RuntimeEnvironment.getApplication().onCreate();
            // The login is waited on and must succeed before the screen opens.
            assertTrue(ComponentRegistry.getComponent(LoginService.class).login(2, "google-7", "id", null).blockingFirst().success);

            // a phone with room to spare: the screen closes when the data partition is short of space
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
            // The track is a 4-byte file in the cache directory; its absolute path is what the
            // provider returns as DATA.
            File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "my_song.mp3");
            Files.write(song.toPath(), new byte[]{1, 2, 3, 4});
            MediaStoreProvider.song = song.getAbsolutePath();
            // Registering under MediaStore.AUTHORITY sends the app's media queries to
            // MediaStoreProvider.
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            UploadMusicActivity activity = Robolectric.buildActivity(UploadMusicActivity.class).setup().get();
            activity.findViewById(R.id.right_bar).performClick();
            // upload_privacy may already be true from an earlier agreement, and the dialog shows
            // only while it is false, so agree is tapped only in that case.
            if (!CommonPref.instance().getBoolean("upload_privacy", false)) {
                ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView local = activity.getSupportFragmentManager().findFragmentByTag("LocalMusicSelectFragment")
                    .getView().findViewById(R.id.recycler_view);
            // Waits until the picker has laid out at least one row.
            await(() -> local.getChildCount() > 0);
            // The right_bar tap above set the throttle's last tap moments ago, so it is cleared
            // again or the upload tap would be dropped.
            forgetTheLastTap();
            // Only the row titled My Song gets the upload tap; the cast assumes every row has a
            // music_name TextView.
            for (int i = 0; i < local.getChildCount(); i++) {
                if ("My Song".equals(((TextView) local.getChildAt(i).findViewById(R.id.music_name)).getText().toString())) {
                    local.getChildAt(i).findViewById(R.id.upload_btn).performClick();
                }
            }

            // back on the uploaded list, once it has loaded again
            Supplier<Fragment> list = () -> activity.getSupportFragmentManager().findFragmentByTag("UploadedMusicFragment");
            // Gives null while the fragment or its view is missing, so polling survives the switch
            // back from the picker.
            Supplier<BaseMusicAdapter<?, ?>> uploaded = () -> list.get() == null || list.get().getView() == null ? null
                    : (BaseMusicAdapter<?, ?>) ((RecyclerView) list.get().getView().findViewById(R.id.recycler_view)).getAdapter();
            // Done when the list's last item is My Song, since the new upload is expected at the
            // end.
            await(() -> uploaded.get() != null && uploaded.get().getItemCount() > 0
                    && "My Song".equals(uploaded.get().getItem(uploaded.get().getItemCount() - 1).name));
            assertEquals("My Song", uploaded.get().getItem(uploaded.get().getItemCount() - 1).name);
            assertEquals(View.GONE, list.get().getView().findViewById(R.id.empty_tv).getVisibility());
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoadingDialog"));
            // The first recorded uploadAttachment call carries the description as JSON in
            // dataInfo; Gson reads numbers into the Map as Doubles, so uid 777 comes back as
            // 777.0.
            Map<?, ?> meta = new Gson().fromJson(server.calls("uploadAttachment").get(0).params.get("dataInfo"), Map.class);
            assertEquals("My Song", meta.get("musicName"));
            assertEquals(777.0, meta.get("uid"));
        } finally {
            server.stop();
            // the uploaded list is kept in the process's store, which the later tests of the run share
            Box<UploadedMusic> box = ReflectionHelpers.getStaticField(UploadedMusicStore.class, "box");
            // Every entry named My Song is removed through the static box, which is read by
            // reflection.
            for (UploadedMusic music : UploadedMusicStore.INSTANCE.getAllMusic()) {
                if ("My Song".equals(music.name)) {
                    box.remove(music);
                }
            }
        }
    }

    // Runs up to 750 rounds of 20 ms, about 15 s, and each round idles the main looper. On timeout
    // it returns quietly and leaves the failure to the next assertion.
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
