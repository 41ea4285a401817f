/*
 * Runs the comment round trip against the shared SodaServer. setUp registers account 9 with its
 * token on the server, stores the same uid and token in the preference store as the signed-in
 * account, and points the Test environment's data domain at the server. The test then adds, lists
 * and deletes a comment on video 5 through the CommentRepository singleton.
 */
package com.duowan.minivideo.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.data.bean.CommentResultRoot;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * A comment sent under the logged-in account is listed for its video and can be
 * deleted by its writer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentRepositoryTest {
    /**
     * Shared across test classes through SharedSodaServer.get(), so data from other tests may
     * already be on it.
     */
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        server = SharedSodaServer.get();
        // The server accepts only the accounts added to it; this uid and token pair is also the
        // one stored below as the signed-in account, which is why the listed comment carries uid
        // 9.
        server.addAccount(9L, "token-9");
        PreferenceStore.getInstance().putLong("account_uid", 9L);
        PreferenceStore.getInstance().putString("account_token", "token-9");
        // The data domain must be set on EnvUriSetting.Test before applyUriSetting, which applies
        // the setting as it stands at that call.
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
    }


    @Test
    public void addListDelete() {
        CommentRepository comments = CommentRepository.instance();
        // blockingFirst waits for the first emission, so each step finishes before the next one
        // reads the server; code 0 is the accepted result.
        CommentResultRoot added = comments.addComment(5L, "nice one", 0, 0).blockingFirst().data;
        assertEquals(0, added.getCode());

        List<CommentResultRoot.CommentResult> list = comments.queryComment(5L, 0).blockingFirst().data.getResult().getList();
        assertEquals(1, list.size());
        assertEquals("nice one", list.get(0).commentInfo.getComment());
        assertEquals(9L, list.get(0).commentInfo.getUid());
        // Comments are listed per video: video 6 gets none of the comment added to video 5.
        assertTrue(comments.queryComment(6L, 0).blockingFirst().data.getResult().getList().isEmpty());

        // Deletes by the id the add call returned; the empty list afterwards shows that the delete
        // removed the only comment.
        assertEquals(0, comments.deleteComment(5L, added.getResult().getAddCommentId()).blockingFirst().data.getCode());
        assertTrue(comments.queryComment(5L, 0).blockingFirst().data.getResult().getList().isEmpty());
    }
}
