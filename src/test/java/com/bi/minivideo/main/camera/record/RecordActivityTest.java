/*
 * The tests drive the record screen as the host opens it, through
 * VideoNavigator.openRecordFromSource, and build each started activity by hand from the captured
 * intent. Tests that record use in-memory ObjectBox shadows and grant camera, microphone and
 * storage permissions first. They then wait for the capture button to become enabled before
 * touching anything else. The helpers idle the paused main looper: advance its clock by a set
 * time, then run whatever that posted. The @After method resets the static click guard, so a click
 * from one test cannot swallow the next test's click.
 */
package com.bi.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bi.minivideo.main.GuideRecordActivity;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.home.RecordHomeFragment;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.objectbox.InMemoryObjectBox;
import com.duowan.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's entry (VideoNavigator.openRecordFromSource) opens the record
 * screen; without the camera, microphone and storage permissions it hands its extras on to the
 * permission guide and closes. With them, a segment recorded after the settings' countdown is
 * joined and handed to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * No permissions are granted here, so the screen must redirect to the guide. Only create() is
     * run, because the activity finishes inside it.
     */
    @Test
    public void theHostOpensRecordWhichSendsToTheGuideWithoutPermissions() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openRecordFromSource(host, "mainActivity");
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());
        // The source tag set by the host travels in the "source_from" extra, and the guide must
        // receive it unchanged.
        assertEquals("mainActivity", open.getStringExtra("source_from"));

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, open).create().get();
        Intent guide = shadowOf(record).getNextStartedActivity();
        assertEquals(GuideRecordActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("mainActivity", guide.getStringExtra("source_from"));
        assertTrue(record.isFinishing());

        // The guide shows one title over its rows; its "OK" asks for them and, granted, goes back to record.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The guide needs the data folder's free space registered before it is built.
        GuideRecordActivity shown = Robolectric.buildActivity(GuideRecordActivity.class, guide).setup().get();
        ArrayList<View> titles = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, so
        // exactly one view in the window may carry "Set up".
        shown.getWindow().getDecorView().findViewsWithText(titles, "Set up", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        // The shadow records the permissions the button requested, so the test grants exactly
        // those.
        shown.findViewById(R.id.got_all_button).performClick();
        String[] asked = shadowOf(shown).getLastRequestedPermission().requestedPermissions;
        // Granting them in the application shadow makes later permission checks pass, and the
        // result callback then reports every entry as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shown.onRequestPermissionsResult(202, asked, new int[asked.length]); // 0: PERMISSION_GRANTED
        // A second on the looper clock lets the guide's delayed return to record run.
        idle(Duration.ofSeconds(1));
        assertEquals(RecordActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
    public void aSegmentAfterTheCountdownIsJoinedForTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // All four permissions are granted, so the record screen stays open instead of going to
        // the guide.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openRecordFromSource(host, "mainActivity");
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The capture button becomes enabled only after the screen's setup work runs on the
        // looper; the loop polls up to 200 rounds of 10 ms.
        View capture = record.findViewById(R.id.button_capture_video);
        for (int i = 0; i < 200 && !capture.isEnabled(); i++) {
            Thread.sleep(10);
            idle(Duration.ZERO);
        }
        assertTrue(capture.isEnabled());

        idle(Duration.ofSeconds(1));
        // The settings panel opens as a fragment tagged "RecordNewSettingFragment"; its hint text
        // must begin with "Updated".
        record.findViewById(R.id.record_set_btn).performClick();
        idle(Duration.ofSeconds(1));
        View panel = record.getSupportFragmentManager().findFragmentByTag("RecordNewSettingFragment").getView();
        assertTrue(((TextView) panel.findViewById(R.id.text_hint)).getText().toString().startsWith("Updated"));
        ((RadioGroup) record.findViewById(R.id.rgDelayInterval)).check(R.id.rbDelayThreeSecond);
        // Tapping the transparent mask closes the panel with the three-second delay selected.
        record.findViewById(R.id.top_transparent_mask).performClick();
        idle(Duration.ofSeconds(1));

        // The first tap starts the countdown fragment rather than recording at once.
        tap(capture);
        assertNotNull(record.getSupportFragmentManager().findFragmentByTag("ShortVideoCountdown"));
        // Four seconds covers the three-second countdown plus one second of recording before the
        // second tap stops it.
        idle(Duration.ofSeconds(4));
        tap(capture);
        idle(Duration.ofSeconds(1));
        // Finishing joins the segment and starts the editor; the started intent is polled for up
        // to 200 rounds.
        record.findViewById(R.id.finish_record).performClick();
        Intent edit = null;
        for (int i = 0; i < 200 && edit == null; i++) {
            Thread.sleep(10);
            idle(Duration.ZERO);
            edit = shadowOf(record).getNextStartedActivity();
        }
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        RecordModel model = record.getRecordModel();
        // The joined file lies at the model's save path plus its file name plus ".mp4".
        assertTrue(new File(model.mSaveVideoPath, model.mSaveVideoFileName + ".mp4").exists());
    }

    /** Locking the speed bar makes it unclickable; unlocking makes it clickable again. */
    @Test
    @Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
    public void lockingTheSpeedBarDisablesItAndUnlockingEnablesIt() throws Exception {
        RecordActivity record = openRecordReady();
        // Components are looked up by name in the record model's component manager.
        SpeedBarComponent speed = (SpeedBarComponent) record.getRecordModel().recordComponentManager.getComponent("SpeedBarComponent");
        View bar = record.findViewById(R.id.speedBar);

        // Locking and unlocking act on the speedBar view's clickable flag.
        speed.lockSpeedBar();
        assertFalse(bar.isClickable());
        speed.unlockSpeedBar();
        assertTrue(bar.isClickable());
    }

    /** On the record home, the local video entry opens the local videos. */
    @Test
    @Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
    public void theHomesLocalVideoEntryOpensTheLocalVideos() throws Exception {
        RecordActivity record = openRecordReady();
        // The home fragment is added with commitNow into record_home_fragment, so its view exists
        // right away for the click below.
        RecordHomeFragment home = new RecordHomeFragment();
        record.getSupportFragmentManager().beginTransaction()
                .add(R.id.record_home_fragment, home, "tag_home_fragment").commitNow();
        idle(Duration.ofSeconds(1));

        home.getView().findViewById(R.id.home_shoot_video).performClick();
        // The local videos screen is started from the record activity itself.
        Intent local = shadowOf(record).getNextStartedActivity();
        assertNotNull(local);
        assertEquals(VideoLocalActivity.class.getName(), local.getComponent().getClassName());
    }

    /** An effect's script that asks for the other camera gets it. */
    @Test
    @Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
    public void anEffectAskingForTheOtherCameraSwitchesToIt() throws Exception {
        RecordActivity record = openRecordReady();
        RecordModel model = record.getRecordModel();
        // The target is whichever facing is not current, e.g. isFacing 1 gives other 0.
        int other = model.isFacing == 1 ? 0 : 1;
        Object game = model.recordComponentManager.getComponent("RecordGameComponent");
        // The script manager is a private field of the game component, so it is read by
        // reflection.
        java.lang.reflect.Field scripts = game.getClass().getDeclaredField("luaCallBackManager");
        scripts.setAccessible(true);
        ((LuaCallBackManager) scripts.get(game)).onEvent("{\"event\":1007,\"position\":" + other + "}");
        // A zero-time idle runs the switch posted by the event without moving the clock.
        idle(Duration.ZERO);

        assertEquals(other, model.isFacing);
        // Asked for the first side again, it turns back (the facing is kept for later screens).
        ((LuaCallBackManager) scripts.get(game)).onEvent("{\"event\":1007,\"position\":" + (1 - other) + "}");
        idle(Duration.ZERO);
        // Sending 1 - other returns to the first facing, showing that the switch works both ways.
        assertEquals(1 - other, model.isFacing);
    }

    /** The record screen with its permissions, once its capture button is ready. */
    private static RecordActivity openRecordReady() throws Exception {
        // Same setup as the recording test: context, free space for both folders, all four
        // permissions, then the host's entry.
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openRecordFromSource(host, "mainActivity");
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View capture = record.findViewById(R.id.button_capture_video);
        for (int i = 0; i < 200 && !capture.isEnabled(); i++) {
            Thread.sleep(10);
            idle(Duration.ZERO);
        }
        assertTrue(capture.isEnabled());
        idle(Duration.ofSeconds(1));
        return record;
    }

    /** The click guard keeps its last click (the settings tap) for the next test. */
    @org.junit.After
    public void forgetTheClick() throws Exception {
        // lastClickTime is static, so it is read through a null instance and set back to 0.
        java.lang.reflect.Field last = com.yy.mobile.util.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * A down and an up at the same point, 50 ms apart, pass through dispatchTouchEvent, so touch
     * handling and the click both run as they would for a finger tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(Duration.ZERO);
    }

    /**
     * idleFor advances the clock and runs tasks that come due; idle() then runs anything they
     * posted. Duration.ZERO runs only what is already pending.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
