package com.dralavo.davinci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dralavo.davinci.editor.DavinciEditorActivity;
import com.dralavo.davinci.editor.DavinciGuideActivity;
import com.dralavo.davinci.editor.DavinciServices;
import com.dralavo.arch.ArchInitProvider;
import com.dralavo.commonutil.util.EnvSwitcher;
import com.dralavo.commonutil.util.EnvUtils;
import com.dralavo.davinci.editor.module.BackgroundViewModel;
import com.dralavo.davinci.editor.module.StickerViewModel;
import com.dralavo.davinci.editor.module.bean.BgItem;
import com.dralavo.davinci.editor.module.bean.StickerItem;
import com.google.gson.Gson;

import fly.backend.FlyServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// FLY-MAGIC-PICTURE: the picture editor starts from DavinciLauncher and asks for a cut-out first.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DavinciEditorTest {

    public static class NoSegment implements ISegment {
        public Bitmap removeBg(Bitmap src) { return null; }
        public Bitmap fetchHead(Bitmap src) { return null; }
        public Bitmap fetchHair(Bitmap src) { return null; }
        public Bitmap getAlphaHeadMask(Bitmap src, int color) { return null; }
        public Bitmap getAlphaMaskWithoutBg(Bitmap src, int color) { return null; }
    }

    public static class RecordingPicker implements ImagePicker {
        static int requests;
        public void startImagePickerForResult(Activity a, int t, boolean m, int c, boolean auto, float r, int code) { requests++; }
        public void startImagePickerForResult(Fragment f, int t, boolean m, int c, boolean auto, float r, int code) { requests++; }
        public void startImagePickerForResult(Fragment f, int t, boolean m, int c, boolean auto, float r, String tip, int code) { requests++; }
        public String parseImagePickerResult(int requestCode, int resultCode, Intent data) { return null; }
    }

    @Test
    public void editorOpensAndDoneWithoutCutOutAsksForAPicture() {
        // The home screen launches the editor from an activity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(NoSegment.class);
        option.setImagePicker(RecordingPicker.class);
        RecordingPicker.requests = 0;

        DavinciLauncher.launch(home, option);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DavinciEditorActivity.class.getName(), started.getComponent().getClassName());

        DavinciEditorActivity activity = Robolectric.buildActivity(DavinciEditorActivity.class, started).setup().get();
        // The first run shows the guide once.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DavinciGuideActivity.class.getName(), guide.getComponent().getClassName());

        activity.findViewById(R.id.doneBtn).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, RecordingPicker.requests);
    }

    /** Started by the app, the editor's background and sticker panels list the backend's pictures. */
    @Test
    @Config(application = com.ai.fly.FlyApplication.class)
    public void theBackgroundsAndStickersComeFromTheBackend() throws Exception {
        FlyServer server = new FlyServer().start();
        try {
            Robolectric.setupContentProvider(ArchInitProvider.class, "com.ai.fly.arch-init");
            if (!EnvSwitcher.isTestEnv()) {
                EnvSwitcher.switchEnv();
            }
            Field env = EnvUtils.class.getDeclaredField("sTestEnv");
            env.setAccessible(true);
            env.set(null, null);
            server.addPicItem("bg_pic", "7", "Sky", new Gson().fromJson("{\"id\":\"1\",\"title\":\"Blue\"}", BgItem.class));
            server.addPicItem("sticker", "8", "Hats", new Gson().fromJson("{\"id\":\"2\",\"title\":\"Cap\"}", StickerItem.class));
            // the other test's editor made the library's default service; a process of the app makes the app's own
            Field made = DavinciServices.class.getDeclaredField("service");
            made.setAccessible(true);
            made.set(null, null);
            com.velrolin.imageeditor.DavinciLauncher.launch(Robolectric.buildActivity(Activity.class).setup().get(), new Intent());

            BackgroundViewModel backgrounds = new BackgroundViewModel(RuntimeEnvironment.getApplication());
            backgrounds.loadCategories();
            backgrounds.loadBgPage("7", 1);
            StickerViewModel stickers = new StickerViewModel(RuntimeEnvironment.getApplication());
            stickers.loadCategories();
            for (int i = 0; i < 250 && (backgrounds.getCategories().getValue() == null || stickers.getCategories().getValue() == null
                    || backgrounds.getBgItemsByType("7").getValue() == null); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Sky", backgrounds.getCategories().getValue().get(0).getCateName());
            assertEquals("Blue", backgrounds.getBgItemsByType("7").getValue().get(0).getTitle());
            assertEquals("Hats", stickers.getCategories().getValue().get(0).getCateName());
        } finally {
            server.stop();
        }
    }
}
