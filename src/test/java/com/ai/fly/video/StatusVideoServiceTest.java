/*
 * Plants a video file in the status folder on shadowed external storage, has StatusVideoService
 * synchronize, and reads its list through loadStatusVideos. synchronize works in the background,
 * so waitForList re-queries on the io scheduler until the list reaches the wanted size or five
 * seconds pass. Deleting the video by its moment id and synchronizing again must leave the list
 * empty.
 */
package com.ai.fly.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ai.fly.video.bean.MomentViewState;
import com.dralavo.arch.ComponentRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A WhatsApp status video is taken into the app's list as new; deleting it
 * takes it out and keeps it out at the next sync.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusVideoServiceTest {

    /**
     * Returns the last list read even when the size never matched, so the caller's assert shows
     * the actual size.
     */
    private static List<MomentViewState> waitForList(StatusVideoService service, int size) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        List<MomentViewState> list = service.loadStatusVideos().subscribeOn(Schedulers.io()).blockingFirst();
        while (list.size() != size && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            list = service.loadStatusVideos().subscribeOn(Schedulers.io()).blockingFirst();
        }
        return list;
    }

    @Test
    public void aStatusVideoIsListedAsNewAndStaysOutOnceDeleted() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        // mkdirs returns false when the folder already exists, so either outcome is accepted.
        assertTrue(statuses.mkdirs() || statuses.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(statuses, "status1.mp4"))) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        StatusVideoService service = ComponentRegistry.getComponent(StatusVideoService.class);

        service.synchronize();
        List<MomentViewState> list = waitForList(service, 1);
        assertEquals(1, list.size());
        // selected is the flag a newly taken video is expected to carry.
        assertTrue(list.get(0).selected);
        assertTrue(list.get(0).moment.tVideo.sVideoUrl.endsWith("status1.mp4"));

        assertTrue(service.deleteVideo(list.get(0).moment.lMomId).subscribeOn(Schedulers.io()).blockingFirst());
        service.synchronize();
        // After the delete the list is already empty, so waitForList would return at once; the
        // pause gives the second sync time to run, so the check covers the state after that sync.
        Thread.sleep(200);
        assertEquals(0, waitForList(service, 0).size());
    }
}
