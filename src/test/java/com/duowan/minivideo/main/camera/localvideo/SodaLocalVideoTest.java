/*
 * Drives the local-video flow under Robolectric, with phoneWithVideo making sure the screens find
 * exactly one 8 s video. It writes a video file, gives the shadow media classes its metadata and
 * one track, and puts MediaStoreProvider in place of the media store. The first test walks from
 * the home screen through picking, clipping and "next" to the edit screen. It then checks that the
 * draft's joined video has the source bytes. The second test checks the toasts for "next" with
 * nothing picked and for an HEVC video. Later steps are waited out with await, which moves the
 * main looper's clock, and lists are laid out before their rows are clicked.
 */
package com.duowan.minivideo.main.camera.localvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.community.MainActivity;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.config.CameraConfigHolder;
import com.duowan.minivideo.main.camera.edit.EditActivity;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;
import com.duowan.minivideo.main.home.core.CameraCoreImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The home's "+" panel opens the local video screen; a video of the phone picked
 * on its video tab goes on ("next") to the clip screen, whose clip panel opens on the video and
 * keeps its part, and whose "next" joins the clips into the draft's video and opens the edit
 * screen on that draft (the draft holds the video).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaLocalVideoTest {

    /** The phone's media store: the videos it is given, and no photo. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The path returned as the one video row.
         */
        private final String video;

        public MediaStoreProvider(String video) {
            this.video = video;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets a cursor with the asked-for columns, but only the external video URI
         * gets a row, so photo queries come back empty. The row has two values, the path and 8000
         * ms, and MatrixCursor.addRow throws if the projection does not have exactly two columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{video, 8000L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: inserts give no URI, and deletes and updates touch no rows.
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

    /** The phone holds one 8 s video of the given codec (its bytes are frames), in its media store. */
    private static File phoneWithVideo(Application app, String mime, byte[] frames) throws Exception {
        // Registers free-space stats for the data directory so storage checks made by the screens
        // get an answer.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file's bytes are the frames; the first test later compares the draft's joined video
        // with them.
        File video = new File(app.getCacheDir(), "beach.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(frames);
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        // The metadata is keyed by the file's path: 8000 ms long, 540 by 960.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "540");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        // The track's mime type is what the two tests vary: a "video/avc" video is picked, a
        // "video/hevc" one is refused.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(mime, 540, 960), new byte[]{0});
        // "media" is the authority of MediaStore URIs, so the app's queries there reach this
        // provider.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider(video.getPath()));
        // The camera core outlives a test in the sandbox; a new run of the app starts with no videos read.
        ICameraCore core = ServiceLocator.getCore(ICameraCore.class);
        // The core may not exist yet, so the cache is cleared only when one is registered.
        if (core != null) {
            ((CameraCoreImpl) core).clearLocalVideoCache();
        }
        return video;
    }

    /** The video tab's grid, once it lists the phone's video, laid out. */
    private static RecyclerView videoGrid(VideoLocalActivity local) throws InterruptedException {
        // The first fragment of the activity is the video tab. Its grid fills in later, so the
        // wait is for exactly one row. The layout afterwards makes the row's view holder exist;
        // without it, findViewHolderForAdapterPosition returns null.
        RecyclerView grid = local.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.album_grid);
        await(() -> grid.getAdapter().getItemCount() == 1);
        layout(grid);
        return grid;
    }

    @Test
    public void pickAVideoClipItAndEditTheDraft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] frames = "h264 frames".getBytes();
        phoneWithVideo(app, "video/avc", frames);

        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        home.findViewById(R.id.tab_record).performClick();
        idle();
        home.findViewById(R.id.local).performClick();
        // The started intent is read from the application's shadow and then used to build the
        // local screen.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoLocalActivity.class.getName(), open.getComponent().getClassName());

        VideoLocalActivity local = Robolectric.buildActivity(VideoLocalActivity.class, open).setup().get();
        assertFalse(local.isFinishing());
        RecyclerView grid = videoGrid(local);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_thumbnail).performClick();
        idle();
        // The title's right side counts the picked videos: 1 after one pick.
        assertEquals(local.getString(R.string.local_video_clip_next_d, 1),
                ((TextView) local.findViewById(R.id.titlebar_right)).getText().toString());

        local.findViewById(R.id.next_click_area).performClick();
        // The edit fragment comes up some time after "next", so the test waits for it.
        await(local::isEditFragmentShowing);
        View edit = local.getSupportFragmentManager().findFragmentByTag("localEdit").getView();
        RecyclerView clips = edit.findViewById(R.id.video_selected);
        layout(clips);
        assertEquals(1, clips.getAdapter().getItemCount());
        ViewFlipper panels = edit.findViewById(R.id.view_flipper);
        // Clicking the clip switches the flipper to its clip panel, child 1. That panel shows the
        // clip's 8000 ms as "8.0s", and "done" goes back to child 0.
        clips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_clip).performClick();
        idle();
        assertEquals(1, panels.getDisplayedChild());
        assertEquals("8.0s", ((TextView) edit.findViewById(R.id.clip_time)).getText().toString());
        edit.findViewById(R.id.done).performClick();
        idle();
        assertEquals(0, panels.getDisplayedChild());

        edit.findViewById(R.id.clip_finish).performClick();
        // A one-element array lets the lambda keep the intent it read, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(local).getNextStartedActivity()) != null);
        assertEquals(EditActivity.class.getName(), started[0].getComponent().getClassName());
        // getLongExtra gives -1 when the extra is absent.
        long draftId = started[0].getLongExtra("KEY_DATA_DRAFT_ID", -1);
        assertEquals(CameraConfigHolder.getInstance().getDraftId(), draftId);
        String joined = new EditSession(draftId).getVideoPath();
        assertNotNull(joined);
        // With a single clip, the joined video holds exactly the bytes of the phone's video.
        assertArrayEquals(frames, Files.readAllBytes(new File(joined).toPath()));

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, started[0]).setup().get();
        assertFalse(editor.isFinishing());
    }

    /**
     * "Next" wants one video (or three photos) first, and a video whose codec the editor can't
     * take (HEVC) is not picked.
     */
    @Test
    public void nextWantsAVideoAndAnUnsupportedOneIsNotPicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        phoneWithVideo(app, "video/hevc", "hevc frames".getBytes());
        // Built without an intent, straight on the local screen, so nothing is picked yet.
        VideoLocalActivity local = Robolectric.buildActivity(VideoLocalActivity.class).setup().get();
        local.findViewById(R.id.next_click_area).performClick();
        idle();
        assertEquals(local.getString(R.string.local_video_min_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(local.isEditFragmentShowing());

        videoGrid(local).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_thumbnail).performClick();
        idle();
        // The refused video is not counted: the title still shows 0.
        assertEquals(local.getString(R.string.video_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(local.getString(R.string.local_video_clip_next_d, 0),
                ((TextView) local.findViewById(R.id.titlebar_right)).getText().toString());
    }

    /**
     * Measures exactly 1080 by 1920 and lays the view out at that size, so a RecyclerView creates
     * its rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks once, then up to 250 times sleeps 20 ms and moves the main looper's clock on by 20
     * ms, so delayed tasks run too; that is at most about 5 s. A condition that is still false at
     * the end fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 250 && !reached; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            reached = done.getAsBoolean();
        }
        assertTrue(reached);
    }
}
