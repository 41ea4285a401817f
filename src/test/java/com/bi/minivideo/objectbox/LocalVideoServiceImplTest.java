package com.bi.minivideo.objectbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.opt.RecordPrivate;
import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.localvideo.ILocalVideoService;
import com.duowan.minivideo.share.LocalVideoServiceImpl;
import com.duowan.basesdk.service.ServiceManager;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * SODA-SHARE-VIDEO (after publishing): the local video service that the registry hands out tells a
 * published video's uploaded links, and which publish events open the share ({@link LocalVideoServiceImpl};
 * in this package for the store's cache, as ObjectBox has no JVM library here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalVideoServiceImplTest {

    @Test
    public void publishedVideoGivesItsUploadedLinks() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        LocalVideo video = new LocalVideo();
        video.id = 41;
        video.stage = 64;
        video.record.setTarget(new RecordPrivate());
        video.edit.setTarget(new EditPrivate());
        ExposePrivate expose = new ExposePrivate();
        expose.upResUrl = "http://127.0.0.1/v/41.mp4";
        expose.upSnapshotUrl = "http://127.0.0.1/v/41.jpg";
        video.expose.setTarget(expose);
        video.setOwner("");
        LocalVideoAccessor.getInstance().entityCache.put(41L, video);

        ILocalVideoService service = ServiceManager.getInstance().getService(ILocalVideoService.class);
        ILocalVideoService.LocalVideoInfo info = service.getLocalVideo(41L);
        assertEquals("http://127.0.0.1/v/41.mp4", info.resUrl);
        assertEquals("http://127.0.0.1/v/41.jpg", info.snapshotUrl);
        assertNull(service.getLocalVideo(42L).resUrl);

        ExposeEvent done = new ExposeEvent();
        done.stage = 64;
        assertTrue(service.exposeVideo(done));
        ExposeEvent uploading = new ExposeEvent();
        uploading.stage = 50;
        assertFalse(service.exposeVideo(uploading));
        uploading.event = 37;
        assertTrue(service.exposeVideo(uploading));
    }
}
