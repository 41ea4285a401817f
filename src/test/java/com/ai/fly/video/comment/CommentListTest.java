package com.ai.fly.video.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.video.R;
import com.ai.fly.login.LoginService;
import com.dralavo.arch.ArchInitProvider;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.EnvSwitcher;
import com.dralavo.commonutil.util.EnvUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import fly.backend.FlyServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * FLY-COMMENT: the comment sheet of a moment lists the comments the backend holds for it, and
 * only for it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theSheetListsTheMomentsComments() throws Exception {
        server = new FlyServer().start();
        // Android creates the app's providers at its start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ArchInitProvider.class, "com.ai.fly.arch-init");
        if (!EnvSwitcher.isTestEnv()) {
            EnvSwitcher.switchEnv();
        }
        // services built at the start read the production hosts; fresh ones read the test environment
        Field components = ComponentRegistry.class.getDeclaredField("components");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(null)).clear();
        Field env = EnvUtils.class.getDeclaredField("sTestEnv");
        env.setAccessible(true);
        env.set(null, null);
        server.addComment(7, 101, "Ann", "so funny");
        server.addComment(8, 102, "Bob", "another video");
        server.addComment(7, 103, "Cid", "again!");

        MomentWrap moment = new MomentWrap();
        moment.lMomId = 7;
        AppCompatActivity preview = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentListAdapter adapter = openSheet(preview, moment);
        assertEquals(2, adapter.getData().size());
        assertEquals("so funny", adapter.getData().get(0).sContent);
        assertEquals("Cid", adapter.getData().get(1).sNickname);

        // its signed-in writer deletes a comment: the backend drops it, so the sheet no longer lists it
        server.addAccount("google-3", 103, "Cid", "");
        assertTrue(ComponentRegistry.getComponent(LoginService.class).login(2, "google-3", "id-token", null)
                .blockingFirst().success);
        CommentViewModel comments = new CommentViewModel();
        comments.removeComment(103, 7, adapter.getData().get(1).lCommId);
        long end = System.currentTimeMillis() + 5000;
        while (comments.removeCommentResult.getValue() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(0, comments.removeCommentResult.getValue().code);
        assertEquals(1, openSheet(preview, moment).getData().size());
    }

    /** Opens the moment's comment sheet and waits (up to 5 s) for its list. */
    private static CommentListAdapter openSheet(AppCompatActivity preview, MomentWrap moment) throws InterruptedException {
        CommentListDialog sheet = CommentListDialog.newInstance(moment);
        sheet.show(preview.getSupportFragmentManager(), "comments" + System.nanoTime());
        shadowOf(Looper.getMainLooper()).idle();
        CommentListAdapter adapter = (CommentListAdapter) ((RecyclerView) sheet.requireView()
                .findViewById(R.id.rv_comment_list)).getAdapter();
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return adapter;
    }
}
