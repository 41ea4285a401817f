/*
 * Exports a cached draft through IExposeService and runs the export service that the call starts.
 * The draft's recording and cover files are written to the cache directory first. The LocalVideo
 * is put into the accessor's cache under id 31 and handed to the service. The service start is
 * polled for and then run by hand. The main looper is idled until the draft's status reaches 3.
 * The output must be a byte copy of the recording.
 */
package com.bi.minivideo.objectbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.expose.export.ExportService;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Exporting a draft hands its recording to the export service, which writes
 * "<name>_export.mp4" beside it; the draft ends at the export stage, done. ObjectBox has no Arm JVM
 * library, so the draft is handed to the accessor's cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ExposeServiceImplTest {

    @Test
    public void exportWritesTheDraftsVideoAndMarksItDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // The recording has known bytes, so the output can be compared byte for byte.
        File src = new File(app.getCacheDir(), "rec31.mp4");
        byte[] content = "recorded frames".getBytes();
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(content);
        }
        File cover = new File(app.getCacheDir(), "rec31.jpg");
        // The cover only needs to exist at mCoverPath.
        cover.createNewFile();

        LocalVideo video = new LocalVideo();
        video.id = 31;
        video.stage = 32;
        RecordPrivate record = new RecordPrivate();
        record.src = src.getPath();
        record.mCoverPath = cover.getPath();
        video.record.setTarget(record);
        video.edit.setTarget(new EditPrivate());
        video.expose.setTarget(new ExposePrivate());
        // The owner is set to the same value that the export call below passes.
        video.setOwner("");
        LocalVideoAccessor.getInstance().entityCache.put(31L, video);

        IExposeService service = ServiceManager.getInstance().getService(IExposeService.class);
        // export returns true once it has accepted draft 31.
        assertTrue(service.export("", 31, true));

        // Polls up to 100 times at 20 ms, about two seconds, because the service start may come
        // from another thread.
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the export service is started", started);
        assertEquals(ExportService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds the
        // IntentService from the recorded intent and calls handleIntent itself.
        Robolectric.buildIntentService(ExportService.class, started).create().handleIntent();

        // Polls up to 100 times at 20 ms, idling the main looper each time, until the draft's
        // status is 3.
        for (int i = 0; i < 100 && video.status != 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle(); // the task's results arrive on the thread that made it
        }
        // The draft is expected at stage 49, with status 3 and localExport 3 on its expose target.
        assertEquals(49, video.stage);
        assertEquals(3, video.status);
        assertEquals(3, video.expose.getTarget().localExport);
        // "rec31.mp4" yields "rec31_export.mp4" in the same folder, holding the same bytes.
        assertArrayEquals(content, Files.readAllBytes(new File(app.getCacheDir(), "rec31_export.mp4").toPath()));
    }
}
