package com.duowan.minivideo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SupportDecor;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.photopick.PhotoUploadPreviewActivity;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.apt.darts.main$$$DartsFactory$$$cae2f2b72cfcc0f548145b8925854a84;
import com.yy.mobile.config.BasicConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * SODA-FEEDBACK: the settings screen's feedback entry opens the feedback form; a screenshot the picker hands back is
 * attached, and unticking it in the photo preview takes it off again; a report without text is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuggestActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        SupportDecor.install(app);
        // What SodaApplication.onCreate registers: the feedback service among the main module's.
        DartsApi.init(new DartsFactory[]{new main$$$DartsFactory$$$cae2f2b72cfcc0f548145b8925854a84()});
        // A device with free space: the screens close themselves when internal storage is low.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    private SuggestActivity openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_feed_back).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(SuggestActivity.class.getName(), opened.getComponent().getClassName());
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return suggest;
    }

    @Test
    public void screenshotAttachedThenRemovedInPreview() {
        SuggestActivity suggest = openFromSettings();
        ShadowActivity shadow = shadowOf(suggest);

        suggest.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals("com.duowan.minivideo.setting.photopick.PhotoPickActivity",
                pick.intent.getComponent().getClassName());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("portrait_clip_key", new String[]{"/sdcard/shot.png"}));
        assertEquals(View.VISIBLE, suggest.findViewById(R.id.rl_image).getVisibility());
        assertEquals(View.GONE, suggest.findViewById(R.id.iv_add).getVisibility());

        suggest.findViewById(R.id.iv_show).performClick();
        ShadowActivity.IntentForResult show = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoUploadPreviewActivity.class.getName(), show.intent.getComponent().getClassName());
        PhotoUploadPreviewActivity preview =
                Robolectric.buildActivity(PhotoUploadPreviewActivity.class, show.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox tick = preview.findViewById(R.id.photo_pick_preview_check);
        assertTrue(tick.isChecked());
        tick.performClick();
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        ShadowActivity previewShadow = shadowOf(preview);
        assertEquals(Activity.RESULT_OK, previewShadow.getResultCode());
        ArrayList<String> left = previewShadow.getResultIntent().getStringArrayListExtra("result_preview_photos");
        assertTrue(left.isEmpty());

        shadow.receiveResult(show.intent, Activity.RESULT_OK, previewShadow.getResultIntent());
        assertEquals(View.GONE, suggest.findViewById(R.id.rl_image).getVisibility());
        assertEquals(View.VISIBLE, suggest.findViewById(R.id.iv_add).getVisibility());
    }

    @Test
    public void reportWithoutTextRefused() {
        SuggestActivity suggest = openFromSettings();
        suggest.findViewById(R.id.txt_commit).performClick();
        assertEquals(suggest.getString(R.string.str_input_exceed_min), ShadowToast.getTextOfLatestToast());
        assertTrue(!suggest.isFinishing());
    }
}
