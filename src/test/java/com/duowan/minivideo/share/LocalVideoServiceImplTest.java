/*
 * Checks the local video service handed out by ServiceManager against a draft created through
 * VideoDraftModel. The Config shadows replace ObjectBox loading, store and boxes, so drafts live
 * in memory for the test. The test writes upload links onto the draft's expose object and reads
 * them back through getLocalVideo, then feeds exposeVideo events with different stage and event
 * values and checks which ones it accepts.
 */
package com.duowan.minivideo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.objectbox.InMemoryObjectBox;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.localvideo.ILocalVideoService;
import com.duowan.basesdk.service.ServiceManager;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The share after publishing: the local video service that the registry hands out tells a
 * published draft's uploaded links, and which publish events open the share (the draft store is the
 * test host's in-memory ObjectBox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
public class LocalVideoServiceImplTest {

    @Test
    public void publishedVideoGivesItsUploadedLinks() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // createDraft returns the new draft's id, and that id is used both to fetch the draft and
        // to query the service.
        long draftId = new VideoDraftModel().createDraft();
        // The urls are set on the expose target object as fetched, with no explicit save call
        // before the service is asked.
        ExposePrivate expose = LocalVideoAccessor.getInstance().getById(draftId).expose.getTarget();
        expose.upResUrl = "http://127.0.0.1/v/41.mp4";
        expose.upSnapshotUrl = "http://127.0.0.1/v/41.jpg";

        ILocalVideoService service = ServiceManager.getInstance().getService(ILocalVideoService.class);
        ILocalVideoService.LocalVideoInfo info = service.getLocalVideo(draftId);
        assertEquals("http://127.0.0.1/v/41.mp4", info.resUrl);
        assertEquals("http://127.0.0.1/v/41.jpg", info.snapshotUrl);
        // No draft exists at 1000 past the created id, yet getLocalVideo still returns an info
        // object, only with a null resUrl.
        assertNull(service.getLocalVideo(draftId + 1000).resUrl);

        ExposeEvent done = new ExposeEvent();
        done.stage = 64;
        // Stage 64 alone is accepted, and stage 50 alone is not.
        assertTrue(service.exposeVideo(done));
        ExposeEvent uploading = new ExposeEvent();
        uploading.stage = 50;
        assertFalse(service.exposeVideo(uploading));
        uploading.event = 37;
        // The same event at stage 50 is accepted once its event field is 37, so a match on either
        // field is enough.
        assertTrue(service.exposeVideo(uploading));
    }
}
