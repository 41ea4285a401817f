package com.duowan.minivideo.main.camera.edit;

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
import android.os.Looper;
import android.os.SystemClock;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SupportDecor;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.navigation.Navigator;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * SODA-EDIT-PUBLISH: a segment recorded on the record screen goes on with "next": the segments are
 * joined into the draft's video and the edit screen opens on that draft, its preview playing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SodaEditActivityTest {

    @Test
    public void nextOnTheRecordScreenOpensTheEditorWithTheDraft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setStatus(1);
        BasicConfig.getInstance().setAppContext(app);
        com.dralavo.commonutil.system.RuntimeContext.init(app);
        SupportDecor.install(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openRecord(host);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        record.findViewById(R.id.button_capture_video).performClick();
        SystemClock.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        record.findViewById(R.id.button_capture_video).performClick();
        assertEquals(1, record.getRecordModel().mBreakPoints);

        record.findViewById(R.id.finish_record).performClick();
        Intent edit = null;
        for (int i = 0; i < 100 && edit == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            edit = shadowOf(record).getNextStartedActivity();
        }
        assertNotNull("next opened nothing", edit);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        long draftId = edit.getLongExtra("KEY_DATA_DRAFT_ID", -1);
        assertTrue(draftId > 0);

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals(draftId, editor.getEditDraftController().getDraftId());
        String video = editor.getEditDraftController().getVideoPath();
        assertEquals(record.getRecordModel().mSaveVideoPath + ".mp4", video);
        assertTrue(new File(video).exists());
        BaseVideoPreviewFragment player = (BaseVideoPreviewFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("preview").getChildFragmentManager().findFragmentByTag("base_video");
        assertEquals(video, player.getVideoPath());
        assertTrue(player.isPlaying());
    }
}
