package com.duowan.minivideo.community.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.baseui.adapter.CommonAdapter;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.data.bean.community.follow.UserInfoBean;
import com.duowan.minivideo.data.bean.message.BusinessType;
import com.duowan.minivideo.data.http.MessageCenterRepository;
import com.duowan.minivideo.data.http.UserInfoRespository;
import com.duowan.minivideo.data.http.repository.FollowRepository;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.play.VideoPlayActivity;
import com.duowan.minivideo.main.play.VideoPlayFragment;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

/**
 * Another user's profile shows the backend's
 * nickname and counts, his videos under the posts tab and the videos he likes under the likes tab, its follow button follows him on the server and his follower list then
 * holds the account; one's own profile shows one's own videos and liked videos each under its tab, and its edit
 * screen saves a new nickname to the server; a tapped cover plays its video in the player, also when
 * the tab holds one video, and a video the server has deleted is not played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class PersonalPagesTest {
    private Application app;
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app went through its start (the splash sets this), so the screens do not restart it.
        AppStateManager.getInstance().setStatus(1);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        server = SharedSodaServer.get();
        server.addAccount(7L, "token-7");
        server.addUser(7L, "Me");
        server.addUser(42L, "Ann");
        // Signed in as 7 (the server's sign of the account is its token here).
        AccountHelper.setAccount(7L, "token-7", "token-7");
        // The app's server setting (its environment's data domain) points at the backend stand-in;
        // the app's deferred start applies it again.
        EnvUriSetting.Product.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Product);
    }

    @After
    public void tearDown() {
        // The preference store outlives a test: the next tests start signed out.
        PreferenceStore.getInstance().putLong("account_uid", 0L);
    }

    @Test
    public void profileFollowAndFollowerList() throws Exception {
        server.addVideo(4201L, 42L);
        server.addVideo(4202L, 42L);
        server.addVideo(4203L, 43L);
        for (long resid = 4201L; resid <= 4203L; resid++) {
            server.addLike(42L, resid);
        }
        Activity page = profile(42L);
        TextView name = page.findViewById(R.id.name);
        TextView followers = page.findViewById(R.id.followerNum);
        await(() -> "Ann".contentEquals(name.getText()));
        assertEquals("0", followers.getText().toString());
        ViewPager tabs = page.findViewById(R.id.videosPager);
        await(() -> videoCount(tabs, 0) == 2 && videoCount(tabs, 1) == 3);
        assertEquals(2, videoCount(tabs, 0));
        assertEquals(3, videoCount(tabs, 1));

        page.findViewById(R.id.followBtn).performClick();
        await(() -> server.isFollowing(7L, 42L) && "1".contentEquals(followers.getText()));
        assertTrue(server.isFollowing(7L, 42L));
        assertEquals("1", followers.getText().toString());

        followers.performClick();
        Activity list = open();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        TextView first = rows.getChildAt(1).findViewById(R.id.user_name);
        assertEquals("Me", first.getText().toString());
    }

    // Unfollowing a user takes one's own row, and only that row, out of his follower list shown.
    @Test
    public void unfollowDropsOnlyOnesOwnRowFromTheFollowerList() throws Exception {
        server.addAccount(8L, "token-8");
        server.addUser(8L, "Eve");
        server.addUser(47L, "Ed");
        AccountHelper.setAccount(8L, "token-8", "token-8");
        FollowRepository.INSTANCE.follow(47L).blockingFirst();
        AccountHelper.setAccount(7L, "token-7", "token-7");
        Activity page = profile(47L);
        TextView followers = page.findViewById(R.id.followerNum);
        await(() -> "1".contentEquals(followers.getText()));
        page.findViewById(R.id.followBtn).performClick();
        await(() -> "2".contentEquals(followers.getText()));
        followers.performClick();
        RecyclerView list = open().findViewById(R.id.recyclerView);
        CommonAdapter<UserInfoBean> rows = (CommonAdapter<UserInfoBean>) list.getAdapter();
        await(() -> rows.getItemCount() == 2);
        assertEquals(2, rows.getItemCount());

        page.findViewById(R.id.followBtn).performClick();
        await(() -> !server.isFollowing(7L, 47L) && rows.getItemCount() < 2);
        assertEquals(1, rows.getItemCount());
        assertEquals(8L, rows.getDatas().get(0).getUserInfo().uid);
    }

    @Test
    public void ownVideosLikesAndNickname() throws Exception {
        server.addVideo(8130L, 7L);
        server.addVideo(8112L, 43L);
        server.addVideo(8113L, 43L);
        server.addLike(7L, 8112L);
        server.addLike(7L, 8113L);
        Activity page = profile(7L);
        await(() -> "Me".contentEquals(((TextView) page.findViewById(R.id.name)).getText()));
        ViewPager tabs = page.findViewById(R.id.videosPager);
        await(() -> videoCount(tabs, 0) == 1 && videoCount(tabs, 1) == 2);
        assertEquals(1, videoCount(tabs, 0));
        assertEquals(2, videoCount(tabs, 1));

        page.findViewById(R.id.avatarEdit).performClick();
        Activity edit = open();
        EditText name = edit.findViewById(R.id.name);
        assertEquals("Me", name.getText().toString());
        name.requestFocus();
        name.setText("Mia");
        edit.findViewById(R.id.saveEntry).performClick();
        await(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals("Mia", UserInfoRespository.getIns().getUserInfos(7L).blockingFirst().nickName);
    }

    @Test
    public void messageIconOpensOnesMessagesNewestFirst() throws Exception {
        server.addMessage(7L, BusinessType.COMMENT, 42L, "Ann", "nice video");
        server.addMessage(7L, BusinessType.SYSTEM, 0L, "", "Welcome");
        server.addMessage(42L, BusinessType.COMMENT, 7L, "Me", "not for 7");
        SharedSodaServer.remake(MessageCenterRepository.Companion.getINSTANCE());
        Activity page = profile(7L);
        await(() -> "Me".contentEquals(((TextView) page.findViewById(R.id.name)).getText()));
        page.findViewById(R.id.messageCenter).performClick();
        ListView list = open().findViewById(R.id.messageList);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Welcome", list.getAdapter().getItem(0));
        assertEquals("Ann: nice video", list.getAdapter().getItem(1));
    }

    @Test
    public void aTappedCoverPlaysInThePlayer() throws Exception {
        server.addAccount(9L, "token-9");
        server.addUser(9L, "Bo");
        server.addUser(44L, "Cy");
        long[] videos = {9101L, 9102L, 4401L, 4402L};
        for (long resid : videos) {
            server.addFeedVideo(resid, resid < 9000L ? 45L : 9L, "video " + resid, server.domain() + "v/" + resid + ".mp4");
        }
        server.addLike(44L, 4401L);
        server.addLike(44L, 4402L);
        AccountHelper.setAccount(9L, "token-9", "token-9");
        try {
            // One's own videos (the user's shared list) and another user's liked ones (the tab's own list).
            assertPlays(profile(9L), 0, 2, 9102L);
            assertPlays(profile(44L), 1, 2, 4402L);
        } finally {
            // Out of the recommended feed again, which the feed tests read whole.
            for (long resid : videos) {
                server.removeVideo(resid);
            }
        }
    }

    @Test
    public void aTabWithOneVideoPlaysItUnlessTheServerDeletedIt() throws Exception {
        server.addUser(46L, "Di");
        server.addFeedVideo(4601L, 46L, "video 4601", server.domain() + "v/4601.mp4");
        try {
            assertPlays(profile(46L), 0, 1, 4601L);
            Activity page = profile(46L);
            await(() -> covers(page.findViewById(R.id.videosPager), 0).size() == 1);
            server.removeVideo(4601L);
            VideoPlayFragment play = tapLastCover(page, 0, 1);
            assertTrue(play.getActivity().isFinishing());
            assertTrue(ShadowToast.showedToast(app.getString(R.string.video_playing_video_has_delete_toast)));
        } finally {
            server.removeVideo(4601L);
        }
    }

    // Closing one's own profile takes its posts tab off the user's shared video list.
    @Test
    public void closedOwnProfileNoLongerListensToTheSharedList() throws Exception {
        Intent intent = new Intent(app, PersonalActivity.class)
                .putExtra(PersonalFragment.argKeys.INSTANCE.uidKey(), 7L);
        org.robolectric.android.controller.ActivityController<PersonalActivity> page =
                Robolectric.buildActivity(PersonalActivity.class, intent).setup();
        idle();
        ViewPager tabs = page.get().findViewById(R.id.videosPager);
        Fragment posts = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        List<?> listeners = org.robolectric.util.ReflectionHelpers.getField(
                com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager.getInstance(7L), "listeners");
        assertTrue(listeners.contains(posts));

        page.pause().stop().destroy();
        assertTrue(!listeners.contains(posts));
    }

    // The own posts tab set to its uid again still drops a video deleted afterwards.
    @Test
    public void ownPostsTabSetAgainStillDropsADeletedVideo() throws Exception {
        server.addVideo(8141L, 7L);
        server.addVideo(8142L, 7L);
        ViewPager tabs = profile(7L).findViewById(R.id.videosPager);
        await(() -> videoCount(tabs, 0) >= 2);
        int shown = videoCount(tabs, 0);
        PersonalVideosFragment posts = (PersonalVideosFragment) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        posts.setUid(7L);
        await(() -> videoCount(tabs, 0) == shown);
        com.duowan.minivideo.data.bean.VideoInfoResp video = new com.duowan.minivideo.data.bean.VideoInfoResp();
        video.resid = 8142L;
        com.duowan.basesdk.EventBus.getDefault().post(new com.duowan.minivideo.event.VideoDeletedEvent(video));
        await(() -> videoCount(tabs, 0) == shown - 1);
        assertEquals(shown - 1, videoCount(tabs, 0));
    }

    /** Taps the last of count covers of a videos tab (posts 0, likes 1): the player plays resid. */
    private void assertPlays(Activity page, int tab, int count, long resid) throws InterruptedException {
        VideoPlayFragment play = tapLastCover(page, tab, count);
        assertEquals(resid, play.currentVideo.resid);
        assertEquals(server.domain() + "v/" + resid + ".mp4", play.playerController.getPlayUrl());
    }

    /** Taps the last cover of a videos tab once it shows count, and waits till the player plays or finishes. */
    private VideoPlayFragment tapLastCover(Activity page, int tab, int count) throws InterruptedException {
        ViewPager tabs = page.findViewById(R.id.videosPager);
        await(() -> covers(tabs, tab).size() == count);
        covers(tabs, tab).get(count - 1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
        VideoPlayFragment play = (VideoPlayFragment) player.getSupportFragmentManager().findFragmentById(R.id.video_play_container);
        for (int i = 0; i < 100 && play.playerController.getPlayUrl() == null && !player.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return play;
    }

    /** The covers a videos tab (posts 0, likes 1) lays out. */
    private static List<View> covers(ViewPager tabs, int tab) {
        List<View> covers = new ArrayList<>();
        View videos = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tab).getView();
        RecyclerView list = videos == null ? null : videos.findViewById(R.id.recyclerView);
        if (list == null) {
            return covers;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == R.id.cover) {
                covers.add(list.getChildAt(i));
            }
        }
        return covers;
    }

    /** The profile screen of uid, as PersonalActivity.start opens it. */
    private Activity profile(long uid) {
        Intent intent = new Intent(app, PersonalActivity.class)
                .putExtra(PersonalFragment.argKeys.INSTANCE.uidKey(), uid);
        Activity activity = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The rows of a videos tab (posts 0, likes 1); an empty list shows one placeholder row. */
    private static int videoCount(ViewPager tabs, int tab) {
        Fragment videos = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tab);
        RecyclerView list = videos.getView() == null ? null : videos.getView().findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Builds the screen the last call started. */
    private Activity open() throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) classOf(started), started).setup().get();
        idle();
        return activity;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private interface Condition {
        boolean holds();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            idle();
            if (!condition.holds()) {
                Thread.sleep(10);
            }
        }
    }
}
