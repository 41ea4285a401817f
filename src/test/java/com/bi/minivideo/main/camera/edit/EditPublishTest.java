package com.bi.minivideo.main.camera.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.expose.export.ExportService;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.objectbox.InMemoryObjectBox;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Publishing and uploading, as the fly app joins them: the editor's "next", the publish panel's target,
 * exports the draft with "save to local", copies the exported video into the app's data folder and
 * hands it to the host's result screen, which posts and shares it. The OSS upload task
 * (VideoUploadTask) is built by nothing in this app (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
public class EditPublishTest {

    @Test
    public void nextExportsSavesLocallyAndOpensTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openLocalVideos(host);
        VideoLocalActivity local = Robolectric.buildActivity(VideoLocalActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        long draftId = CameraModel.getInstance().getDraftId();
        VideoDraftModel drafts = new VideoDraftModel();
        RecordPrivate record = drafts.getRecord(draftId);
        // the clips the user picked, joined into the draft's video
        record.mSaveVideoFileName = "joined";
        File video = new File(record.mSaveVideoPath, record.mSaveVideoFileName + ".mp4");
        record.src = video.getPath();
        drafts.setRecord(draftId, record);
        video.getParentFile().mkdirs();
        byte[] frames = "joined clips".getBytes();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(frames);
        }
        // the exported video's first frame, as the device's decoder gives it (the cover)
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(
                new File(video.getParent(), "joined_export.mp4").getPath()), 0, Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888));
        VideoNavigator.openEditActivity(local, 1, 0);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                shadowOf(local).getNextStartedActivity()).setup().get();
        idle();

        // the user looks at the preview a while (taps closer than the double-click guard are dropped)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_next).performClick();
        Intent export = null;
        for (int i = 0; i < 200 && export == null; i++) {
            Thread.sleep(10);
            idle();
            export = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the export service is started", export);
        assertEquals(ExportService.class.getName(), export.getComponent().getClassName());
        // the service works on its own thread, as an IntentService does
        IntentServiceController<ExportService> service =
                Robolectric.buildIntentService(ExportService.class, export).create();
        Intent work = export;
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service.get(), "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, work)), "export-service");
        worker.start();

        Intent result = null;
        for (int i = 0; i < 300 && result == null; i++) {
            Thread.sleep(10);
            idle();
            Intent next = shadowOf(editor).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MaterialEditResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                result = next;
            }
        }
        assertNotNull("the host's result screen opens", result);
        LocalVideo kept = drafts.getLocalVideo(draftId);
        assertTrue(kept.needSaveLocal);
        File saved = new File(result.getStringExtra("ext_video_path"));
        for (int i = 0; i < 200 && saved.length() < frames.length; i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(frames, Files.readAllBytes(saved.toPath()));
        worker.join(2000);
    }

    /** The double-click guard keeps the tap's time for the next test, whose clock starts again. */
    @After
    public void forgetTheTap() throws Exception {
        java.lang.reflect.Field last = com.bi.basesdk.util.DateFormatter.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
