package com.bi.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.GameListPreloader;
import com.bi.minivideo.main.camera.record.game.compoent.GameComponent;
import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.navigation.VideoNavigator;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * BI-RECORD-EFFECTS: on the record screen (opened by the host's entry, with its permissions) the
 * effect button opens the effect panel, which lists the effect groups and effects of the list the
 * server last sent (kept in the app's cache).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordEffectsTest {

    @Test
    public void theEffectButtonOpensTheEffectList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // the effect list an earlier answer of the server left in the cache
        GameBean ears = new GameBean();
        ears.id = 101;
        ears.name = "Ears";
        ears.md5 = "e1e1";
        ears.url = "http://effects.test.example/ears.zip";
        GameData.DataBean group = new GameData.DataBean();
        group.id = 11;
        group.name = "Funny";
        group.groupExpandJson = "{\"type\":\"EFFECT\"}";
        group.emoticons = new ArrayList<>(Collections.singletonList(ears));
        GameData list = new GameData();
        list.data = new ArrayList<>(Collections.singletonList(group));
        new File(GameDataUtils.getGameListFile()).getParentFile().mkdirs();
        GameListPreloader.cacheGameData(list);
        File cache = new File(GameDataUtils.getGameListFile());
        await(() -> cache.length() > 0);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openRecordFromSource(host, "mainActivity");
        Intent open = shadowOf(host).getNextStartedActivity();
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
        idle();
        assertFalse(record.isFinishing());

        record.findViewById(R.id.expression_btn_icon).performClick();
        idle();
        Fragment panel = record.getSupportFragmentManager().findFragmentByTag("tag_expression_fragment");
        assertTrue(panel instanceof GameComponent);
        assertEquals(View.VISIBLE, record.findViewById(R.id.expression_fragment).getVisibility());

        ViewPager groups = panel.getView().findViewById(R.id.pager);
        await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        assertEquals("Funny", groups.getAdapter().getPageTitle(0).toString());
    }

    /** The click guard keeps its last click for the next test, whose clock starts again. */
    @After
    public void forgetTheClick() throws Exception {
        java.lang.reflect.Field last = com.yy.mobile.util.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
