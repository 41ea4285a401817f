package com.bi.musicstore.music.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ai.fly.base.BaseApplication;
import com.bi.musicstore.R;
import com.yy.mobile.util.pref.CommonPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** BI-MUSIC-UPLOAD: uploading asks for consent once, then opens the local music picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UploadMusicActivityTest {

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
