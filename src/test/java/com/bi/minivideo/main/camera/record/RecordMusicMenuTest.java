/*
 * Opens the record screen with a track attached as the "music_info" extra and checks what the
 * screen shows for it. The first test reads the track title, taps the music entry and collects the
 * text rows of the popup. It then taps the drop row, found by its label, and expects the add-music
 * hint back in the title. The second test attaches a track whose image URL is null and checks that
 * the model keeps its path. Each test writes a small file in the cache directory so the track's
 * path points at a real file. The click-time reset also runs inline before the tap, as well as
 * after each test.
 */
package com.bi.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bi.baseui.widget.CommonPopupDialog;
import com.bi.minivideo.main.R;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.musicstore.music.MusicStoreInfoData;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The record screen opened with a track from the music store shows the track; a tap on
 * the music entry offers the track's actions in the bottom popup menu (CommonPopupDialog: clip,
 * change, drop the music, and a cancel row); dropping it brings back the add-music hint.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordMusicMenuTest {

    @Test
    public void theMusicEntryOffersTheTracksActionsAndDropsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Three bytes are enough: the file only has to exist at musicPath.
        File track = new File(app.getCacheDir(), "track.mp3");
        try (FileOutputStream out = new FileOutputStream(track)) {
            out.write(new byte[]{1, 2, 3});
        }
        MusicStoreInfoData music = new MusicStoreInfoData();
        music.id = 7;
        music.name = "Summer";
        // A cover URL on a reserved test domain; the first test only reads the title.
        music.imgUrl = "http://music.test.example/summer.png";
        music.musicPath = track.getAbsolutePath();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openRecordFromSource(host, "mainActivity");
        Intent open = shadowOf(host).getNextStartedActivity();
        // The music extras are added to the navigator's intent before the activity is built, so
        // onCreate sees them.
        open.putExtra("music_info", music);
        open.putExtra("music_record_duration", 15);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
        idle();
        assertFalse(record.isFinishing());
        TextView title = record.findViewById(R.id.music_title);
        assertEquals("Summer", title.getText().toString());

        // Calling the reset directly zeroes the click time left by setup, so this tap is not
        // dropped as a repeat.
        forgetTheClick();
        record.findViewById(R.id.layout_music_entry).performClick();
        idle();
        // The latest dialog Robolectric has seen is the one the tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonPopupDialog);
        assertTrue(dialog.isShowing());
        ViewGroup buttons = dialog.findViewById(R.id.ll_more);
        List<String> labels = new ArrayList<>();
        View drop = null;
        // Only TextView children count as rows. The row whose text equals
        // string_record_musicstore_cancel is kept as the one to tap.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView) {
                TextView button = (TextView) buttons.getChildAt(i);
                labels.add(button.getText().toString());
                if (button.getText().toString().equals(record.getString(R.string.string_record_musicstore_cancel))) {
                    drop = button;
                }
            }
        }
        // Three rows: clip and update by position, and a third that is not checked by position,
        // only matched by label.
        assertEquals(3, labels.size());
        assertEquals(record.getString(R.string.string_record_musicstore_clip), labels.get(0));
        assertEquals(record.getString(R.string.string_record_musicstore_update), labels.get(1));
        // The cancel row is looked up by its own id. It is not among the rows counted in ll_more.
        TextView cancelRow = dialog.findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, cancelRow.getVisibility());
        assertEquals(record.getString(R.string.str_cancel), cancelRow.getText().toString());

        // If no row matched the label, drop is still null and this call fails the test.
        drop.performClick();
        idle();
        assertFalse(dialog.isShowing());
        // With the music dropped, the title text is replaced by the add_music_tips string.
        assertEquals(record.getString(R.string.add_music_tips), title.getText().toString());
    }

    /** A track without a cover has no image URL: the record screen still opens and applies it. */
    @Test
    public void aTrackWithoutAnImageIsApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File track = new File(app.getCacheDir(), "local.mp3");
        try (FileOutputStream out = new FileOutputStream(track)) {
            out.write(new byte[]{1, 2, 3});
        }
        MusicStoreInfoData music = new MusicStoreInfoData();
        music.id = 8;
        music.name = "Demo";
        // A null image URL is the case under test. The first test set a URL.
        music.imgUrl = null;
        music.musicPath = track.getAbsolutePath();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openRecordFromSource(host, "mainActivity");
        Intent open = shadowOf(host).getNextStartedActivity();
        // No duration extra is set here, unlike the first test.
        open.putExtra("music_info", music);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
        idle();
        assertFalse(record.isFinishing());
        // The model's music path equals the extra's path, which shows the track was applied
        // despite having no cover.
        assertEquals(track.getAbsolutePath(), record.getRecordModel().mMusicPath);
    }

    /** The click guard keeps its last click for the next tap, and the next test. */
    @After
    public void forgetTheClick() throws Exception {
        java.lang.reflect.Field last = com.yy.mobile.util.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
