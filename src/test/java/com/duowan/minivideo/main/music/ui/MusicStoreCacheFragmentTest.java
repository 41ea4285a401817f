/*
 * Robolectric tests that host the cached-music fragment in a settings activity and check its list
 * against what the music core service holds. The first test seeds the service's cache with one
 * track before the fragment is added, so the list is built from that seeded entry. The second adds
 * the fragment to a host that has only been created and then destroys the host. Both set the app
 * context and the app state before any screen is built.
 */
package com.duowan.minivideo.main.music.ui;

import android.app.Application;
import android.widget.ListView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.music.core.MusicCoreService;
import com.duowan.minivideo.setting.AboutActivity;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cached-music page lists the tracks the music service keeps in its cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class MusicStoreCacheFragmentTest {

    @Test
    public void cachedTracksAreListed() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        AppStateManager.getInstance().setStatus(1);
        MusicStoreInfoData track = new MusicStoreInfoData();
        track.id = 9L;
        track.name = "Cached Song";
        ServiceLocator.getCore(MusicCoreService.class).setCachedMusicList(Collections.singletonList(track));

        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MusicStoreCacheFragment page = new MusicStoreCacheFragment();
        // commitNow runs the add at once, so the fragment's view exists on the next line instead
        // of after a later looper pass.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ListView list = page.getView().findViewById(R.id.cache_muisc_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cached Song", ((MusicStoreInfoData) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void pageClosedBeforeItsViewIsMadeEndsCleanly() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        AppStateManager.getInstance().setStatus(1);
        // create() stops the host short of being started, so the fragment added below gets no
        // view, as the assertNull checks; destroy() then takes it down from that state.
        ActivityController<AboutActivity> host = Robolectric.buildActivity(AboutActivity.class).create();
        MusicStoreCacheFragment page = new MusicStoreCacheFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertNull(page.getView());

        host.destroy();
    }
}
