/*
 * Drives the material editor screens end to end under Robolectric against a SodaServer that each
 * test starts, with both HttpMaster hosts pointed at it in setUp. Tests describe templates with
 * template(), publish them to the server as JSON maps made by asJson(), serve zip packages built
 * by templatePackage(), and open the activities either from the material list's card or from a
 * "detail" extra. Background work and posted main-thread work are driven by await(), which
 * alternates idling the main looper with short sleeps until a condition holds. tearDown resets the
 * signed-in uid and the mobile-data permission, the two settings that the tests change and that
 * would leak into later ones.
 */
package com.duowan.minivideo.localeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.ShadowRouteScan;
import com.dralavo.arch.ComponentRegistry;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.basesdk.util.AppFileUtils;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.bi.basesdk.pojo.InputBean;
import com.duowan.minivideo.localeditor.editresult.MaterialEditResultActivity;
import com.duowan.minivideo.localeditor.entity.MaterialItem;
import com.duowan.minivideo.localeditor.util.LocalEditorUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.AboutActivity;
import com.duowan.minivideo.localeditor.player.BiSimpleVideoPlayer;
import com.google.gson.Gson;
import com.video.yplayer.VideoInfo2;
import com.yy.bi.videoeditor.bean.VideoInputBean;
import com.yy.bi.videoeditor.bean.VideoOutputBean;
import com.yy.bi.videoeditor.component.InputStringActivity;
import com.yy.bi.videoeditor.editor.VideoEditor;
import com.yy.commonui.widget.BiuLoadingView;
import com.yy.commonutil.util.AppCacheFileUtil;
import com.yy.network.http.HttpMaster;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import soda.backend.SodaServer;

/**
 * A free template's card in the material tab opens its edit
 * screen, which lets it be made (downloading the fonts its inputs name); a paid template stays blocked
 * while the store (answering unpaid) and the server have no purchase of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class, shadows = ShadowRouteScan.class)
public class MaterialEditActivityTest {
    /**
     * Started fresh in each setUp and stopped in tearDown.
     */
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        AppStateManager.getInstance().setStatus(1);
        server = new SodaServer().start();
        // Both hosts passed to HttpMaster point at this test's server, so the template, font and
        // purchase requests all reach it.
        HttpMaster.INSTANCE.init(server.domain(), server.domain());
    }

    @After
    public void tearDown() {
        // The preference store outlives a test: the next tests start signed out.
        PreferenceStore.getInstance().putLong("account_uid", 0L);
        // The preview test's "continue" tap allows mobile data in this singleton; without this
        // reset, later tests would play without asking.
        VideoInfo2.getInstance().setMobileNetworkAllowed(false);
        server.stop();
    }

    // The card opens the template's edit screen; "make" downloads the package and
    // opens the module's template editor on it; the text the user types shows in the form; "make"
    // again exports the video (with the watermark the template asks for) and the result screen
    // shares it.
    @Test
    public void freeTemplateIsFilledExportedAndShared() throws Exception {
        // Price 0 and no sku make the template free, so canProceed lets it through without a
        // purchase check.
        MaterialItem free = template("free1", 0, null);
        free.watermark = 1;
        // putFile returns the address the server serves the zip under; it replaces the placeholder
        // address set by template().
        free.video_source = server.putFile("free1.zip", templatePackage());
        InputBean name = new InputBean();
        name.id = "1";
        name.type = "string";
        name.title = "Name";
        // The path and the video_input names below match entries in templatePackage(), and
        // maxLength 20 leaves room for the typed "Mia".
        name.path = "name.txt";
        name.maxLength = 20;
        free.input_list = new ArrayList<>(Collections.singletonList(name));
        free.video_input = new VideoInputBean();
        free.video_input.videoPath = "bg.mp4";
        free.video_input.videoEffect = "effect.ofeffect";
        free.video_output = new VideoOutputBean();
        server.addMaterial("", asJson(free));
        // A device with free space (the export asks for 10 MB) that lets the app write to it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Write and read permissions on external storage are granted so that the download and
        // export can store files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // AboutActivity serves only as a host whose content view receives the material tab.
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MaterialMainListFragment tab = new MaterialMainListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.material_list_recycler);
        // The list has no rows until its data arrives; measure and layout at 1080x1920 then create
        // the view holders that findViewHolderForAdapterPosition returns.
        await(tab::isDataLoaded);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The test's template is expected at adapter position 1 of the list.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.material_card_cell).performClick();

        // Robolectric records a started activity instead of launching it, so the test builds the
        // edit screen from the recorded intent.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MaterialEditActivity.class.getName(), opened.getComponent().getClassName());
        MaterialEditActivity edit = Robolectric.buildActivity(MaterialEditActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("free1", edit.getMaterialItem().bi_id);
        Fragment screen = edit.getSupportFragmentManager().findFragmentById(R.id.header_layout);
        assertTrue(screen instanceof MaterialLocalVideoEditFragment);
        // A free template may proceed at once.
        assertTrue(edit.canProceed(true, 0));

        screen.getView().findViewById(R.id.submit_view).performClick();
        // Waits for the package download to finish and the editor fragment to take the player's
        // place.
        await(() -> screen.getChildFragmentManager().findFragmentById(R.id.video_play_container) instanceof VideoEditor);
        Fragment editor = screen.getChildFragmentManager().findFragmentById(R.id.video_play_container);
        // The editor's components reach the app through the registry that the start's provider attached.
        assertSame(RuntimeEnvironment.getApplication(), ComponentRegistry.getApplication());

        // The user types the name into the form, then makes the video.
        TextView value = editor.getView().findViewById(com.yy.bi.videoeditor.R.id.value_et);
        value.performClick();
        // The value field starts InputStringActivity for a result; the test builds that activity
        // itself and later feeds its result back.
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        // Clears the recorded starts so that the later peekNextStartedActivity sees only the start
        // made by the export.
        shadowOf(edit).clearNextStartedActivities();
        InputStringActivity input = Robolectric.buildActivity(InputStringActivity.class, asked.intent).setup().get();
        ((EditText) input.findViewById(com.yy.bi.videoeditor.R.id.value_et)).setText("Mia");
        input.findViewById(com.yy.bi.videoeditor.R.id.ok_btn).performClick();
        // Delivers InputStringActivity's result code and intent to the edit screen as if it had
        // returned.
        shadowOf(edit).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mia", value.getText().toString());

        screen.getView().findViewById(R.id.submit_view).performClick();
        // The export finishes off the main thread; polling stops once the result screen's start
        // has been recorded.
        await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent result = shadowOf(edit).getNextStartedActivity();
        assertEquals(MaterialEditResultActivity.class.getName(), result.getComponent().getClassName());
        File video = new File(result.getStringExtra("ext_video_path"));
        // The exported file holds the bytes of the package's bg.mp4 entry.
        assertEquals("template video", new String(Files.readAllBytes(video.toPath()), StandardCharsets.UTF_8));

        MaterialEditResultActivity shown = Robolectric.buildActivity(MaterialEditResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shown.findViewById(R.id.share_others).performClick();
        Intent shared = shadowOf(shown).getNextStartedActivity();
        // Sharing goes through a chooser whose wrapped intent carries the mp4 type.
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        assertEquals("video/mp4", ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

    }

    // A template whose input names a font the device lacks gets the font's address from the
    // server; "make" downloads the font, then the package, and opens the template editor.
    @Test
    public void templateNamingAMissingFontDownloadsIt() throws Exception {
        MaterialItem withFont = template("font1", 0, null);
        withFont.video_source = server.putFile("font1.zip", templatePackage());
        InputBean name = new InputBean();
        name.id = "1";
        name.type = "string";
        name.path = "name.txt";
        // The font is not on the device, so the screen must ask the server for its address.
        name.fontName = "SodaBrush";
        withFont.input_list = new ArrayList<>(Collections.singletonList(name));
        withFont.video_input = new VideoInputBean();
        withFont.video_input.videoPath = "bg.mp4";
        withFont.video_input.videoEffect = "effect.ofeffect";
        withFont.video_output = new VideoOutputBean();
        server.addFont("SodaBrush", "brush font".getBytes(StandardCharsets.UTF_8));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Opening with the "detail" extra skips the list; the screen gets the full template
        // directly.
        MaterialEditActivity edit = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialEditActivity.class).putExtra("detail", withFont)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialLocalVideoEditFragment screen = (MaterialLocalVideoEditFragment) edit.getSupportFragmentManager()
                .findFragmentById(R.id.header_layout);
        // The screen asks the server for the font as it opens; "make" waits for that answer.
        await(() -> screen.getUndownloadedFonts() != null && !screen.getUndownloadedFonts().isEmpty());
        screen.getView().findViewById(R.id.submit_view).performClick();
        await(() -> screen.getChildFragmentManager().findFragmentById(R.id.video_play_container) instanceof VideoEditor);
        assertTrue(screen.getChildFragmentManager().findFragmentById(R.id.video_play_container) instanceof VideoEditor);
        // The font download finishes before the package is opened, so no font is left pending once
        // the editor shows.
        assertFalse(screen.hasUnloadedFonts());
        // The font is stored in the font cache directory as its name plus ".ttf".
        File font = new File(AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LOCALVIDEOLIBFONT), "SodaBrush.ttf");
        assertEquals("brush font", new String(Files.readAllBytes(font.toPath()), StandardCharsets.UTF_8));
    }

    // A card without a preview picture opens its template by id, loaded from the
    // server; opened again, the editor shown from the kept answer stays when the server's answer follows.
    @Test
    public void cardWithoutPreviewOpensTemplateByIdAndKeepsItsEditor() throws Exception {
        MaterialItem bare = template("bare1", 0, null);
        // Without a preview picture the card passes only the template id, and the edit screen
        // loads the rest from the server.
        bare.bi_preview_img = null;
        server.addMaterial("", asJson(bare));
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MaterialMainListFragment tab = new MaterialMainListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.material_list_recycler);
        await(tab::isDataLoaded);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The double-tap guard keeps the last tap's time, of an earlier test too: the tap here comes a
        // second after one made now, and the guard gets back the time it had, for the taps of later tests.
        Field lastTap = AppFileUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        Object before = lastTap.get(null);
        AppFileUtils.isFastClick();
        // Advances the looper clock one second past the time that isFastClick just recorded, so
        // the click below is not treated as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.material_card_cell).performClick();
        } finally {
            lastTap.set(null, before);
        }

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals("bare1", opened.getStringExtra("bi_id"));
        MaterialEditActivity edit = Robolectric.buildActivity(MaterialEditActivity.class, opened).setup().get();
        // The template arrives asynchronously, so the test waits until the activity holds it.
        await(() -> edit.getMaterialItem() != null);
        assertEquals("bare1", edit.getMaterialItem().bi_id);
        assertTrue(edit.getSupportFragmentManager().findFragmentById(R.id.header_layout) instanceof MaterialLocalVideoEditFragment);

        // The server answers only once the kept answer shows the editor.
        MaterialEditActivity again;
        Fragment shown;
        // The server's answer follows only after this block, once the second screen shows an
        // editor built from the kept answer.
        synchronized (server) {
            again = Robolectric.buildActivity(MaterialEditActivity.class, opened).setup().get();
            await(() -> again.getSupportFragmentManager().findFragmentById(R.id.header_layout) != null);
            shown = again.getSupportFragmentManager().findFragmentById(R.id.header_layout);
        }
        ViewGroup content = again.findViewById(android.R.id.content);
        View loading = null;
        // Looks for the loading view among the content's children; if several match, the last one
        // found is kept.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BiuLoadingView) {
                loading = content.getChildAt(i);
            }
        }
        // An effectively final copy, so the lambda below can use it.
        View shownLoading = loading;
        assertEquals(View.VISIBLE, shownLoading.getVisibility());
        await(() -> shownLoading.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shownLoading.getVisibility());
        // The same fragment instance is still shown after the server's answer arrives, so that
        // answer did not replace the editor.
        assertSame(shown, again.getSupportFragmentManager().findFragmentById(R.id.header_layout));
    }

    @Test
    public void paidTemplateStaysBlockedWithoutPurchase() throws Exception {
        // Signs in as uid 21 so that there is a user to check the purchase for; tearDown signs out
        // again.
        PreferenceStore.getInstance().putLong("account_uid", 21L);
        // A price of 199 with a sku makes the template paid.
        MaterialItem paid = template("paid1", 199, "sku.paid1");
        server.addMaterial("", asJson(paid));

        MaterialEditActivity edit = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialEditActivity.class).putExtra("detail", paid)).setup().get();
        // The server is asked whether this user bought it; the action waits for the answer.
        assertFalse(edit.canProceed(true, 0));
        // Waits until the server's answer for this user's purchase state has been cached.
        await(LocalEditorUtil::isPayStateCached);
        assertFalse(LocalEditorUtil.isMaterialPurchased(paid));
        // Not bought: the store's purchase flow starts, and the store stand-in answers unpaid.
        assertFalse(edit.canProceed(true, 0));
        // Twenty rounds of idling let the purchase flow's posted steps run to the store's unpaid
        // answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(LocalEditorUtil.isMaterialPurchased(paid));
        assertFalse(edit.canProceed(true, 0));
        // The activity still holds the template after the refusal.
        assertNotNull(edit.getMaterialItem());
    }

    // The edit screen's preview plays the template's preview video in the
    // local editor's player; paused, a tap on start over mobile data asks first, and "continue"
    // plays on.
    @Test
    public void previewPlaysTemplateVideoAndAsksBeforeMobileData() throws Exception {
        MaterialItem free = template("free2", 0, null);
        // Keeps the controller so that the test can pause the activity later.
        ActivityController<MaterialEditActivity> controller = Robolectric.buildActivity(MaterialEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialEditActivity.class).putExtra("detail", free)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment edit = controller.get().getSupportFragmentManager().findFragmentById(R.id.header_layout);
        // The player is the view of the fragment placed in the video container.
        BiSimpleVideoPlayer player = (BiSimpleVideoPlayer) edit.getChildFragmentManager()
                .findFragmentById(R.id.video_play_container).getView();
        ViewGroup surface = player.findViewById(R.id.surface_container);
        // The first child of the surface container is the VideoView whose state the shadow
        // reports.
        ShadowVideoView video = shadowOf((VideoView) surface.getChildAt(0));
        // The preview plays the template's bi_preview_video address.
        assertEquals(free.bi_preview_video, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Pausing the activity pauses the video.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // Mobile data is not yet allowed, so a start tap while paused opens a dialog instead of
        // playing.
        player.findViewById(R.id.start).performClick();
        android.app.AlertDialog asked = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(asked);
        // The video stays paused until the dialog is answered.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // The positive button is "continue": it allows mobile data and resumes playback.
        asked.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VideoInfo2.getInstance().isMobileNetworkAllowed());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /**
     * Builds a template of the local SDK video category with picture and video addresses under
     * example hosts; priceCents 0 with a null sku makes it free, and tests that download replace
     * video_source with a served file.
     */
    private static MaterialItem template(String id, int priceCents, String sku) {
        MaterialItem item = new MaterialItem();
        item.bi_id = id;
        item.bi_name = "Template " + id;
        item.bi_img = "http://img.example/" + id + ".jpg";
        item.bi_preview_img = "http://img.example/" + id + "_preview.jpg";
        item.bi_preview_video = "http://video.example/" + id + "_preview.mp4";
        item.bi_cate_type = "local_sdk_video";
        item.video_source = "http://127.0.0.1:9/" + id + ".zip?size=300kb";
        item.gp_price = priceCents;
        item.sku_id = sku;
        return item;
    }

    /** A template package: its ui config, effect and background video. */
    private static byte[] templatePackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the zip before toByteArray; closing writes the zip's central
        // directory, without which the bytes would not form a readable archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Each pair is an entry name and its text: name.txt matches the string input's path,
            // and bg.mp4's text is the content that the export test reads back from the exported
            // video.
            String[][] files = {{"uiinfo.conf", "{}"}, {"effect.ofeffect", "{\"duration\": 3000}"},
                    {"bg.mp4", "template video"}, {"name.txt", ""}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asJson(MaterialItem item) {
        Gson gson = new Gson();
        // The Gson round trip turns the item into a map keyed by its field names; numeric fields
        // come back as Double, which is Gson's default for untyped values.
        return gson.fromJson(gson.toJson(item), Map.class);
    }

    /**
     * A functional interface so that callers can pass lambdas and method references.
     */
    private interface Condition {
        boolean holds();
    }

    /**
     * Polls up to 300 times, idling the main looper and then sleeping 10 ms while the condition is
     * still false, which gives roughly 3 s plus idle time; it returns without failing when the
     * attempts run out, and the caller's next assertion decides.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checks again after idling so that no sleep is spent once the posted work has met the
            // condition.
            if (!condition.holds()) {
                Thread.sleep(10);
            }
        }
    }
}
