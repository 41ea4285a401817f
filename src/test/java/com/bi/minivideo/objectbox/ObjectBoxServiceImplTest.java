package com.bi.minivideo.objectbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ai.fly.login.LoginService;
import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.dralavo.arch.ComponentRegistry;
import com.yy.mobile.config.BasicConfig;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The drafts' store: the record screen's new draft is kept in the ObjectBox store of the user's folder, which gives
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

    // A draft made signed in is kept in the account's store; after a sign-out the drafts
    // are the signed-out user's again, not that account's.
    @Test
    public void aSignOutLeavesTheAccountsDraftsBehind() throws Exception {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        FlyServer server = new FlyServer().start();
        try {
            TestEnvironment.use();
            // the start makes the fresh LoginService the creation modules' login
            RuntimeEnvironment.getApplication().onCreate();
            server.addAccount("google-54", 5401L, "Ann", "http://icons/ann.png");
            LoginService login = ComponentRegistry.getComponent(LoginService.class);
            assertTrue(login.login(2, "google-54", "id-token", null).blockingFirst().success);
            shadowOf(Looper.getMainLooper()).idle();
            LocalVideo draft = LocalVideoAccessor.getInstance().getById(new VideoDraftModel().createDraft());
            assertEquals("5401", draft.owner);

            login.logout().blockingFirst();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(LocalVideoAccessor.getInstance().getAllLocalVideos().contains(draft));
        } finally {
            server.stop();
        }
    }
}
