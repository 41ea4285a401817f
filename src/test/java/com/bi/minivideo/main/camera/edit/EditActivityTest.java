/*
 * Four of the six tests start from openTheEditorOnAnImport; the sticker-frame and unpacked-sticker
 * tests do not. That helper launches the local-import screen through VideoNavigator, writes the
 * draft's joined video and a cover into the draft's folders, opens EditActivity from the intent
 * the import starts, and keeps it in editor. The tests then reach the editor's parts through
 * fragments found by tag, click its buttons, and wait for background loading with await, which
 * sleeps and idles the main looper. Two tests first start a local FlyServer or EffectServer and
 * stop it in finally. The Config installs the InMemoryObjectBox shadows for every test.
 */
package com.bi.minivideo.main.camera.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.LazyValue;
import com.bi.basesdk.util.DateFormatter;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.sticker.StickerAddFragment;
import com.bi.minivideo.main.camera.edit.sticker.StickerGestureView;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectBean;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectDataUtils;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectItem2;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.objectbox.InMemoryObjectBox;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.widget.sticker.StickerView;
import com.bi.musicstore.music.ZCOMM.Music;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.MD5Utils;

import fly.backend.EffectServer;
import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The local import's "next" (VideoNavigator.openEditActivity, source 1) opens the editor on
 * the import's draft, its preview on the draft's video; its effect panel lists the entrances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
public class EditActivityTest {
    // Set only by openTheEditorOnAnImport; the two tests that never call it leave it null.
    private EditActivity editor;

    @Test
    public void theImportOpensTheEditorOnItsDraft() throws Exception {
        openTheEditorOnAnImport();

        // the effect button opens the effect panel: its entrances (entranceItem bricks), the first opening its brush panel
        editor.getSupportFragmentManager().findFragmentByTag("bottom").getView().findViewById(R.id.effect).performClick();
        // The entrance list lives in the fragment tagged edit, and it may still be empty right
        // after the click, hence the wait below.
        RecyclerView entrances = editor.getSupportFragmentManager().findFragmentByTag("edit").getView().findViewById(R.id.brick);
        // Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper on each pass so
        // that posted results reach the adapter. It stops once any entrance is counted; if none
        // arrive, the assertions below fail instead.
        for (int i = 0; i < 300 && (entrances.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // findViewHolderForAdapterPosition returns only holders of laid-out children. A forced 720
        // by 200 pass binds the entrances that arrived during the wait before the first one is
        // read.
        entrances.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        entrances.layout(0, 0, 720, 200);
        assertEquals("Effects", ((TextView) entrances.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        // The click adds the brush panel, and the idle after it runs that fragment transaction.
        entrances.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is looked up by this tag and must be a VideoEffectBrushFragment; its view is
        // then searched for placeholder text.
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("brusheffect/list?type=1") instanceof VideoEffectBrushFragment);
        // its words are plain: no view shows its own resource name (confirm, undo, loading)
        assertShowsNoResourceNames(editor.getSupportFragmentManager().findFragmentByTag("brusheffect/list?type=1").getView());
    }

    /** Opened on a draft with a cover, the effect panel's seek bar shows the cover frames from the start. */
    @Test
    public void theEffectSeekBarShowsTheDraftsCoversOnceOpened() throws Exception {
        openTheEditorOnAnImport();
        // The seek bar's private frameView is read by reflection. More than zero children right
        // after opening, with no seeking, means the cover0.jpg written by openTheEditorOnAnImport
        // produced frames.
        VideoFrameSeekBar seekBar = editor.getSupportFragmentManager().findFragmentByTag("edit").getView().findViewById(R.id.edit_progress);
        Field frameView = VideoFrameSeekBar.class.getDeclaredField("frameView");
        frameView.setAccessible(true);
        assertTrue(((ViewGroup) frameView.get(seekBar)).getChildCount() > 0);
    }

    /** A sticker's frames set again while it plays still advance one frame per interval. */
    @Test
    public void aStickersFramesSetAgainPlayAtTheirPace() {
        // No editor is opened here; a bare activity hosts the sticker view as its content.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StickerGestureView sticker = new StickerGestureView(host);
        host.setContentView(sticker);
        // The frames are 1, 2 and 3 pixels square, so each one is a distinct object for
        // assertSame.
        List<Bitmap> frames = Arrays.asList(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
        // Setting the same list twice in a row is the case under test.
        sticker.setImageBitmaps(frames);
        sticker.setImageBitmaps(frames);
        // Advancing the clock by one getDuration() must move exactly one step, from the first
        // frame to frames.get(1). If each call kept its own playback running, two steps would land
        // on frames.get(2).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(sticker.getDuration()));
        assertSame(frames.get(1), ((BitmapDrawable) sticker.getDrawable()).getBitmap());
    }

    /** The music button's panel shows its "No music" row and the music store's track, in plain words. */
    @Test
    public void theMusicPanelShowsNoMusicAndTheStoresTracks() throws Exception {
        // The server runs for the whole test and is stopped in finally, even when an assertion
        // fails.
        FlyServer server = new FlyServer().start();
        try {
            TestEnvironment.use();
            // The store's only track; its name must appear as the panel's second row.
            Music track = new Music();
            track.sName = "Summer Song";
            track.sMusicUrl = "http://music.test.example/files/summer.mp3";
            server.addMusic(0, track);

            openTheEditorOnAnImport();
            // lastClickTime is static, so it is set through a null receiver. Resetting it to 0
            // keeps a click time stored by earlier steps in this process from affecting the music
            // click.
            Field lastClick = DateFormatter.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            editor.getSupportFragmentManager().findFragmentByTag("bottom").getView().findViewById(R.id.music).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The panel the click opened is the fragment tagged music; its rows are searched
            // below.
            View panel = editor.getSupportFragmentManager().findFragmentByTag("music").getView();
            ViewGroup rows = panel.findViewById(R.id.music_list);
            java.util.List<String> shown = new java.util.ArrayList<>();
            // Each pass clears shown and refills it, counting only rows whose name view has a
            // width, that is, rows already laid out. The wait ends at two such rows: No music and
            // the single store track.
            await(() -> {
                shown.clear();
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView name = rows.getChildAt(i).findViewById(R.id.music_name);
                    if (name != null && name.getWidth() > 0) {
                        shown.add(name.getText().toString());
                    }
                }
                return shown.size() == 2;
            });
            // The order matters: the No music row comes before the store's track.
            assertEquals(java.util.Arrays.asList("No music", "Summer Song"), shown);
            assertShowsNoResourceNames(panel);
        } finally {
            server.stop();
        }
    }

    // Walks the view tree depth-first. getId() >>> 24 keeps the id's top byte, which is 0x7f for
    // the app's own resources, so framework ids (top byte 0x01) and View.NO_ID (-1, giving 0xff)
    // are skipped. A TextView with id confirm that shows "confirm" fails; one that shows "Confirm"
    // passes, since equals is case-sensitive.
    private static void assertShowsNoResourceNames(View view) {
        if (view instanceof TextView && view.getId() >>> 24 == 0x7f) {
            assertFalse(view.getResources().getResourceEntryName(view.getId()).equals(((TextView) view).getText().toString()));
        }
        // The instanceof check in the loop condition gives leaf views zero passes, which is where
        // the recursion stops.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertShowsNoResourceNames(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The user's picked clips, joined into the draft's video, open the editor on the draft. */
    private void openTheEditorOnAnImport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Done first, so the context is in place before any screen below is created.
        BasicConfig.getInstance().setAppContext(app);
        // StatFs on the data and external storage directories reports 100000 blocks total, free
        // and available, so any storage-space query made by the import or the editor sees room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Both storage permissions are granted, so any permission check the screens make on the
        // draft files passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openLocalVideos only records an intent on the host; getNextStartedActivity takes it, so
        // the import screen is built from exactly that intent.
        VideoNavigator.openLocalVideos(host);
        VideoLocalActivity local = Robolectric.buildActivity(VideoLocalActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The draft the import screen set up; the editor must later open this same id.
        long draftId = CameraModel.getInstance().getDraftId();
        // the clips the user picked, joined into the draft's video
        VideoDraftModel drafts = new VideoDraftModel();
        // The draft's record is read, its file name set to joined, and setRecord stores it for the
        // editor to read.
        RecordPrivate record = drafts.getRecord(draftId);
        record.mSaveVideoFileName = "joined";
        drafts.setRecord(draftId, record);
        // The video path is mSaveVideoPath plus joined.mp4, the same path the preview player must
        // report at the end.
        File video = new File(record.mSaveVideoPath, record.mSaveVideoFileName + ".mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("joined clips".getBytes());
        }
        // and a cover taken from them
        File cover = new File(drafts.getRecordCoverPath(draftId), "cover0.jpg");
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(icon());
        }

        // Source 1 is the local import. The call records the editor's intent on the import screen,
        // and that intent is then checked and used to build the editor.
        VideoNavigator.openEditActivity(local, 1, 0);
        Intent open = shadowOf(local).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the editor through create, start and resume; the idle after it runs the
        // work those steps posted.
        editor = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor must not have finished itself on this draft.
        assertFalse(editor.isFinishing());
        assertEquals(draftId, editor.getDraftManager().getDraftId());
        // The player is a child fragment tagged base_video inside the fragment tagged preview.
        BaseVideoPreviewFragment player = (BaseVideoPreviewFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("preview").getChildFragmentManager().findFragmentByTag("base_video");
        assertEquals(video.getPath(), player.getVideoPath());
    }

    /**
     * The editor's filter list and its entrances' effect and sticker lists come from the
     * effect server: a server filter's package downloads and joins the filters; the "Effects"
     * entrance lists the server's sticker group and downloads its sticker's package; the sticker
     * button's panel lists the sticker host's stickers, and a tapped one is put on the video.
     */
    @Test
    public void theEditorsFiltersAndStickersComeFromTheEffectServer() throws Exception {
        // The server is given three groups, one per list the editor loads: filter/common,
        // effect/list?type=1 and decal/common. Each addEffect names its group's path and id (1, 3,
        // 5) and carries a zipped package and a PNG icon.
        EffectServer server = new EffectServer().start();
        try {
            server.addGroup("filter/common", 1, "Basic", "");
            server.addEffect("filter/common", 1, 7, "Warm", "", "", zip("warm/myeffect.ofeffect"), icon());
            server.addGroup("effect/list?type=1", 3, "Fun", "");
            // addEffect returns the md5 that the downloaded Hat package must match below.
            String md5 = server.addEffect("effect/list?type=1", 3, 8, "Hat", "", "", zip("hat/hat.ofeffect"), icon());
            server.addGroup("decal/common", 5, "Stickers", "");
            // Cap's package holds the image cap.png and an effect file whose pngPathArr names that
            // image, with a timeInterval of 100.
            server.addEffect("decal/common", 5, 9, "Cap", "", "", zip(Map.of("cap.png", icon(), "cap.ofeffect",
                    ("{\"filter_list\":[{\"type\":\"TrackPlaneAnimationFilter\",\"paramf\":{\"Width\":0.3},"
                            + "\"ext_data\":{\"pngPathArr\":[\"cap.png\"],\"timeInterval\":100}}]}").getBytes())), icon());
            // the filter list is the process's: forget one an earlier test loaded
            Field loaded = LazyValue.class.getDeclaredField("value");
            loaded.setAccessible(true);
            // instanceHolder is static, so holder.get(null) reads it; the private value of that
            // LazyValue is then set to null.
            Field holder = FilterModel.class.getDeclaredField("instanceHolder");
            holder.setAccessible(true);
            loaded.set(holder.get(null), null);

            openTheEditorOnAnImport();
            // Exactly one filter is expected, the server's Warm, loaded after the editor opens.
            await(() -> FilterModel.getInstance().getFilters().size() == 1);
            LocalEffectItem warm = FilterModel.getInstance().getFilters().get(0);
            assertEquals("Warm", warm.info.name);
            // The effect path ends inside the unpacked package, at the zip's entry
            // warm/myeffect.ofeffect.
            assertTrue(warm.effectPath.endsWith("warm/myeffect.ofeffect"));

            // Type 1 with effect/list?type=1 selects the server's Fun group, which the view model
            // loads by itself.
            EffectBrushViewModel effects = editor.createBrushViewModel(1, "effect/list?type=1");
            // Waits until Fun is listed and its first icon's state is 3 or more. The md5 check
            // below then compares the file at getZipPath() with what the server returned.
            await(() -> effects.getCategories().size() == 1 && effects.getCategories().get(0).icons.get(0).state >= 3);
            assertEquals("Fun", effects.getCategories().get(0).category.name);
            LocalEffectItem hat = effects.getCategories().get(0).icons.get(0);
            assertEquals("Hat", hat.info.name);
            assertEquals(md5, MD5Utils.fileMd5(new File(hat.getZipPath())));

            // Reset again, so the click time left by the steps above does not affect the sticker
            // click.
            Field lastClick = DateFormatter.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            editor.getSupportFragmentManager().findFragmentByTag("bottom").getView().findViewById(R.id.sticker).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The sticker panel is found by its type, not by a tag; its first child fragment holds
            // the grid.
            StickerAddFragment panel = (StickerAddFragment) editor.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof StickerAddFragment).findFirst().get();
            GridView grid = panel.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.sticker_grid_view);
            // The wait ends when the grid holds exactly one item in state 5.
            await(() -> grid.getCount() == 1 && ((LocalEffectItem) grid.getItemAtPosition(0)).state == 5);
            assertEquals("Cap", ((LocalEffectItem) grid.getItemAtPosition(0)).info.name);
            // the tap puts the sticker on the video at once (its frames then play on, so the looper never idles)
            grid.performItemClick(null, 0, 0);
            // The tap shows in the fragment tagged sticker_operate, whose StickerView must now
            // hold one sticker.
            StickerView onVideo = editor.getSupportFragmentManager().findFragmentByTag("sticker_operate").getView()
                    .findViewById(R.id.container_effects);
            assertEquals(1, onVideo.getStickerCount());
        } finally {
            server.stop();
        }
    }

    /** A sticker whose package was downloaded and unpacked before is ready at once, with no new download. */
    @Test
    public void anUnpackedStickerIsReadyWithoutADownload() throws Exception {
        // The package is prepared by hand under the md5 cap. It is written to the zip path
        // EffectDataUtils gives for that md5 and unpacked once with the same helper that fetches.
        EffectItem2 cap = new EffectItem2();
        cap.setEffect(new EffectBean());
        cap.getEffect().md5 = "cap";
        cap.zipPath = EffectDataUtils.getZipPath("cap");
        Files.write(new File(cap.zipPath).toPath(), zip("cap.ofeffect"));
        FetchMaterialZipHelper.unzipEffectFile(cap);

        List<Integer> states = new ArrayList<>();
        // A fresh helper fetches the same item and records each event's state. Exactly one event,
        // 4, means nothing else was reported before it.
        new FetchMaterialZipHelper().fetchEffectMaterial(cap, event -> states.add(event.state));
        assertEquals(List.of(4), states);
    }

    // A single entry holding {}, enough where only a package with that entry name is needed.
    private static byte[] zip(String entry) throws Exception {
        return zip(Map.of(entry, "{}".getBytes()));
    }

    // Entries are written in the map's iteration order. toByteArray comes after the try block
    // because closing the ZipOutputStream writes the archive's central directory; bytes taken
    // inside the block would not form a complete zip.
    private static byte[] zip(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] icon() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap compressed to PNG; the bytes serve as the effects' icons and as
        // the draft's cover image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pause, so one that is already true returns at once.
        // Otherwise it allows up to 300 pauses of 10 ms (about 3 s), each followed by idling the
        // main looper. It never fails by itself: on timeout it just returns, and the caller's
        // assertions report the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
