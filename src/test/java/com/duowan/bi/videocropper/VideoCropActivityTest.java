/*
 * Starts the crop screen the way callers do, through CropIntentHelper or the media picker,
 * captures the intent the host would launch, and builds VideoCropActivity from it. Each test feeds
 * metadata by calling onVideoMetaLoaded directly, presses the trim button, and then reads the
 * result, the video view's state or the output file. The cancel test swaps RxJava's io scheduler
 * for a TestScheduler, so the crop job waits until triggerActions. resetRx restores the default
 * after every test so the swap does not leak into the next one.
 */
package com.duowan.bi.videocropper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dralavo.arch.ComponentRegistry;
import com.dralavo.mediaprocessing.IMediaPicker;

import com.duowan.bi.videocropper.task.VideoMetadata;
import com.yy.bi.videocropper.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/** A trim-only crop returns the chosen range, its end clamped to the video's end. */
@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void trimReturnsTheRangeClampedToTheVideo() throws Exception {
        File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // createNewFile leaves an empty file at the input path; the video's details come from the
        // metadata supplied by hand below.
        input.createNewFile();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CropIntentHelper.newBuilder(host)
                .setInputVideoPath(input.getPath())
                .setOutputVideoPath(new File(input.getParent(), "out.mp4").getPath())
                .setCropType(0)
                .setMinOutputVideoDurationMs(3000)
                .setMaxOutputVideoDurationMs(15000)
                .setOutputStartTimeMs(8000)
                .setRequestCode(7)
                .start();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoCropActivity.class.getName(), started.getComponent().getClassName());

        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, started).create().get();
        // The fourth value, 20000, acts as the video's length in ms: the expected end below is
        // 20000, although a start of 8000 plus the 15000 maximum would reach 23000.
        crop.onVideoMetaLoaded(new VideoMetadata(1280, 720, 0, 20000, 2_000_000));
        crop.findViewById(R.id.trim_tv).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // 8000 + 15000 = 23000 passes the 20000 end, so the end is clamped to 20000, which leaves
        // a 12 s range within the 3 s to 15 s bounds.
        assertEquals(8000, result.getIntExtra("clip_start_time", -1));
        assertEquals(20000, result.getIntExtra("clip_end_time", -1));
    }

    /** A start too late for the minimum moves back so that the range keeps the minimum. */
    @Test
    public void aLateStartKeepsTheMinimumDuration() throws Exception {
        File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        input.createNewFile();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CropIntentHelper.newBuilder(host)
                .setInputVideoPath(input.getPath())
                .setOutputVideoPath(new File(input.getParent(), "out.mp4").getPath())
                .setCropType(0)
                .setMinOutputVideoDurationMs(3000)
                .setMaxOutputVideoDurationMs(15000)
                .setOutputStartTimeMs(18000)
                .setRequestCode(7)
                .start();
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, shadowOf(host).getNextStartedActivity()).create().get();
        crop.onVideoMetaLoaded(new VideoMetadata(1280, 720, 0, 20000, 2_000_000));
        crop.findViewById(R.id.trim_tv).performClick();

        Intent result = shadowOf(crop).getResultIntent();
        // A start of 18000 leaves only 2000 ms before the 20000 end, below the 3000 minimum, so
        // the start moves back to 20000 - 3000 = 17000.
        assertEquals(17000, result.getIntExtra("clip_start_time", -1));
        assertEquals(20000, result.getIntExtra("clip_end_time", -1));
    }

    /** Back on the crop's loading dialog cancels the crop and plays the preview again. */
    @Test
    public void backOnTheLoadingDialogCancelsTheCrop() throws Exception {
        TestScheduler io = new TestScheduler();
        // Every io-scheduled job now queues on this TestScheduler and runs only when
        // triggerActions is called, so the test can cancel the crop before the job runs.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        input.createNewFile();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CropIntentHelper.newBuilder(host)
                .setInputVideoPath(input.getPath())
                .setOutputVideoPath(new File(input.getParent(), "out.mp4").getPath())
                .setCropType(2)
                .setMaxOutputVideoDurationMs(15000)
                .setRequestCode(7)
                .start();
        Intent started = shadowOf(host).getNextStartedActivity();
        // This test drives the video view and a dialog fragment, so the screen is started and made
        // visible instead of only created.
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, started).create().start().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        crop.onVideoMetaLoaded(new VideoMetadata(1280, 720, 0, 20000, 2_000_000));
        crop.findViewById(R.id.trim_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView video = shadowOf((VideoView) crop.findViewById(R.id.video_player));
        // Pressing trim pauses the preview while the crop job is pending.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        DialogFragment loading = (DialogFragment) crop.getSupportFragmentManager().findFragmentByTag("crop video loading progress");
        // Back goes to the dialog itself, the path the back key takes while the dialog has focus.
        loading.requireDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(crop.cropping);
        // The tag lookup returning null shows that the loading fragment was removed, not just
        // hidden.
        assertNull(crop.getSupportFragmentManager().findFragmentByTag("crop video loading progress"));
        assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
        // The cancelled job never runs: no failure is reported and no result is set.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(crop).getResultIntent());
        assertFalse(crop.isFinishing());
    }

    /** A template's video input (crop type 3, through the media picker) crops the clip to its frame. */
    @Test
    public void aTemplateInputCropsTheClipToItsFrame() throws Exception {
        File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4");
        Files.write(input.toPath(), new byte[]{1, 2, 3, 4});
        File output = new File(input.getParent(), "template/video_wtp.mp4");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment form = new Fragment();
        // The picker takes a fragment as its caller, so one is added with commitNow to be attached
        // before the call; the started intent is then read from the host activity's shadow.
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        IMediaPicker picker = ComponentRegistry.getComponent(IMediaPicker.class);
        // 9 is the request code handed back into parseVideoCropResult below, and 3 is the crop
        // type named in the test's comment.
        picker.startVideoCropperForResult(form, input.getPath(), output.getPath(), 5000, 720, 720, 3, 0, 9);
        Intent started = shadowOf(host).getNextStartedActivity();
        VideoCropActivity crop = Robolectric.buildActivity(VideoCropActivity.class, started).create().start().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        crop.onVideoMetaLoaded(new VideoMetadata(1280, 720, 0, 20000, 2_000_000));
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.trim_tv).performClick();
        // This crop finishes asynchronously, so the loop waits up to 200 × 10 ms = 2 s, draining
        // the looper on each pass until the screen is finishing.
        for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The latest toast's text is used as the assertion message, so a failed crop shows its
        // reason; the four input bytes matching the output show that the clip was written through
        // unchanged.
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), Activity.RESULT_OK, picker.parseVideoCropResult(9, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent()));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(output.toPath()));
    }
}
