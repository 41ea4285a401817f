/*
 * Drives a real RecordActivity under Robolectric from the Navigator entry through two recorded
 * segments, a clip drag and "next", checking RecordModel fields, the progress bar, the time label
 * and the segment files at each stage. The two helpers share the paused main looper. recordSegment
 * advances the looper clock so the recording's timed callbacks run, and await mixes real sleeps
 * with idling so results from other threads get delivered. Steps must run in this order, because
 * each reads the model state the one before left behind.
 */
package com.duowan.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.clip.VideoPreviewInRecord;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.navigation.Navigator;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Clip: a tap on the record screen's progress opens the clip preview of the
 * segments so far; its slider cuts the end of the recording, which the progress shows at once and
 * "next" applies (the last segment dropped, the one before trimmed) before the editor opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaRecordClipTest {

    /**
     * Polls up to 200 times with a 20 ms real sleep, about 4 seconds, idling the main looper on
     * each pass so posted results reach the UI. It returns quietly on timeout, so callers assert
     * after it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * One capture click starts a segment. The loop then waits up to 40 steps of 250 ms of looper
     * time (10 s) for mHasStopped to turn false. The segment's length is then ms of looper time,
     * not wall time, and a second click stops it.
     */
    private static void recordSegment(RecordActivity record, long ms) {
        RecordModel model = record.getRecordModel();
        record.findViewById(R.id.button_capture_video).performClick();
        for (int i = 0; i < 40 && model.mHasStopped; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertFalse(model.mHasStopped);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        record.findViewById(R.id.button_capture_video).performClick();
        // Runs the stop handling that the second click posted, before mHasStopped is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(model.mHasStopped);
    }

    /**
     * Builds a single-pointer event at x with y fixed at 10 and down time 0, and sends it straight
     * to the view. The event is recycled afterwards because MotionEvent.obtain takes it from a
     * shared pool.
     */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void clipPreviewCutsTheEndOfTheRecording() throws Exception {
        // App state, context, storage stats and the permissions are set before the activity is
        // built, since setup() runs onCreate, onStart and onResume at once.
        Application app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        com.dralavo.commonutil.system.RuntimeContext.init(app);
        // Makes the data directory report 100000 total, free and available blocks, so a free-space
        // check finds room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRecord(host);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs the work that the activity's start-up posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        RecordModel model = record.getRecordModel();

        recordSegment(record, 3000);
        recordSegment(record, 2000);
        // Each start/stop pair adds one break point, so two segments give 2.
        assertEquals(2, model.mBreakPoints);
        long captured = model.mCaptureDuration;
        // The 300 ms tolerance covers looper time spent waiting for a segment to start, on top of
        // the 3000 + 2000 ms recorded.
        assertEquals(5000, captured, 300);

        // The progress opens the preview of the joined segments.
        record.findViewById(R.id.rl_progress).performClick();
        // The preview fragment is added by a posted transaction, so the test waits for its tag
        // before reading it.
        await(() -> record.getSupportFragmentManager().findFragmentByTag("VideoPreviewInRecord") != null);
        VideoPreviewInRecord preview = (VideoPreviewInRecord)
                record.getSupportFragmentManager().findFragmentByTag("VideoPreviewInRecord");
        assertNotNull(preview);
        shadowOf(Looper.getMainLooper()).idle();

        // The slider's end is dragged to 40% of the bar: the last 60% is cut.
        View bar = preview.getView().findViewById(R.id.clip_panel);
        View selector = bar.findViewById(R.id.clip_selector);
        int width = bar.getWidth();
        assertTrue(width > 0);
        // Down at the bar's right edge (width - 1) grabs the slider's end, which is moved to 60%
        // and released at 40%. With about 5000 ms captured, that cuts about 3000 ms.
        // mBreakPointTimes holds about 0, 3000 and 5000 at indices 0, 1 and 2, so get(2) - get(1)
        // is about 2000, the second segment's length. A clip longer than that reaches into the
        // first segment.
        touch(selector, MotionEvent.ACTION_DOWN, width - 1);
        touch(selector, MotionEvent.ACTION_MOVE, width * 0.6f);
        touch(selector, MotionEvent.ACTION_UP, width * 0.4f);
        long clip = model.mClipDuration;
        assertTrue("clip " + clip, clip > model.mBreakPointTimes.get(2) - model.mBreakPointTimes.get(1));
        assertTrue("clip " + clip, clip < captured);

        // Closing the preview shows the shortened length at once. For example, 5000 - 3000 gives a
        // progress of 2000 and the label "2.0s". Locale.US keeps a dot as the decimal sign.
        preview.getView().findViewById(R.id.clip_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(record.getSupportFragmentManager().findFragmentByTag("VideoPreviewInRecord"));
        ProgressBar progress = record.findViewById(R.id.progress_horizontal);
        assertEquals(captured - clip, progress.getProgress(), 1);
        assertEquals(String.format(java.util.Locale.US, "%.1fs", (captured - clip) / 1000f),
                ((android.widget.TextView) record.findViewById(R.id.record_time_tv)).getText().toString());
        // Nothing is cut yet: "next" applies the clip.
        assertEquals(2, model.mBreakPoints);
        // Segment files are numbered from 0, so "_1" is the second segment. It still exists
        // because the clip is not applied yet.
        File second = new File(model.mSaveVideoPath + "_1.mp4");
        assertTrue(second.exists());

        // "Next" applies the clip at once. The second segment is dropped and its file deleted, and
        // the first is trimmed so the count, the capture duration and the top break point all
        // match captured - clip. The editor is started later, hence the await.
        record.findViewById(R.id.finish_record).performClick();
        assertEquals(1, model.mBreakPoints);
        assertEquals(captured - clip, model.mCaptureDuration);
        assertEquals(captured - clip, (long) model.mBreakPointTimes.peek());
        assertFalse(second.exists());
        assertTrue(new File(model.mSaveVideoPath + "_0.mp4").exists());
        await(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent edit = shadowOf(record).getNextStartedActivity();
        assertNotNull(edit);
    }
}
