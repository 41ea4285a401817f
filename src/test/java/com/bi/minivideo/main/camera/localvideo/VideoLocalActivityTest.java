package com.bi.minivideo.main.camera.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.viewpager.widget.ViewPager;

import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.objectbox.InMemoryObjectBox;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * BI-LOCAL-IMPORT: the record screen's import entry (VideoNavigator.openLocalVideos) opens the
 * local import screen, which keeps a new draft in the store and shows its video and photo pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
public class VideoLocalActivityTest {

    @Test
    public void theImportEntryOpensWithANewDraft() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        // the device has room (the screens close below 512 KiB free)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openLocalVideos(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoLocalActivity.class.getName(), open.getComponent().getClassName());

        VideoLocalActivity local = Robolectric.buildActivity(VideoLocalActivity.class, open).setup().get();
        assertFalse(local.isFinishing());
        long draftId = CameraModel.getInstance().getDraftId();
        assertTrue(draftId > 0);
        assertNotNull(new VideoDraftModel().getRecord(draftId));
        ViewPager pages = local.findViewById(R.id.tabs_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
    }
}
