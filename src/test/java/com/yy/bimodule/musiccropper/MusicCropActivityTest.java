/*
 * Drives MusicCropActivity through the IMediaPicker component taken from ComponentRegistry. A
 * small file is registered with Robolectric's metadata retriever and media player shadows as a
 * 60000 ms track. The picker then starts the cropper from a fragment, and the test polls until the
 * activity's mediaInfo is loaded. The tests then read the activity's startMs and endMs fields
 * directly while dispatching touch sequences to the SliceSeekBar. With a length of 15000 the
 * window keeps its length when dragged. With a length of 0 the window starts as the whole track,
 * and the handles are dragged toward each other.
 */
package com.yy.bimodule.musiccropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dralavo.arch.ComponentRegistry;
import com.dralavo.mediaprocessing.IMediaPicker;
import com.yy.bimodule.musiccropper.widget.SliceSeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The media picker opens the cropper on a song; the window has the asked length,
 * a drag moves its start and end, and "done" crops to the output and answers RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicCropActivityTest {

    @Test
    public void cropsTheDraggedWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The four bytes only make the file exist. The duration both shadows report comes from the
        // information registered for its path.
        File song = new File(app.getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The output lies in a crop subfolder that the test does not create; after done the test
        // requires it to be a file.
        File cropped = new File(app.getCacheDir(), "crop/song_clip.mp3");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // The retriever and the player shadow are both given 60000 ms, so either way of reading
        // the duration gives the same value.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        IMediaPicker picker = ComponentRegistry.getComponent(IMediaPicker.class);
        // Passes the input path, the output path, a 15000 ms length, the title, the artist and
        // request code 7.
        picker.startMusicCropperForResult(caller, song.getPath(), cropped.getPath(), 15000, "Song", "Artist", 7);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicCropActivity.class.getName(), intent.getComponent().getClassName());

        MusicCropActivity crop = Robolectric.buildActivity(MusicCropActivity.class, intent).setup().get();
        // Polls up to 200 times, 10 ms apart, idling the main looper, until the activity has
        // loaded mediaInfo.
        for (int i = 0; i < 200 && crop.mediaInfo == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(60000, crop.mediaInfo.durationMs);
        assertEquals("Song", ((TextView) crop.findViewById(R.id.name_tv)).getText().toString());
        // With a 15000 ms length asked, the window starts at 0 to 15000.
        assertEquals(0, crop.startMs);
        assertEquals(15000, crop.endMs);

        SliceSeekBar bar = crop.findViewById(R.id.slice_seek_bar);
        assertTrue(bar.getWidth() > 0);
        // The drag goes down at a quarter of the bar's width, then moves and lifts a further
        // quarter to the right, with events 10 ms apart.
        float x = bar.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + bar.getWidth() / 4f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + bar.getWidth() / 4f, 10, 0));
        assertTrue(crop.startMs > 0);
        // After the drag, startMs is above 0 while endMs minus startMs stays 15000 within 1 ms, so
        // the whole window moved rather than one end.
        assertEquals(15000, crop.endMs - crop.startMs, 1);
        assertTrue(((TextView) crop.findViewById(R.id.slider_time)).getText().toString().endsWith("00:15"));

        crop.findViewById(R.id.ok_tv).performClick();
        for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(cropped.isFile());
        // parseMusicCropResult gets request code 7, the activity's result code and no data, and
        // must give back RESULT_OK.
        assertEquals(Activity.RESULT_OK, picker.parseMusicCropResult(7, shadowOf(crop).getResultCode(), null));
    }

    /** With no length asked the handles move freely, but the start handle cannot pass the end handle. */
    @Test
    public void freeHandlesDoNotCross() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File song = new File(app.getCacheDir(), "free.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        ComponentRegistry.getComponent(IMediaPicker.class).startMusicCropperForResult(caller, song.getPath(),
                new File(app.getCacheDir(), "crop/free_clip.mp3").getPath(), 0, "Song", "Artist", 7);
        MusicCropActivity crop = Robolectric.buildActivity(MusicCropActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && crop.mediaInfo == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(60000, crop.endMs);

        SliceSeekBar bar = crop.findViewById(R.id.slice_seek_bar);
        // First drags from the right edge to the middle, which pulls the end in. Then it drags
        // from the left edge all the way right, which tries to push the start past the end.
        drag(bar, bar.getWidth(), bar.getWidth() / 2f);
        drag(bar, 0, bar.getWidth());
        // The first drag left endMs below 60000, and the second drag did not carry startMs beyond
        // endMs.
        assertTrue(crop.endMs < 60000);
        assertTrue(crop.startMs <= crop.endMs);
    }

    /**
     * Sends down, move and up at y 10, 10 ms apart, all sharing the same down time.
     */
    private static void drag(SliceSeekBar bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }
}
