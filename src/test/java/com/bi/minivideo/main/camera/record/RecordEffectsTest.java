package com.bi.minivideo.main.camera.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.compoent.GameComponent;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.navigation.VideoNavigator;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.yy.mobile.config.BasicConfig;

import fly.backend.EffectServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import tv.athena.core.axis.ServiceAxis;

/**
 * On the record screen (opened by the host's entry, with its permissions) the
 * effect button opens the effect panel, which lists the effect groups and effects of the effect
 * server's list (expression/common); choosing an effect downloads its package from the server,
 * checks it against its md5, unpacks it and plays it on the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordEffectsTest {
    private EffectServer server;

    @Test
    public void theEffectButtonOpensTheEffectListAndAChosenEffectPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // the effect server's list: one group with one effect and its package
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("ears.ofgame"));
            zip.write("{\"effect\":\"ears\"}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        server = new EffectServer().start();
        server.addGroup("expression/common", 11, "Funny", "{\"type\":\"EFFECT\"}");
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        String md5 = server.addEffect("expression/common", 11, 101, "Ears", "5", "", zipBytes.toByteArray(),
                icon.toByteArray());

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

        // choose the effect
        RecyclerView effects = groups.findViewById(R.id.game_list_view);
        await(() -> effects.getChildCount() == 1);
        effects.getChildAt(0).performClick();
        IExpressionCore expressions = ServiceAxis.getService(IExpressionCore.class);
        await(() -> expressions.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT) != null);
        ExpressionInfo playing = expressions.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        assertEquals("101", playing.mImgId);
        assertTrue(expressions.isUsingGameExpression());
        // downloaded from the server and unpacked beside the zip, with the count of its files noted
        assertTrue(new File(GameDataUtils.getZipPath(md5)).isFile());
        assertTrue(new File(GameDataUtils.getUnzipDir(md5), "ears.ofgame").isFile());
        assertEquals(2, GameDataUtils.readCheckFileCount(md5));
    }

    /**
     * The click guard keeps its last click for the next test, whose clock starts again; the effect
     * chosen stays in use in the expression service, which the other record tests share.
     */
    @After
    public void forgetTheClickAndTheEffect() throws Exception {
        server.stop();
        java.lang.reflect.Field last = com.yy.mobile.util.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        IExpressionCore expressions = ServiceAxis.getService(IExpressionCore.class);
        expressions.setCurrentExpression(null, GroupExpandJson.ExpressionType.EFFECT);
        expressions.setIsUsingGameExpression(false);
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
