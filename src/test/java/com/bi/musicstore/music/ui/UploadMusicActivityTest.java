package com.bi.musicstore.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.base.BaseApplication;
import com.bi.minivideo.objectbox.InMemoryObjectBox;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IUploadedMusicService;
import com.bi.musicstore.music.MusicFileMeta;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.core.axis.ServiceAxis;

/** BI-MUSIC-UPLOAD: uploading asks for consent once, then opens the local music picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class,
        InMemoryObjectBox.Boxes.class, InMemoryObjectBox.Queries.class, InMemoryObjectBox.Results.class})
public class UploadMusicActivityTest {

    @Before
    public void setUp() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** BI-MUSIC-UPLOAD: the uploaded list shows the music uploaded before, and its loader closes. */
    @Test
    public void theUploadedListShowsTheUploadedMusic() {
        ServiceAxis.getService(IUploadedMusicService.class).insert(
                new MusicFileMeta("/sdcard/song.mp3", "https://music.example/song.mp3", 30000, "", "Song", "", 1, "hdid"), "");
        UploadMusicActivity activity = Robolectric.buildActivity(UploadMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_tv).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoadingDialog"));
    }

    @Test
    public void uploadAsksConsentThenOpensTheLocalPicker() {
        UploadMusicActivity activity = Robolectric.buildActivity(UploadMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UploadedMusicFragment"));

        activity.findViewById(R.id.right_bar).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LocalMusicSelectFragment") == null);

        consent.findViewById(R.id.agree_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertTrue(CommonPref.instance().getBoolean("upload_privacy", false));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LocalMusicSelectFragment"));
    }
}
