/*
 * Tests of the recommended feed page against the shared SodaServer, which outlives each test, so
 * setUp seeds an account, a publisher and three feed videos and tearDown removes them again. open
 * hosts a fresh page in a settings activity, and the page's repositories are rebuilt after the
 * environment points at the server so that their requests reach it. Each test drives the page
 * through taps or its own methods and polls with waitFor, which advances the main looper's clock
 * between sleeps and fails if the condition never holds. Checks are made both on the page's views
 * and on what the server recorded, such as likers, follows and remaining videos.
 */
package com.duowan.minivideo.main.page;

import android.app.Application;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.yy.mobile.config.BasicConfig;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.community.horizontyalscrolllistfragment.HorizontalScrollListFragment;
import com.duowan.minivideo.data.bean.RecommendFeed;
import com.duowan.minivideo.data.bean.VideoInfoResp;
import com.duowan.minivideo.data.http.CommentRepository;
import com.duowan.minivideo.data.http.RecommendRepository;
import com.duowan.minivideo.data.http.repository.FollowRepository;
import com.duowan.minivideo.data.http.repository.VideoActionRepository;
import com.duowan.minivideo.data.http.repository.VideoInfoRepository;
import com.duowan.minivideo.setting.AboutActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.utils.EnvUriSetting;
import com.duowan.minivideo.main.R;
import com.yy.platform.loginlite.LoginLite;
import com.yy.socialplatform.SocialPlatformManager;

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
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import soda.backend.SharedSodaServer;
import soda.backend.SodaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommended feed page shows the videos the server recommends and plays the first;
 * liking a video and following its author reach the server under the logged-in account, and the follow tab then
 * lists the author's videos; a pushed video comes first. A video's comment sheet opens under the
 * server's count of its comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class RecommendPageFragmentTest {
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Shared instance: state added here stays for other test classes unless it is removed,
        // which tearDown does for the videos.
        server = SharedSodaServer.get();
        server.addAccount(21L, "token-21");
        server.addUser(22L, "Publisher");
        // Videos 2201 and 2202 share publisher 22, while 2301 belongs to uid 23; the follow tab
        // check relies on that split.
        server.addFeedVideo(2201L, 22L, "first feed video", "http://127.0.0.1/v/2201.mp4");
        server.addFeedVideo(2202L, 22L, "second feed video", "http://127.0.0.1/v/2202.mp4");
        server.addFeedVideo(2301L, 23L, "another's video", "http://127.0.0.1/v/2301.mp4");
        // These preference keys hold the signed-in account, and the token matches the one given to
        // the server for uid 21.
        PreferenceStore.getInstance().putLong("account_uid", 21L);
        PreferenceStore.getInstance().putString("account_token", "token-21");
        EnvUriSetting.Test.setDataDomain(server.domain());
        Env.getInstance().applyUriSetting(EnvUriSetting.Test);
        // The page's repositories may have been made before the host pointed at this server.
        SharedSodaServer.remake(RecommendRepository.instance());
        SharedSodaServer.remake(VideoInfoRepository.instance());
        SharedSodaServer.remake(VideoActionRepository.INSTANCE);
        SharedSodaServer.remake(FollowRepository.INSTANCE);
    }

    @After
    public void tearDown() {
        // The preference store and the shared server outlive a test: the next tests start signed
        // out, with none of these videos in the feed.
        PreferenceStore.getInstance().putLong("account_uid", 0L);
        server.removeVideo(2201L);
        server.removeVideo(2202L);
        server.removeVideo(2301L);
    }

    /**
     * Polls up to 250 rounds of 20 ms, advancing the looper clock by 20 ms each round so delayed
     * posts fire too. It then asserts the condition, so a timeout fails the test here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecommendPageFragment open() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RecommendPageFragment page = new RecommendPageFragment();
        // commitNow adds the page at once, so its views and adapter exist when the caller starts
        // polling.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * Lists the feed's resource ids in adapter order, for comparing the feed with an expected
     * sequence.
     */
    private static List<Long> resids(RecommendPageFragment page) {
        List<Long> ids = new ArrayList<>();
        for (RecommendFeed feed : page.feedAdapter.getData()) {
            ids.add(feed.getResId());
        }
        return ids;
    }

    @Test
    public void feedShowsServerVideosAndSendsLikeAndFollow() throws Exception {
        // The comment is posted as uid 21 before the page opens and awaited with blockingFirst, so
        // the server already counts one comment when the sheet asks.
        CommentRepository.instance().addComment(2201L, "nice", 0, 0).blockingFirst();
        RecommendPageFragment page = open();
        AboutActivity activity = (AboutActivity) page.getActivity();

        // The wait asks for at least two, since the shared server may still hold videos from
        // elsewhere; the first slot must still be 2201.
        waitFor(() -> page.feedAdapter.getItemCount() >= 2);
        assertEquals(2201L, page.feedAdapter.getData().get(0).getResId());
        waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View item = page.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("first feed video", ((TextView) item.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("Publisher", ((TextView) item.findViewById(R.id.tv_nickname)).getText().toString());
        // The first video starts in the page's player once the list is laid out.
        waitFor(page::isPlaying);
        assertEquals("http://127.0.0.1/v/2201.mp4", page.playerController.getPlayUrl());

        item.findViewById(R.id.tv_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment comments = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentListDialogFragment");
        // The count comes from the server, so the header is polled rather than read right after
        // the sheet opens.
        waitFor(() -> "1 comments".equals(((TextView) comments.getView().findViewById(R.id.tv_comment_num)).getText().toString()));
        comments.dismiss();

        item.findViewById(R.id.tv_like).performClick();
        waitFor(() -> server.likers(2201L).contains(21L));
        // The like label must show the server's count of likers for 2201 after the like.
        waitFor(() -> String.valueOf(server.likers(2201L).size()).equals(((TextView) item.findViewById(R.id.tv_like)).getText().toString()));

        item.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> server.isFollowing(21L, 22L));
        String following = activity.getString(R.string.page_video_following);
        waitFor(() -> following.equals(((TextView) item.findViewById(R.id.tv_follow)).getText().toString()));

        // The follow tab then lists the followed publisher's videos alone.
        ((ViewGroup) page.getView().findViewById(R.id.top_tab)).getChildAt(1).performClick();
        // Only the two videos by publisher 22 are expected, in this order; 2301 by uid 23 must be
        // absent.
        waitFor(() -> resids(page).equals(Arrays.asList(2201L, 2202L)));
    }

    @Test
    public void signInFromTheFeedShowsTheAccountsLikesAndSignOutClearsThem() throws Exception {
        // From the feed: a like while signed out asks for the login; after a Google sign-in the feed shows
        // what the server holds that the account likes, and a sign-out clears it.
        PreferenceStore.getInstance().putLong("account_uid", 0L);
        // The sign-in result is set up before the page opens. The like is stored on the server for
        // the uid that LoginLite returns for the same Google credentials, so the account the app
        // signs into already likes 2201.
        SocialPlatformManager.signIn(6, "g-2201", "google-id-token");
        server.addLike(LoginLite.loginByThirdParty(PlatformDef.Google.ordinal(), "g-2201", "google-id-token").uid, 2201L);
        try {
            RecommendPageFragment page = open();
            waitFor(() -> page.feedAdapter.getItemCount() >= 2);
            waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
            View like = page.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_like);
            assertFalse(like.isSelected());

            like.performClick();
            // The idle lets the login sheet's transaction commit before it is looked up by tag.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment login = (DialogFragment) page.getFragmentManager().findFragmentByTag("login_account");
            login.getView().findViewById(R.id.login_google).performClick();
            waitFor(like::isSelected);

            // Signing out must clear the like mark on the same row without the page being
            // reopened.
            AccountHelper.logout(page.getActivity());
            waitFor(() -> !like.isSelected());
        } finally {
            // Passing nulls drops the configured sign-in, so later tests don't sign in this way.
            SocialPlatformManager.signIn(6, null, null);
        }
    }

    @Test
    public void newestTabListsTheNewestVideosAndPlaysAPickedOne() throws Exception {
        // The "Newest" tab lists the server's videos newest first (here, of this test's); a picked one plays.
        RecommendPageFragment page = open();
        // Waits for the first video to play, so the tab tap below happens on a loaded page.
        waitFor(page::isPlaying);
        ((ViewGroup) page.getView().findViewById(R.id.top_tab)).getChildAt(2).performClick();
        // The Newest list sits two fragment levels down: first the menu sheet in menu_container,
        // then its child tagged tab2.
        Fragment sheet = page.getChildFragmentManager().findFragmentById(R.id.menu_container);
        HorizontalScrollListFragment newest = (HorizontalScrollListFragment) sheet.getChildFragmentManager().findFragmentByTag("tab2");
        List<Long> listed = new ArrayList<>();
        waitFor(() -> {
            listed.clear();
            // getDataList may throw before the list has loaded; the catch below turns that into
            // another round of polling rather than a failure.
            try {
                for (VideoInfoResp video : newest.getDataList()) {
                    // Only this test's three ids are kept, since the shared server may list
                    // others; the expected order is the reverse of the order in which setUp added
                    // them.
                    if (video.resid == 2201L || video.resid == 2202L || video.resid == 2301L) {
                        listed.add(video.resid);
                    }
                }
            } catch (RuntimeException notYet) {
                // no list yet
            }
            return listed.equals(Arrays.asList(2301L, 2202L, 2201L));
        });
        // Finds 2202's index in the full list, which can hold other videos, so onItemClick gets
        // its real position.
        int at = 0;
        while (newest.getDataList().get(at).resid != 2202L) {
            at++;
        }
        newest.onItemClick(at);
        waitFor(() -> "http://127.0.0.1/v/2202.mp4".equals(page.playerController.getPlayUrl()));
    }

    @Test
    public void videoDeletedMeanwhileIsToldWhenItsTurnComes() throws Exception {
        // The page asks the server for the detail of the video it plays; one deleted meanwhile is told.
        RecommendPageFragment page = open();
        waitFor(() -> page.feedAdapter.getItemCount() >= 2);
        waitFor(page::isPlaying);
        // The video is removed only after the feed has loaded it, so the page still holds it and
        // must learn of the deletion from the server.
        server.removeVideo(2202L);
        page.playVideoAtPosition(1);
        String deleted = page.getString(R.string.video_playing_video_has_delete_toast);
        // ShadowToast keeps the latest toast's text, so polling it catches the toast once the
        // server's answer has arrived.
        waitFor(() -> deleted.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushedVideoPlaysFirst() throws Exception {
        // A push's video (MainActivity hands its resid to the feed page) is asked first of the server.
        RecommendPageFragment page = open();
        waitFor(() -> page.feedAdapter.getItemCount() >= 2);
        // showByPush is called on a feed that has already loaded; the waits check that 2202 moves
        // to the head of the list and then becomes the played URL.
        page.showByPush(2202L);
        waitFor(() -> !resids(page).isEmpty() && resids(page).get(0) == 2202L);
        waitFor(() -> "http://127.0.0.1/v/2202.mp4".equals(page.playerController.getPlayUrl()));
    }
}
