package com.bi.musicstore.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ai.fly.base.BaseApplication;
import com.bi.musicstore.R;
import com.bi.musicstore.music.IMusicStoreCore;
import com.bi.musicstore.music.IMusicStoreService;
import com.dralavo.arch.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** BI-MUSICSTORE: the music store service opens the store, which shows its local, featured and favorites tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MusicStoreActivityTest {

    @Test
    public void serviceOpensTheStoreWithLocalFeaturedAndFavoritesTabs() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMusicStoreService service = ComponentRegistry.getComponent(IMusicStoreService.class);
        service.toMusicStoreActivityDefault(host, 7, 15, "music_from_template", -1);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicStoreActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(15, started.getIntExtra("record_duration", 0));

        MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, started).setup().get();
        ViewPager pager = store.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(store.getString(R.string.local_music_tab_name), pager.getAdapter().getPageTitle(0));
        assertEquals(store.getString(R.string.default_music_tab_name), pager.getAdapter().getPageTitle(1));
        assertEquals(store.getString(R.string.collect_music_tab_name), pager.getAdapter().getPageTitle(2));
        assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2) instanceof MusicCollectionFragment);
        // A template entry cuts the chosen music for real.
        assertTrue(ComponentRegistry.getComponent(IMusicStoreCore.class).isNeedRealClip());
    }
}
