package com.bi.minivideo.objectbox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * BI-DRAFTS' store: the record screen's new draft is kept in the ObjectBox store of the user's folder, which gives
 * it its id (the native engine is the test host's in-memory one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
public class ObjectBoxServiceImplTest {

    @Test
    public void aNewDraftIsKeptInTheUsersStore() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        long draftId = new VideoDraftModel().createDraft();
        assertTrue(draftId > 0);

        IObjectBoxService service = ServiceManager.getInstance().getService(IObjectBoxService.class);
        LocalVideo kept = service.getBoxByName(service.getDbDirectory(), LocalVideo.class).get(draftId);
        assertSame(LocalVideoAccessor.getInstance().getById(draftId), kept);
        assertNotNull(kept.record.getTarget());
        assertTrue(kept.record.getTargetId() > 0);
    }
}
