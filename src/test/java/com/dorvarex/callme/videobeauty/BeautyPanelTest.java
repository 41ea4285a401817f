package com.dorvarex.callme.videobeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callme.backend.CallmeServer;

import com.thunder.livesdk.ThunderEngine;

import com.dorvarex.callme.CallmeApplication;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;
import com.dorvarex.callme.framework.util.MmkvPreferences;
import com.dorvarex.callme.initialization.BuildConfig;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo;
import com.dorvarex.callme.videobeauty.repository.StickerDataManager;
import com.dorvarex.callme.videobeauty.utils.FilePathUtils;
import com.dorvarex.live.LiveActivity;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;

import tv.athena.live.basesdk.thunder.ThunderBlotProxy;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.BeautyFilter;
import tv.athena.live.component.videoeffect.thunderbolt.face.VenusFaceDetector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.AuthModel;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.util.hash.Md5Utils;

/** LIVE-BEAUTY: the room's beauty panel, its face detector and the stickers' download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class BeautyPanelTest {

    @After
    public void stopServer() {
        CallmeServer.stop(BuildConfig.service_appid_product);
        AuthModel.logout();
    }

    private static void await(BooleanSupplier done) {
        long end = SystemClock.uptimeMillis() + 10_000;
        while (!done.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theRoomsBeautyButtonOpensThePanelWhoseSliderKeepsItsLevel() throws ReflectiveOperationException {
        CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000004");
        AuthModel.loginWithVerificationCode(91, "9000000004", AuthModel.lastCode(91, "9000000004"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveRoomBuilder builder = new LiveRoomBuilder(app, 7002L, 43L);
        ServiceAxis.getService(ILiveService.class).goToLiveAsAudien(builder);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(com.dorvarex.live.R.id.openBeautyIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.getSupportFragmentManager().findFragmentByTag("BeautyDialogFragment").getView();
        assertNotNull("the beauty panel is shown", panel);
        RecyclerView filters = panel.findViewById(R.id.rl_filter);
        // the built-in filter list is read; "no filter" comes first
        await(() -> filters.getAdapter().getItemCount() >= 1);

        ((SeekBar) panel.findViewById(R.id.seekbar_eye)).setProgress(7);
        assertEquals("7", ((TextView) panel.findViewById(R.id.tv_eye_num)).getText().toString());
        assertEquals(7, MmkvPreferences.Companion.getInstance().getInt("eye", 3));
        // the level reaches the beauty processor on the media engine's capture texture (bigger eyes: type 18)
        Field engine = ThunderBlotProxy.class.getDeclaredField("thunderEngine");
        engine.setAccessible(true);
        BeautyFilter filter = (BeautyFilter) ((ThunderEngine) engine.get(ThunderBlotProxy.Companion.getInstance()))
                .getVideoCaptureTextureObserver();
        assertEquals(0.7f, filter.getFaceLiftValues().get(18), 0.001f);
        // the face detector watches the engine's frames
        assertTrue(((ThunderEngine) engine.get(ThunderBlotProxy.Companion.getInstance())).getFaceDetection()
                instanceof VenusFaceDetector);
    }

    @Test
    public void aStickerWhoseZipIsHereAndMatchesItsMd5IsUnpackedAndChosen() throws Exception {
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        File zip = new File(FilePathUtils.getStickerZipPath("horns"));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("horns/effect.ofeffect"));
            out.write("effect".getBytes("UTF-8"));
        }
        BeautyFileInfo sticker = new BeautyFileInfo();
        sticker.id = 7;
        sticker.name = "horns";
        sticker.url = "http://127.0.0.1:9/horns.zip";
        sticker.md5 = Md5Utils.getFileMd5(zip).toUpperCase();

        StickerDataManager.getInstance().downloadSticker(sticker);
        await(() -> StickerDataManager.getInstance().getChosenSticker() == sticker);

        assertEquals(BeautyFileInfo.FileState.DONE, sticker.state);
        assertEquals(FilePathUtils.getStickerPath("horns"), sticker.localPath);
        assertTrue(new File(sticker.localPath, "effect.ofeffect").exists());
        assertEquals(FilePathUtils.getStickerPath("horns"), StickerDataManager.getInstance().getChosenStickerPath());
    }
}
