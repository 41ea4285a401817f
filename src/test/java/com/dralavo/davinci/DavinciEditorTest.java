/*
 * Drives the picture editor under Robolectric. Most tests launch it through DavinciLauncher from a
 * plain activity, with a DavinciOption that names NoSegment and RecordingPicker. Each of those
 * tests then builds the recorded intent into a DavinciEditorActivity and acts on its views,
 * fragments or DavinciView canvas. Three tests run under FlyApplication against a local FlyServer.
 * They switch to the test environment and reset static fields of EnvUtils and DavinciServices by
 * reflection, so that the app's own launcher sets its services afresh. Background work is awaited
 * by loops that sleep and idle the main looper, for at most 250 rounds of about 20 ms, roughly
 * five seconds.
 */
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.ai.fly.biz.material.edit.MaterialImageResultFragment;
import com.ai.fly.material.edit.MaterialEditService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.davinci.editor.DavinciEditorActivity;
import com.dralavo.davinci.editor.DavinciEditorFragment;
import com.dralavo.davinci.editor.DavinciGuideActivity;
import com.dralavo.davinci.editor.DavinciServices;
import com.dralavo.davinci.editor.layers.BitmapLayer;
import com.dralavo.davinci.editor.layers.DimmedBitmapLayer;
import com.dralavo.davinci.editor.layers.LayerFactory;
import com.dralavo.davinci.editor.layers.TransformableLayer;
import com.dralavo.arch.ArchInitProvider;
import com.dralavo.commonutil.util.EnvSwitcher;
import com.dralavo.commonutil.util.EnvUtils;
import com.dralavo.davinci.editor.module.BackgroundViewModel;
import com.dralavo.davinci.editor.module.LoadStatus;
import com.dralavo.davinci.editor.module.StickerViewModel;
import com.dralavo.davinci.editor.module.bean.BgItem;
import com.dralavo.davinci.editor.module.bean.StickerItem;
import com.dralavo.davinci.editor.segment.GestureImageView;
import com.dralavo.davinci.editor.segment.SegmentEditFragment;
import com.dralavo.davinci.widget.DavinciView;
import com.google.gson.Gson;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import fly.backend.FlyServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// The picture editor starts from DavinciLauncher and asks for a cut-out first; a picked portrait is cut out.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DavinciEditorTest {

    /**
     * Every segmentation call returns null, so the editor never receives a cut-out from it. The
     * last test relies on this to reach painting by hand.
     */
    public static class NoSegment implements ISegment {
        public Bitmap removeBg(Bitmap src) { return null; }
        public Bitmap fetchHead(Bitmap src) { return null; }
        public Bitmap fetchHair(Bitmap src) { return null; }
        public Bitmap getAlphaHeadMask(Bitmap src, int color) { return null; }
        public Bitmap getAlphaMaskWithoutBg(Bitmap src, int color) { return null; }
    }

    /**
     * The option is given only this class, never an instance, so the count of picker launches is
     * kept in a static field where the test can read it. Every overload counts the same way.
     */
    public static class RecordingPicker implements ImagePicker {
        static int requests;
        public void startImagePickerForResult(Activity a, int t, boolean m, int c, boolean auto, float r, int code) { requests++; }
        public void startImagePickerForResult(Fragment f, int t, boolean m, int c, boolean auto, float r, int code) { requests++; }
        public void startImagePickerForResult(Fragment f, int t, boolean m, int c, boolean auto, float r, String tip, int code) { requests++; }
        /**
         * Returns no path, so a result handed to this picker yields no picture.
         */
        public String parseImagePickerResult(int requestCode, int resultCode, Intent data) { return null; }
    }

    @Test
    public void editorOpensAndDoneWithoutCutOutAsksForAPicture() {
        // The home screen launches the editor from an activity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(NoSegment.class);
        option.setImagePicker(RecordingPicker.class);
        // Reset before the launch so that the final assertion counts only the requests made in
        // this test.
        RecordingPicker.requests = 0;

        DavinciLauncher.launch(home, option);
        // Under Robolectric, launch only records the intent. Building that intent with
        // buildActivity creates the editor with the launcher's extras.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DavinciEditorActivity.class.getName(), started.getComponent().getClassName());

        DavinciEditorActivity activity = Robolectric.buildActivity(DavinciEditorActivity.class, started).setup().get();
        // The first run shows the guide once.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DavinciGuideActivity.class.getName(), guide.getComponent().getClassName());

        // With no cut-out, Done shows a dialog instead of exporting. Idling the looper runs the
        // posted work, so the dialog is showing before its button is clicked.
        activity.findViewById(R.id.doneBtn).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The positive button must open the picker exactly once, which the count of 1 checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, RecordingPicker.requests);
    }

    /** Back right after the editor opens on the background tab asks before closing it. */
    @Test
    public void backRightAfterOpeningAsksToCloseTheEditor() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(NoSegment.class);
        option.setImagePicker(RecordingPicker.class);
        DavinciLauncher.launch(home, option);
        DavinciEditorActivity activity = Robolectric.buildActivity(DavinciEditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Pressed before anything is edited, back shows a dialog. Its positive button has to leave
        // the activity finishing.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** A flipped sticker is picked by a tap on what it shows, not on the unmirrored spot. */
    @Test
    public void aFlippedStickerIsPickedWhereItIsDrawn() {
        // 200 by 200 pixels, filled row by row. The column is i % 200, so columns 0 to 99 are red
        // and 100 to 199 are transparent.
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 200 < 100 ? Color.RED : Color.TRANSPARENT; // left half opaque
        }
        TransformableLayer sticker = LayerFactory.createBitmapLayer(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
        // setRotation and setScale are called with 300f exactly as written. Only the flip matters
        // for what is asserted.
        sticker.setRotation(300f);
        sticker.setScale(300f);
        sticker.setFlipped(true);
        // Three quarters of the way across the bounds: if they ran from 0 to 200, x would be 150.
        // That spot is transparent in the unflipped bitmap, so onTouch returning true shows that
        // the hit test follows the mirrored picture.
        float x = sticker.getBounds().right - sticker.getBounds().width() / 4; // the mirrored red half
        assertTrue(sticker.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 300f, 0)));
    }

    /** Started by the app, the editor's background and sticker panels list the backend's pictures. */
    @Test
    @Config(application = com.ai.fly.FlyApplication.class)
    public void theBackgroundsAndStickersComeFromTheBackend() throws Exception {
        // The finally block stops the server even when an assertion fails, so no later test meets
        // a server still running.
        FlyServer server = new FlyServer().start();
        try {
            // Robolectric does not create manifest providers on its own, so ArchInitProvider is
            // set up by hand under the app's authority.
            Robolectric.setupContentProvider(ArchInitProvider.class, "com.ai.fly.arch-init");
            // switchEnv is called only when isTestEnv is false, so a run that is already in the
            // test environment stays as it is.
            if (!EnvSwitcher.isTestEnv()) {
                EnvSwitcher.switchEnv();
            }
            // Static fields outlive a single test, so sTestEnv is set back to null. EnvUtils then
            // holds nothing left from before the switch.
            Field env = EnvUtils.class.getDeclaredField("sTestEnv");
            env.setAccessible(true);
            env.set(null, null);
            // Registers a picture category on the server: type "bg_pic", category id "7", name
            // "Sky", with one BgItem parsed from JSON. The assertions read back these same values.
            server.addPicItem("bg_pic", "7", "Sky", new Gson().fromJson("{\"id\":\"1\",\"title\":\"Blue\"}", BgItem.class));
            server.addPicItem("sticker", "8", "Hats", new Gson().fromJson("{\"id\":\"2\",\"title\":\"Cap\"}", StickerItem.class));
            // the other test's editor made the library's default service; a process of the app makes the app's own
            Field made = DavinciServices.class.getDeclaredField("service");
            made.setAccessible(true);
            made.set(null, null);
            // This is the app's DavinciLauncher, not the library's. Its started activity is never
            // built here; the call is made only so the launcher sets the app's services.
            com.velrolin.imageeditor.DavinciLauncher.launch(Robolectric.buildActivity(Activity.class).setup().get(), new Intent());

            // The view models are created directly on the application and ask for data without any
            // editor screen.
            BackgroundViewModel backgrounds = new BackgroundViewModel(RuntimeEnvironment.getApplication());
            backgrounds.loadCategories();
            backgrounds.loadBgPage("7", 1);
            StickerViewModel stickers = new StickerViewModel(RuntimeEnvironment.getApplication());
            stickers.loadCategories();
            // Waits until both category lists and page 1 of category "7" have values. Each round
            // idles the main looper, so values posted to LiveData from other threads are
            // delivered.
            for (int i = 0; i < 250 && (backgrounds.getCategories().getValue() == null || stickers.getCategories().getValue() == null
                    || backgrounds.getBgItemsByType("7").getValue() == null); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // The first entries must carry exactly the names and title given to the server above.
            assertEquals("Sky", backgrounds.getCategories().getValue().get(0).getCateName());
            assertEquals("Blue", backgrounds.getBgItemsByType("7").getValue().get(0).getTitle());
            assertEquals("Hats", stickers.getCategories().getValue().get(0).getCateName());
        } finally {
            // Stopping the server in finally also runs after a timeout or a failed assertion.
            server.stop();
        }
    }

    /** A background list that loads its first page again, as a recreated list does, shows each background once. */
    @Test
    @Config(application = com.ai.fly.FlyApplication.class)
    public void aReloadedFirstPageShowsEachBackgroundOnce() throws Exception {
        // Same setup as the test before, with only a background category.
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
            Field made = DavinciServices.class.getDeclaredField("service");
            made.setAccessible(true);
            made.set(null, null);
            com.velrolin.imageeditor.DavinciLauncher.launch(Robolectric.buildActivity(Activity.class).setup().get(), new Intent());

            BackgroundViewModel backgrounds = new BackgroundViewModel(RuntimeEnvironment.getApplication());
            // Loads page 1 of category "7" twice, as a recreated list would. Each load is awaited
            // until its status is STATUS_SUCCESS. The extra idle afterwards runs work posted after
            // that status.
            for (int load = 0; load < 2; load++) {
                LiveData<LoadStatus> status = backgrounds.loadBgPage("7", 1);
                for (int i = 0; i < 250 && (status.getValue() == null || status.getValue().getStatus() != LoadStatus.STATUS_SUCCESS); i++) {
                    Thread.sleep(20);
                    ShadowLooper.idleMainLooper();
                }
                ShadowLooper.idleMainLooper();
            }
            // The server holds one item. A size of 1 after two first-page loads means the second
            // load replaced the list instead of adding to it.
            assertEquals(1, backgrounds.getBgItemsByType("7").getValue().size());
        } finally {
            server.stop();
        }
    }

    /** Started by the app, a picked portrait is cut out, goes into the editor and is exported to the result screen. */
    @Test
    @Config(application = com.ai.fly.FlyApplication.class)
    public void aPickedPortraitIsCutOutAndExportedToTheResultScreen() throws Exception {
        // an earlier test's editor made the library's picker; the app's launch makes its own
        Field made = DavinciServices.class.getDeclaredField("imagePicker");
        // imagePicker is reset to null like service in the tests before, so the app's launcher
        // supplies its own picker.
        made.setAccessible(true);
        made.set(null, null);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent given to the app's launcher names the result activity that
        // MaterialEditService reports; export goes to that screen.
        com.velrolin.imageeditor.DavinciLauncher.launch(home, new Intent(home,
                ComponentRegistry.getComponent(MaterialEditService.class).getImageEditorResultActivityCls()));
        DavinciEditorActivity editor = Robolectric.buildActivity(DavinciEditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Taking the guide's intent off the queue here means the polling after Done sees only the
        // export's intent.
        shadowOf(editor).getNextStartedActivity(); // the first run's guide
        // a red figure before a white wall
        Bitmap portrait = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.WHITE);
        for (int y = 20; y < 80; y++) {
            for (int x = 20; x < 40; x++) {
                portrait.setPixel(x, y, Color.RED);
            }
        }
        // Written as a PNG in the cache directory, so the picked result can point at a real file.
        // The quality of 100 makes no difference for PNG.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The segment fragment's view is measured and laid out by hand at 720 by 1080, so it has a
        // real size when the picture arrives.
        View segment = editor.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag").requireView();
        segment.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        segment.layout(0, 0, 720, 1080);

        // Builds the result that the resource selector would return: a list of one LocalResource
        // under "select_result". The ArrayList copy lets putExtra take the list as Serializable.
        Intent picked = new Intent().putExtra("select_result", new ArrayList<>(List.of(LocalResource.createImageTypeLocalResource(photo))));
        Fragment panel = editor.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag");
        // The result is delivered straight to the editor fragment with request code 1002 and
        // RESULT_OK, the way the platform would after the picker closes.
        panel.onActivityResult(1002, Activity.RESULT_OK, picked);
        // The add-cut-out button ceasing to be visible is taken as the sign that the cut-out
        // reached the editor. Idling for 20 ms also moves the looper clock, so delayed posts run.
        for (int i = 0; i < 250 && panel.requireView().findViewById(R.id.addSegmentBtn).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.doneBtn).performClick();
        Intent result = null;
        // Export runs in the background, so the result screen's intent is polled for instead of
        // being read once.
        for (int i = 0; i < 250 && result == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            result = shadowOf(editor).getNextStartedActivity();
        }
        // Building the result screen from the exported intent must show
        // MaterialImageResultFragment in its header, which means an image result.
        MaterialEditResultActivity screen = Robolectric.buildActivity(MaterialEditResultActivity.class, result).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(com.ai.fly.R.id.header_layout) instanceof MaterialImageResultFragment);
    }

    /** A cut-out added to the laid-out editor is placed at the centre of the canvas. */
    @Test
    public void anAddedCutOutIsCentredOnTheCanvas() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(NoSegment.class);
        option.setImagePicker(RecordingPicker.class);
        DavinciLauncher.launch(home, option);
        DavinciEditorActivity activity = Robolectric.buildActivity(DavinciEditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        DavinciView canvas = activity.findViewById(R.id.davinciView);
        // Laid out at 720 by 1080, the canvas has its centre at (360, 540). The assertions allow 1
        // pixel either way.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 720, 1080);
        Bitmap cutOut = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut_out.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cutOut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ((DavinciEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("editor_fragment_tag")).addSegment(file.getPath());

        TransformableLayer layer = (TransformableLayer) canvas.getSelectedLayer();
        assertEquals(360f, layer.getBounds().centerX(), 1f);
        assertEquals(540f, layer.getBounds().centerY(), 1f);
    }

    /** The template's mask, dimmed while a sticker is picked, shows fully while the sticker is dragged and dims again on release. */
    @Test
    public void theMaskShowsFullyWhileAStickerIsDraggedAndDimsOnRelease() throws Exception {
        // A standalone canvas of 400 by 400, so a touch at (200, 200) lands on its centre.
        DavinciView canvas = new DavinciView(RuntimeEnvironment.getApplication());
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 400);
        Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // The 40 by 40 white bitmap is made into a mask for the whole 400 by 400 canvas.
        DimmedBitmapLayer mask = LayerFactory.createImageMaskLayer(RuntimeEnvironment.getApplication(), white, 400, 400);
        canvas.setImageMaskLayer(mask);
        TransformableLayer sticker = LayerFactory.createBitmapLayer(RuntimeEnvironment.getApplication(), white);
        sticker.setRotation(200f);
        sticker.setScale(200f);
        canvas.addLayer(sticker);
        // paint is private to BitmapLayer, so it is read by reflection to inspect the mask's alpha
        // directly.
        Field paintField = BitmapLayer.class.getDeclaredField("paint");
        paintField.setAccessible(true);
        Paint maskPaint = (Paint) paintField.get(mask);

        // DOWN at the centre picks the sticker and the mask is drawn dimmed at alpha 127, about
        // half of 255. A MOVE of 10 pixels shows it fully at 255, and UP dims it again.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, 200f, 0));
        assertEquals(127, maskPaint.getAlpha());
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 210f, 210f, 0));
        assertEquals(255, maskPaint.getAlpha());
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 210f, 210f, 0));
        assertEquals(127, maskPaint.getAlpha());
    }

    /** A stroke painted on the cut-out screen that the system cancels ends there, and the magnifier goes. */
    @Test
    public void aCancelledStrokeOnTheCutOutHidesTheMagnifier() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(NoSegment.class);
        option.setImagePicker(RecordingPicker.class);
        DavinciLauncher.launch(home, option);
        DavinciEditorActivity activity = Robolectric.buildActivity(DavinciEditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The cut-out screen is the fragment tagged "segment_fragment_tag". Its GestureImageView
        // is laid out at 720 by 1080 before an image is loaded.
        SegmentEditFragment segment = (SegmentEditFragment) activity.getSupportFragmentManager().findFragmentByTag("segment_fragment_tag");
        GestureImageView image = segment.requireView().findViewById(R.id.gestureImageView);
        image.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 720, 1080);
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "to_paint.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // NoSegment finds no portrait, and a toast follows. The loop waits for that toast before
        // the painting gestures start.
        segment.loadImage(file.getPath());
        // no portrait is found, so the user paints the cut-out by hand
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // DOWN, then a MOVE of 40 pixels each way, then CANCEL at the same spot instead of UP.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 500f, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 340f, 540f, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 340f, 540f, 0));

        // touchPoint is private, so it is read by reflection. Back at (0, 0), it shows that the
        // stroke ended and the magnifier is hidden.
        Field touch = GestureImageView.class.getDeclaredField("touchPoint");
        touch.setAccessible(true);
        assertTrue(((PointF) touch.get(image)).equals(0f, 0f));
    }
}
