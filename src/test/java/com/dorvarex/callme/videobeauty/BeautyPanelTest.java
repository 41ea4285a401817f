/*
 * Tests the live room's beauty and sticker features with Robolectric. Two tests log in against
 * CallmeServer, enter a room through ILiveService, build LiveActivity from the captured intent and
 * open a panel. Results are read back from the views, from MMKV, and from the BeautyFilter that
 * the media engine holds as its capture texture observer, reached by reflection through
 * ThunderBlotProxy. The other two tests call VenusFaceDetector and StickerDataManager directly.
 * Asynchronous work is awaited with a wall-clock poll, and the sticker manager singleton is
 * cleared before each test so no list loaded earlier carries over.
 */
package com.dorvarex.callme.videobeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import callme.backend.CallmeServer;

import fly.backend.EffectServer;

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
import com.dorvarex.live.LiveViewModel;
import com.dorvarex.live.api.ILiveService;
import com.dorvarex.live.api.LiveRoomBuilder;

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect;
import com.yy.liveplatform.proto.nano.LpfUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;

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
import tv.athena.live.api.roominfo.MicInfo;
import tv.athena.util.hash.Md5Utils;

/** The room's beauty panel, its face detector and the stickers' download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class BeautyPanelTest {

    // Set only by the test that serves stickers; JUnit makes a new instance per test, so it stays
    // null elsewhere and the teardown skips it.
    private EffectServer effects;

    /** The sticker list is loaded once a process: each test starts with the manager a fresh start has. */
    @Before
    public void forgetTheStickers() throws ReflectiveOperationException {
        // Sets the private static instance to null by reflection, so the next getInstance call
        // builds a new manager.
        Field instance = StickerDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        CallmeServer.stop(BuildConfig.service_appid_product);
        // Logs out as well, because two tests sign in through AuthModel.
        AuthModel.logout();
        if (effects != null) {
            effects.stop();
        }
    }

    /** Waits up to ten seconds of real time (the paused looper's clock does not move while it waits). */
    private static void await(BooleanSupplier done) {
        // A real-time deadline: each pass runs posted main-looper tasks, then sleeps 10 ms; the
        // final assertion fails if the condition never held.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is reported as a test failure rather than swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theRoomsBeautyButtonOpensThePanelWhoseSliderKeepsItsLevel() throws ReflectiveOperationException {
        CallmeServer.start(BuildConfig.service_appid_product);
        // Installs the library initializer content provider before any service is used.
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000004");
        // Signs in with the code the test server issued for this number, read back through
        // lastCode.
        AuthModel.loginWithVerificationCode(91, "9000000004", AuthModel.lastCode(91, "9000000004"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Joined as audience; the sticker test instead enters as owner under its own uid.
        LiveRoomBuilder builder = new LiveRoomBuilder(app, 7002L, 43L);
        ServiceAxis.getService(ILiveService.class).goToLiveAsAudien(builder);
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the application's shadow, since the service starts LiveActivity
        // from the application context rather than from an activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(com.dorvarex.live.R.id.openBeautyIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is a fragment found by tag; getView returns null if it was not shown.
        View panel = activity.getSupportFragmentManager().findFragmentByTag("BeautyDialogFragment").getView();
        assertNotNull("the beauty panel is shown", panel);
        RecyclerView filters = panel.findViewById(R.id.rl_filter);
        // the built-in filter list is read; "no filter" comes first
        await(() -> filters.getAdapter().getItemCount() >= 1);

        ((SeekBar) panel.findViewById(R.id.seekbar_eye)).setProgress(7);
        // Setting progress 7 updates the label at once and stores 7 under eye; 3 is only the
        // fallback used when nothing was stored.
        assertEquals("7", ((TextView) panel.findViewById(R.id.tv_eye_num)).getText().toString());
        assertEquals(7, MmkvPreferences.Companion.getInstance().getInt("eye", 3));
        // the level reaches the beauty processor on the media engine's capture texture (bigger eyes: type 18)
        Field engine = ThunderBlotProxy.class.getDeclaredField("thunderEngine");
        engine.setAccessible(true);
        // Reads the private thunderEngine of the proxy singleton and takes its capture texture
        // observer, which must be a BeautyFilter.
        BeautyFilter filter = (BeautyFilter) ((ThunderEngine) engine.get(ThunderBlotProxy.Companion.getInstance()))
                .getVideoCaptureTextureObserver();
        // Slider value 7 maps to 7 / 10 = 0.7 in the face-lift table.
        assertEquals(0.7f, filter.getFaceLiftValues().get(18), 0.001f);
        // the face detector watches the engine's frames
        assertTrue(((ThunderEngine) engine.get(ThunderBlotProxy.Companion.getInstance())).getFaceDetection()
                instanceof VenusFaceDetector);
    }

    /** The camera may hand over a frame longer than the preview's w*h*3/2 bytes (a padded stride). */
    @Test
    public void theFaceDetectorTakesACameraFrameLongerThanItsPreviewSize() {
        // Exercised on its own; no room or login is needed.
        VenusFaceDetector detector = new VenusFaceDetector(RuntimeEnvironment.getApplication());
        detector.setPreviewCallbackBufferInfo(4, 4);
        // A 4x4 preview needs 4*4*3/2 = 24 bytes; a 32-byte frame is passed, and the test passes
        // when no exception is thrown.
        detector.onCaptureVideoFrame(4, 4, new byte[32], 32);
    }

    @Test
    public void theAnchorsStickerPanelListsTheServersStickersAndATappedOneIsApplied() throws Exception {
        // Builds a one-entry zip in memory, with the entry under a folder named after the sticker,
        // ears.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ears/effect.ofeffect"));
            out.write("effect".getBytes("UTF-8"));
        }
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        // An 8x8 PNG serves as the sticker's thumbnail.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, thumb);
        // The effect server is started before CallmeServer and the app, and kept in the field so
        // teardown stops it.
        effects = new EffectServer().start();
        effects.addGroup("expression/common", 3, "Faces", "");
        // One sticker named ears in the group just added, carrying the zip and thumbnail bytes.
        effects.addEffect("expression/common", 3, 301, "ears", "", "", zip.toByteArray(), thumb.toByteArray());
        CallmeServer.start(BuildConfig.service_appid_product);
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        AuthModel.requestVerificationCode(91, "9000000004");
        AuthModel.loginWithVerificationCode(91, "9000000004", AuthModel.lastCode(91, "9000000004"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Entered as the owner of a room keyed to the signed-in uid.
        ServiceAxis.getService(ILiveService.class).goToLiveAsOwner(new LiveRoomBuilder(app, 7007L, AuthModel.getUid()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LpfLiveinterconnect.LiveInterconnectInfo guest = new LpfLiveinterconnect.LiveInterconnectInfo();
        guest.user = new LpfUser.UserInfo();
        guest.user.uid = 88L;
        // A guest with uid 88 is put on the mic with audio open through the room's view model
        // before the settings are opened.
        ViewModelProviders.of(activity).get(LiveViewModel.class)
                .onRoomInfoChange(new MicInfo(guest, MicInfo.MicStatus.AUDIO_OPEN));

        activity.findViewById(com.dorvarex.live.R.id.moreSettingsIcon).performClick();
        // The settings' buttons take a tap that comes 800 ms after the last one (the clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView more = activity.getSupportFragmentManager().findFragmentByTag("MoreSettingsFragment")
                .requireView().findViewById(com.dorvarex.live.R.id.rl_list);
        // Measured and laid out by hand so the list creates view holders;
        // findViewHolderForAdapterPosition returns null for positions with no bound view.
        more.measure(0, 0);
        more.layout(0, 0, 1080, 600);
        // The item at position 1 of the settings list opens the sticker panel.
        more.findViewHolderForAdapterPosition(1).itemView.findViewById(com.dorvarex.live.R.id.iv_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.getSupportFragmentManager().findFragmentByTag("StickerDialogFragment").getView();
        RecyclerView stickers = panel.findViewById(R.id.rl_sticker);
        // "no sticker", then the server's sticker in place of the built-in ones
        await(() -> stickers.getAdapter().getItemCount() == 2);
        // The sticker list came from exactly one request for that group on the effect server.
        assertEquals(1, effects.requests("expression/common").size());

        stickers.measure(0, 0);
        stickers.layout(0, 0, 1080, 600);
        // Position 1 is the server's sticker, after the no-sticker entry at 0.
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        Field engine = ThunderBlotProxy.class.getDeclaredField("thunderEngine");
        engine.setAccessible(true);
        BeautyFilter filter = (BeautyFilter) ((ThunderEngine) engine.get(ThunderBlotProxy.Companion.getInstance()))
                .getVideoCaptureTextureObserver();
        // The private stickerPath field shows which sticker the filter currently applies.
        Field applied = BeautyFilter.class.getDeclaredField("stickerPath");
        applied.setAccessible(true);
        // downloaded, checked against its md5, unpacked and handed to the beauty processor
        await(() -> FilePathUtils.getStickerPath("ears").equals(getQuietly(applied, filter)));
        // The zip's entry was extracted into the sticker's folder.
        assertTrue(new File(FilePathUtils.getStickerPath("ears"), "effect.ofeffect").isFile());
    }

    // Wraps the checked exception so the read can run inside a BooleanSupplier.
    private static Object getQuietly(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aStickerWhoseZipIsHereAndMatchesItsMd5IsUnpackedAndChosen() throws Exception {
        // No server and no login: only the initializer is set up, so the sticker must come from
        // the local zip.
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
        // The zip is written to the path the manager uses for this sticker's zip.
        File zip = new File(FilePathUtils.getStickerZipPath("horns"));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("horns/effect.ofeffect"));
            out.write("effect".getBytes("UTF-8"));
        }
        BeautyFileInfo sticker = new BeautyFileInfo();
        sticker.id = 7;
        sticker.name = "horns";
        sticker.url = "http://127.0.0.1:9/horns.zip";
        // The md5 is taken from the zip just written, in upper case, so it matches that file.
        sticker.md5 = Md5Utils.getFileMd5(zip).toUpperCase();

        // No server answers the url in this test; the test expects the existing zip with a
        // matching md5 to be unpacked and used.
        StickerDataManager.getInstance().downloadSticker(sticker);
        // Waits until this very object, compared by reference, becomes the chosen sticker.
        await(() -> StickerDataManager.getInstance().getChosenSticker() == sticker);

        // The same object is updated in place, with state DONE and localPath set to the unpacked
        // folder.
        assertEquals(BeautyFileInfo.FileState.DONE, sticker.state);
        assertEquals(FilePathUtils.getStickerPath("horns"), sticker.localPath);
        assertTrue(new File(sticker.localPath, "effect.ofeffect").exists());
        assertEquals(FilePathUtils.getStickerPath("horns"), StickerDataManager.getInstance().getChosenStickerPath());
    }
}
