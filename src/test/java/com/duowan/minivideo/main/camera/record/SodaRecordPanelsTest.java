/*
 * Each test opens RecordActivity the same way, clicks one of its buttons, fetches the panel that
 * appears from the support FragmentManager by tag, works the panel's views, and checks
 * RecordModel, CommonPref or the ExpressionController service. Panels are shown and dismissed
 * through posted transactions, so the main looper is idled before every lookup. The expression
 * test also points the Test URI setting at the shared fake server and serves it a zip built in
 * memory. Tests that wait on other threads use await, which mixes real sleeps with idling.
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
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.pref.CommonPref;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.expression.ExpressionComponent;
import com.duowan.minivideo.main.expression.ExpressionController;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.navigation.Navigator;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * The record screen's panels open from its buttons (beauty, settings/countdown) and
 * what is chosen in them drives the recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SodaRecordPanelsTest {

    /**
     * The activity under test, rebuilt before each test by openRecordScreen.
     */
    private RecordActivity record;

    @Before
    public void openRecordScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        com.dralavo.commonutil.system.RuntimeContext.init(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A plain host activity is needed to catch the intent that Navigator.openRecord starts,
        // which then builds RecordActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRecord(host);
        record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs the work that start-up posted, so buttons are ready to be clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a pending show or dismiss commit has run. It returns null when no fragment
     * has the tag. The unchecked cast only fails at the caller's assignment if the type is wrong.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T panel(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) record.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Up to 200 passes of a 20 ms sleep plus a looper idle, about 4 seconds. It returns quietly on
     * timeout, so the caller's next assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Arguments alternate key, value, and the LinkedHashMap keeps their order. For example,
     * map("id", 31, "name", "Cat ears") gives {id=31, name=Cat ears}. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void expressionPanelPutsTheChosenServerExpressionInUse() throws Exception {
        SodaServer server = SharedSodaServer.get();
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources finishes the zip, so the bytes are
        // complete before toByteArray reads them.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ears/effect.json"));
            out.write("{}".getBytes());
        }
        // The url value is whatever addExpressionFile returns for the zip, so choosing this
        // expression downloads that archive.
        Map<String, Object> ears = map("id", 31, "name", "Cat ears", "operationType", "3", "md5", "e1",
                "thumb", "", "tip", "", "url", server.addExpressionFile("ears.zip", zip.toByteArray()),
                "resourceType", "1", "topicName", "");
        server.addExpressionGroup(map("id", 3, "name", "Faces", "thumb", "", "selectedThumb", "",
                "emoticons", Arrays.asList(ears)));

        // Tabs come from the server's groups as they load. One group gives one tab, which is why
        // the test waits for a count of 1.
        record.findViewById(R.id.expression_entry).performClick();
        DialogFragment panel = panel("ExpressionContainerComponent");
        assertNotNull(panel);
        PagerSlidingTabStrip tabs = panel.getView().findViewById(R.id.tabs);
        await(() -> tabs.getTabCount() == 1);
        assertEquals(1, tabs.getTabCount());
        await(() -> !panel.getChildFragmentManager().getFragments().isEmpty());
        // The single group's page is the first child fragment of the panel.
        ExpressionComponent page = (ExpressionComponent) panel.getChildFragmentManager().getFragments().get(0);
        GridView grid = ((PullToRefreshGridView) page.getView().findViewById(R.id.expression_list)).getRefreshableView();
        // The "none" cell, then the server's expression.
        assertEquals(2, grid.getAdapter().getCount());

        // The cell is built straight from the adapter at position 1, the server's expression, so
        // the click goes through the adapter's own listener.
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.face_sticker_item_layout_one).performClick();
        ExpressionController expressions = ServiceLocator.getService(ExpressionController.class);
        // Choosing it downloads and unpacks the zip on another thread. Once set, mImgId holds the
        // id 31 as text, and filePath holds the unpacked entry.
        await(() -> expressions.getCurrentExpression() != null);
        ExpressionInfo inUse = expressions.getCurrentExpression();
        assertEquals("31", inUse.mImgId);
        assertTrue(new File(inUse.filePath, "ears/effect.json").exists());
        // The "none" cell takes it off.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.face_sticker_item_layout_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(expressions.getCurrentExpression());

        panel.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After the panel closes, the expression entry button is shown again.
        assertEquals(View.VISIBLE, record.findViewById(R.id.expression_entry).getVisibility());
    }

    @Test
    public void beautyPanelSetsTheBeautyOfTheRecordingAndKeepsIt() {
        record.findViewById(R.id.record_beauty_btn).performClick();
        DialogFragment beauty = panel("BeautyFaceComponent");
        assertNotNull(beauty);
        assertTrue(beauty.getDialog().isShowing());

        SeekBar bar = beauty.getView().findViewById(R.id.video_beautyface_progress);
        // The slider opens at 50. The listener is called directly with fromUser true, as a drag
        // would call it, and 70 becomes an intensity of 70 / 100 = 0.7.
        assertEquals(50, bar.getProgress());
        bar.setProgress(70);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 70, true);
        assertEquals(0.7f, record.getRecordModel().mBeautyIntensity, 0.001f);

        beauty.dismiss();
        assertNull(this.<Fragment>panel("BeautyFaceComponent"));
        // The -1 default tells a missing key apart from a stored value. Only after dismiss is 70
        // expected under the front-camera key.
        assertEquals(70, CommonPref.instance().getInt("pref_camera_beauty_progress_front", -1));
    }

    @Test
    public void countdownPanelDelaysTheNextSegment() {
        record.findViewById(R.id.record_set_btn).performClick();
        DialogFragment countDown = panel("CountDownComponent");
        assertNotNull(countDown);
        ((RadioGroup) countDown.getView().findViewById(R.id.rgDelayInterval)).check(R.id.rbDelayThreeSecond);
        assertEquals(3, record.getRecordModel().mCaptureReadyMode);
        countDown.dismiss();
        assertNull(this.<Fragment>panel("CountDownComponent"));

        // With a countdown chosen, the capture click first shows ShortVideoCountdown while
        // recording has not begun. Advancing the looper up to 10 s in 250 ms steps lets the
        // countdown end, start the recording and remove the countdown fragment.
        record.findViewById(R.id.button_capture_video).performClick();
        assertNotNull(this.<Fragment>panel("ShortVideoCountdown"));
        assertTrue(record.getRecordModel().mHasStopped);
        for (int i = 0; i < 40 && record.getRecordModel().mHasStopped; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertFalse(record.getRecordModel().mHasStopped);
        assertNull(this.<Fragment>panel("ShortVideoCountdown"));
    }

    // Countdown: a pause point set before opens where it was set.
    @Test
    public void countdownPanelShowsTheSetPausePoint() {
        // The pause point is kept in milliseconds, and the slider's progress takes the same unit,
        // 8000.
        record.getRecordModel().mCountDownTime = 8000;
        record.findViewById(R.id.record_set_btn).performClick();
        DialogFragment countDown = panel("CountDownComponent");
        assertEquals(8000, ((SeekBar) countDown.getView().findViewById(R.id.sbRecordProgress)).getProgress());
    }
}
