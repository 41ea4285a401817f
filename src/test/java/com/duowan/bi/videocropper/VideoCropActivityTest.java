package com.duowan.bi.videocropper;

import static android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.yy.bi.videocropper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** BI-VIDEO-CROP: a caller opens the cropper through CropIntentHelper and gets the chosen range back. */
@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

    private VideoCropActivity openCropper(long minMs, long maxMs, long videoMs) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.mp4");
        assertTrue(video.createNewFile() || video.exists());
        // the metadata task hands the retriever a file descriptor: map it to this video's metadata
        DataSource.setFileDescriptorTransform((fd, offset) -> "in.mp4");
        DataSource source = DataSource.toDataSource("in.mp4");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, String.valueOf(videoMs));
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_BITRATE, "2000000");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CropIntentHelper.newBuilder(host)
                .setInputVideoPath(video.getPath())
                .setOutputVideoPath(new File(video.getParentFile(), "out.mp4").getPath())
                .setMinOutputVideoDurationMs(minMs)
                .setMaxOutputVideoDurationMs(maxMs)
                .setRequestCode(7)
                .start();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    @Test
    public void trimOnlyReturnsTheChosenRange() throws Exception {
        VideoCropActivity crop = openCropper(2000, 5000, 10000);
        assertEquals("Selected: 5 s", ((TextView) crop.findViewById(R.id.slider_time)).getText().toString());

        crop.findViewById(R.id.trim_tv).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(0, result.getIntExtra("clip_start_time", -1));
        assertEquals(5000, result.getIntExtra("clip_end_time", -1));
    }

    @Test
    public void videoShorterThanTheMinimumClosesTheCropper() throws Exception {
        VideoCropActivity crop = openCropper(15000, 20000, 10000);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
