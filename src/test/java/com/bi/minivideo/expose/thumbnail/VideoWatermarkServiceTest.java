/*
 * Each test gets the service from ServiceAxis and registers a listener that records successes and
 * errors in lists. It then calls init with a small file written to the cache directory, and
 * exportMarkedVideo. It waits by sleeping 50 ms and idling the main looper, up to 100 times (about
 * 5 s), so that callbacks posted there can run. The success case checks that the export holds the
 * source's bytes. The failure case points the output into a folder that does not exist. After
 * either outcome, getExportingFile() must be null.
 */
package com.bi.minivideo.expose.thumbnail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bi.baseapi.service.watermark.IVideoWatermarkService;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.ServiceAxis;

/** The host's watermark service exports the marked video next to the original (through a temp file), then answers from it. */
@RunWith(RobolectricTestRunner.class)
public class VideoWatermarkServiceTest {

    @Test
    public void exportsTheMarkedVideoOnceThenReusesIt() throws Exception {
        // The app context is set first, so it is in place before the service is fetched and used.
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        File original = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        byte[] content = "not really a video".getBytes();
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(content);
        }
        IVideoWatermarkService service = ServiceAxis.getService(IVideoWatermarkService.class);
        List<File> done = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        service.addListener(new IVideoWatermarkService.ExportListener() {
            @Override public void onSuccess(File file) { done.add(file); }
            @Override public void onError(Throwable e) { errors.add(e); }
            @Override public void onProgress(int progress) { }
        });
        // With null as the output, the file expected below is export_ plus the original's name in
        // the same folder: v.mp4 gives export_v.mp4.
        service.init(original, null, 0);
        service.exportMarkedVideo("123");

        // The loop ends at whichever comes first: a success, an error, or the 100th pass.
        for (int i = 0; i < 100 && done.isEmpty() && errors.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The recorded errors go into the message, so a failure shows them.
        assertEquals("no error: " + errors, 0, errors.size());
        File marked = new File(original.getParentFile(), "export_v.mp4");
        assertEquals(marked, done.get(0));
        // The content equals the source byte for byte.
        assertArrayEquals(content, Files.readAllBytes(marked.toPath()));
        assertFalse("the temp file is renamed", new File(original.getParentFile(), "tmp_export_v.mp4").exists());
        assertNull(service.getExportingFile());

        // A second request for the same file is answered from the finished export. One idle, with
        // no sleep, must deliver a second onSuccess carrying the same file.
        service.exportMarkedVideo("123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, done.size());
        assertEquals(marked, done.get(1));
    }

    @Test
    public void tellsTheListenersWhenTheExportFails() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        File original = new File(RuntimeEnvironment.getApplication().getCacheDir(), "w.mp4");
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write("not really a video".getBytes());
        }
        IVideoWatermarkService service = ServiceAxis.getService(IVideoWatermarkService.class);
        List<Throwable> errors = new ArrayList<>();
        IVideoWatermarkService.ExportListener listener = new IVideoWatermarkService.ExportListener() {
            @Override public void onSuccess(File file) { }
            @Override public void onError(Throwable e) { errors.add(e); }
            @Override public void onProgress(int progress) { }
        };
        service.addListener(listener);
        // the marked video's folder is gone, so the encoder cannot write its output
        service.init(original, new File(original.getParentFile(), "gone/export_w.mp4"), 0);
        service.exportMarkedVideo("123");

        // Only an error ends this wait early; the loop never checks for a success.
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removing the listener stops it from collecting callbacks from later uses of the service.
        service.removeListener(listener);
        // The single failed export must report exactly one error.
        assertEquals(1, errors.size());
        assertNull(service.getExportingFile());
    }
}
