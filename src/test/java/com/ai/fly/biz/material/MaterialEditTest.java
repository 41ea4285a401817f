/*
 * Drives MaterialEditActivity under Robolectric, opened the way the home opens it: the
 * MaterialEditService component starts it, and the started Intent is fed to a built activity.
 * Three tests start a FlyServer backend and point the app at it with TestEnvironment.use(); @After
 * stops it only when one was started. Templates get the local_sdk_video category, and the first
 * test expects that to give MaterialLocalVideoEditFragment. templatePackage zips the files an
 * item's inputs refer to. waitFor polls a condition while advancing the main looper, for work that
 * finishes off the main thread.
 */
package com.ai.fly.biz.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;
import com.ai.fly.biz.material.view.MaterialShareLockDialog;
import com.ai.fly.material.edit.MaterialEditService;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.MaterialLockRequiredInfo;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.bean.VideoInputBean;
import com.yy.bi.videoeditor.bean.VideoOutputBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A template picked on the home opens the edit page with the local video
 * editor; saving without the watermark stays behind the Pro purchase for an unpaid user. The editor
 * recommends the backend's other templates, and fetches a font its template names from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        // The first test starts no backend, so the field is still null there; JUnit makes a new
        // instance for each test, so it never carries over.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aTemplateOpensTheEditorAndNoWatermarkAsksForPro() {
        MaterialItem item = new MaterialItem();
        item.bi_id = "m1";
        item.bi_name = "Birthday";
        item.bi_cate_type = "local_sdk_video";

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only asks the home activity to start the page, and Robolectric does not launch
        // it, so the Intent is taken from the shadow and built by hand.
        ComponentRegistry.getComponent(MaterialEditService.class).start(home, item);
        Intent started = shadowOf(home).getNextStartedActivity();
        MaterialEditActivity edit = Robolectric.buildActivity(MaterialEditActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof MaterialLocalVideoEditFragment);
        // The test never sets any purchase state, so the click is expected to show a dialog;
        // getLatestDialog returns the last dialog shown.
        edit.onNoWaterClick();
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro != null && pro.isShowing());
    }

    @Test
    public void theEditorRecommendsOtherTemplatesAndOpensATappedOne() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        MaterialItem birthday = template("m1", "Birthday");
        // Both templates are served by the backend while Birthday is the one being edited, so the
        // strip's first item is expected to be Party.
        server.addMaterial("", "", birthday);
        server.addMaterial("", "", template("m2", "Party"));

        MaterialEditActivity edit = open(birthday);
        View strip = edit.findViewById(R.id.recommendedRootLayout);
        // The strip only turns visible after the backend's reply is handled on the main looper,
        // hence the wait before the assert.
        waitFor(() -> strip.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, strip.getVisibility());
        edit.findViewById(R.id.materialItemView1).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals("Party", ((MaterialItem) next.getSerializableExtra("key_material_item")).bi_name);
        // Opening the tapped template starts a new edit page carrying it under key_material_item
        // and finishes the current one.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aTemplateInAFontTheDeviceLacksDownloadsItAndOpensTheEditor() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        // The bytes are arbitrary; they are only compared byte for byte with the downloaded file.
        byte[] font = "Lobster glyphs".getBytes(StandardCharsets.UTF_8);
        server.addFont("Lobster", font);
        server.addFile("m3.zip", templatePackage());
        MaterialItem wedding = template("m3", "Wedding");
        // The URL's last segment, m3.zip, matches the name the package was registered under with
        // addFile.
        wedding.video_source = "http://test-upload.example/files/m3.zip";
        InputBean name = new InputBean();
        name.id = "1";
        name.type = "string";
        name.title = "Name";
        name.path = "name.txt";
        // This name matches the font given to addFont, and it is what makes "make" fetch the font
        // before opening the editor.
        name.fontName = "Lobster";
        wedding.input_list = new ArrayList<>(List.of(name));
        wedding.video_input = new VideoInputBean();
        wedding.video_input.videoPath = "bg.mp4";
        // videoPath and videoEffect name entries that templatePackage puts into the zip, so they
        // resolve once the package is unpacked.
        wedding.video_input.videoEffect = "effect.ofeffect";
        wedding.video_output = new VideoOutputBean();

        Fragment page = open(wedding).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // "make": the font and the template's package are downloaded, then the template editor opens
        page.requireView().findViewById(R.id.submit_view).performClick();
        // The editor fragment appears only after both downloads finish, so the wait covers the
        // font and the package together.
        waitFor(() -> page.getChildFragmentManager().findFragmentById(R.id.video_play_container) instanceof VideoEditFragment);
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.video_play_container) instanceof VideoEditFragment);
        // The font is saved as its name plus ".ttf" in the .localVideoLibFont cache folder.
        assertArrayEquals(font, Files.readAllBytes(
                new File(AppCacheFileUtil.getCacheFileByName(".localVideoLibFont"), "Lobster.ttf").toPath()));
    }

    /** A template locked behind a share sends its picture to WhatsApp as a content uri of the app's FileProvider. */
    @Test
    public void theShareLockSendsItsPictureThroughTheFileProvider() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        server.addFile("m4.zip", templatePackage());
        server.addFile("lock.png", new byte[]{1, 2, 3});
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // The share targets this package, so it is installed in the shadow package manager first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        MaterialItem party = template("m4", "Party");
        party.video_source = "http://test-upload.example/files/m4.zip";
        party.bi_required = 2;
        party.bi_required_ext = new MaterialLockRequiredInfo();
        // The lock's picture points at the lock.png file registered above, which the dialog has to
        // download before sharing.
        party.bi_required_ext.img = "http://test-upload.example/files/lock.png";
        InputBean name = new InputBean();
        name.id = "1";
        name.type = "string";
        name.title = "Name";
        name.path = "name.txt";
        name.ignoreValid = true;
        party.input_list = new ArrayList<>(List.of(name));
        party.video_input = new VideoInputBean();
        party.video_input.videoPath = "bg.mp4";
        party.video_input.videoEffect = "effect.ofeffect";
        party.video_output = new VideoOutputBean();

        MaterialEditActivity edit = open(party);
        Fragment page = edit.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The first "make" only downloads and opens the editor; the lock is reached by the second
        // click.
        page.requireView().findViewById(R.id.submit_view).performClick();
        waitFor(() -> page.getChildFragmentManager().findFragmentById(R.id.video_play_container) instanceof VideoEditFragment);
        // "make" again: the template asks for a share, and the dialog fetches the picture to share
        page.requireView().findViewById(R.id.submit_view).performClick();
        // Private fields are read by reflection, so renaming shareLockDialog or pictureFile in
        // their classes makes getDeclaredField throw NoSuchFieldException here.
        Field lockDialog = page.getClass().getDeclaredField("shareLockDialog");
        lockDialog.setAccessible(true);
        MaterialShareLockDialog lock = (MaterialShareLockDialog) lockDialog.get(page);
        Field picture = MaterialShareLockDialog.class.getDeclaredField("pictureFile");
        picture.setAccessible(true);
        waitFor(() -> {
            try {
                return picture.get(lock) != null;
            } catch (IllegalAccessException e) {
                // After setAccessible this exception is not expected, but the lambda cannot throw
                // a checked exception, so it is wrapped.
                throw new AssertionError(e);
            }
        });
        // Confirming happens only once pictureFile is set, since the share needs the downloaded
        // picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_yes_btn).performClick();

        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream must be a content uri whose authority is the package name plus
        // ".fileProvider", not a file uri.
        assertEquals(edit.getPackageName() + ".fileProvider", stream.getAuthority());
    }

    private static MaterialItem template(String id, String name) {
        MaterialItem item = new MaterialItem();
        item.bi_id = id;
        item.bi_name = name;
        item.bi_cate_type = "local_sdk_video";
        return item;
    }

    /** Opens the template's edit page as the home does. */
    private static MaterialEditActivity open(MaterialItem item) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentRegistry.getComponent(MaterialEditService.class).start(home, item);
        MaterialEditActivity edit = Robolectric.buildActivity(MaterialEditActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling runs the page's posted setup, so the fragment container is filled when the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    private static byte[] templatePackage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Each pair is an entry name and its UTF-8 text; name.txt is deliberately empty.
            String[][] files = {{"uiinfo.conf", "{}"}, {"effect.ofeffect", "{\"duration\": 3000}"},
                    {"bg.mp4", "template video"}, {"name.txt", ""}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // The bytes are read after try-with-resources has closed the stream, which writes the
        // zip's central directory; reading them earlier would give an unreadable archive.
        return bytes.toByteArray();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // After ten seconds the loop ends without failing, which is why each call is followed by
        // an assert on the same condition.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives background threads time, and idleFor moves the paused looper's clock
            // on by 20 ms, running posted and delayed tasks that fall due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
