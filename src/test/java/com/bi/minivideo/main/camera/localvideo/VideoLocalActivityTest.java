/*
 * The tests drive the local import screen the way the app does: a plain host activity starts it,
 * and each started intent is taken from Robolectric's record and built by hand. Each test first
 * sets the framework context, registers free space for the data and external storage folders and
 * grants storage permissions. The draft store runs on in-memory ObjectBox shadows, so the draft id
 * the screen creates can be read back within the same test. Media files are a few bytes on disk;
 * their duration and video track come from metadata and extractor shadows keyed on the file's
 * path.
 */
package com.bi.minivideo.main.camera.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.objectbox.InMemoryObjectBox;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * The record screen's import entry (VideoNavigator.openLocalVideos) opens the
 * local import screen, which keeps a new draft in the store and shows its video and photo pages; a
 * picked video goes on to the clip page, whose save opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
public class VideoLocalActivityTest {

    // End to end: the entry opens the screen, a draft is created, a video is picked, the clip page
    // opens and its save starts the editor.
    @Test
    public void theImportEntryOpensWithANewDraftAndAPickedVideoIsSavedToTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // the device has room (the screens close below 512 KiB free)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Each folder the screens check for space needs its own registration; an unregistered one
        // would not report the 100000 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A bare Activity serves as the host, so the intent VideoNavigator starts can be captured
        // from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openLocalVideos(host);
        // getNextStartedActivity takes the recorded intent off the queue; nothing is launched, so
        // the next line builds the activity from it.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoLocalActivity.class.getName(), open.getComponent().getClassName());

        VideoLocalActivity local = Robolectric.buildActivity(VideoLocalActivity.class, open).setup().get();
        // Not finishing shows the space and permission checks in onCreate passed.
        assertFalse(local.isFinishing());
        // The draft id lives in the CameraModel singleton; a positive id together with a readable
        // record shows the screen stored a new draft.
        long draftId = CameraModel.getInstance().getDraftId();
        assertTrue(draftId > 0);
        assertNotNull(new VideoDraftModel().getRecord(draftId));
        ViewPager pages = local.findViewById(R.id.tabs_viewpager);
        // Two pages: videos and photos.
        assertEquals(2, pages.getAdapter().getCount());

        // a picked video goes to the clip page, whose save opens the editor
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // Three arbitrary bytes are enough, because nothing decodes the file; the shadows
        // registered below answer for its path.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The retriever shadow reports a duration of "5000" ms for this path, matching the 5000
        // passed to select below.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // One 720×1280 AVC track lets the extractor shadow report the file as a video.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()),
                MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[]{0});
        // Page 0 of the pager adapter is cast to the video list fragment, which owns the
        // selection.
        VideoLocalListFragment2 list = (VideoLocalListFragment2) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        list.select(clip.getPath(), 5000, 0);
        // Advancing the main-looper clock two seconds runs posted and delayed work before the
        // "next" tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        local.findViewById(R.id.next_click_area).performClick();
        // The clip page's views appear only after work posted to the main looper, so findViewById
        // runs again each round until clip_finish exists and is shown, for up to 300 rounds of 10
        // ms.
        View save = null;
        for (int i = 0; i < 300 && (save == null || !save.isShown()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            save = local.findViewById(R.id.clip_finish);
        }
        assertTrue(save.isShown());
        save.performClick();
        // The editor is started after the save's work completes, so the started-activity queue is
        // polled the same way.
        Intent edit = null;
        for (int i = 0; i < 300 && edit == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            edit = shadowOf(local).getNextStartedActivity();
        }
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
    }

    /** An ordinary launch with extras (a music tag) but no template flag keeps "next". */
    @Test
    public void aLaunchWithExtrasButNoTemplateFlagKeepsNext() throws Exception {
        // Only a music tag is passed; the test checks that extras alone do not hide the "next"
        // area.
        VideoLocalActivity local = openScreen(new Intent(RuntimeEnvironment.getApplication(), VideoLocalActivity.class)
                .putExtra("musicTagId", "42"));
        assertEquals(View.VISIBLE, local.findViewById(R.id.next_click_area).getVisibility());
    }

    /** A picked video whose file is then deleted leaves both the grid and the selection when tapped. */
    @Test
    public void aTappedPickedVideoWhoseFileIsGoneLeavesTheGridAndTheSelection() throws Exception {
        // The grid is filled by hand, the first item's file is deleted after it is picked, and
        // tapping that item must drop it from both the grid and the selection.
        Application app = RuntimeEnvironment.getApplication();
        VideoLocalActivity local = openScreen(new Intent(app, VideoLocalActivity.class));
        ViewPager pages = local.findViewById(R.id.tabs_viewpager);
        VideoLocalListFragment2 list = (VideoLocalListFragment2) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        File gone = new File(app.getCacheDir(), "gone.mp4");
        try (FileOutputStream out = new FileOutputStream(gone)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowMediaMetadataRetriever.addMetadata(gone.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(gone.getPath()),
                MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[]{0});
        // Two items: the first one's file exists until it is deleted below, and the second one's
        // path is never written.
        LocalMediaInfo first = new LocalMediaInfo();
        first.path = gone.getPath();
        LocalMediaInfo second = new LocalMediaInfo();
        second.path = new File(app.getCacheDir(), "other.mp4").getPath();
        RecyclerView grid = list.getView().findViewById(R.id.album_grid);
        LocalAdapter adapter = (LocalAdapter) grid.getAdapter();
        // replaceData puts exactly these two items in the grid, in this order.
        adapter.replaceData(Arrays.asList(first, second));
        list.select(gone.getPath(), 5000, 0);
        assertTrue(list.isSelected(gone.getPath()));
        // The delete comes after select, so the selection holds a path whose file is gone.
        assertTrue(gone.delete());
        // RecyclerView creates and binds view holders only during layout; without this measure and
        // layout, findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_thumbnail).performClick();
        // Idling runs any work the tap posted before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isSelected(gone.getPath()));
        // The grid goes from 2 items to 1, and the remaining one is the second item.
        assertEquals(1, adapter.getItemCount());
        assertEquals(second.path, adapter.getItems().get(0).path);
    }

    // Shared setup for screens opened straight from an intent, skipping VideoNavigator; returns
    // the activity after setup(), so it has been resumed.
    private static VideoLocalActivity openScreen(Intent open) {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(VideoLocalActivity.class, open).setup().get();
    }
}
