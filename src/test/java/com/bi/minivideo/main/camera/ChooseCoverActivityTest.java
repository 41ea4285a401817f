/*
 * Opens the cover screen with an intent that carries a video path and two snapshot paths, then
 * reads its frame bar and presses its back button.
 */
package com.bi.minivideo.main.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The cover screen plays the video and its frame bar spans the video's length; back leaves. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCoverActivityTest {
    @Test
    public void frameBarSpansTheVideoAndBackLeaves() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        String video = "/sdcard/cover/video.mp4";
        // The test writes no file at this path. The duration comes from the metadata registered
        // with Robolectric's retriever shadow, 4200 ms.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCoverActivity.class)
                .putExtra("videoPath", video)
                .putExtra("snapshots", new String[]{"/sdcard/cover/0.jpg", "/sdcard/cover/1.jpg"});

        // setup() takes the activity through create, start and resume; the idle after it runs any
        // work those steps posted.
        ChooseCoverActivity activity = Robolectric.buildActivity(ChooseCoverActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        VideoFrameSeekBar bar = activity.findViewById(R.id.edit_progress);
        // The bar's maximum must equal the registered duration, 4200.
        assertEquals(4200, bar.getMax());
        activity.findViewById(R.id.action_bar_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
