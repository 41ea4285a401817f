package com.bi.minivideo.main.camera.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.navigation.VideoNavigator;
import com.bi.minivideo.objectbox.InMemoryObjectBox;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * BI-EDIT: the local import's "next" (VideoNavigator.openEditActivity, source 1) opens the editor on
 * the import's draft, its preview on the draft's video; its effect panel lists the entrances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InMemoryObjectBox.Loader.class, InMemoryObjectBox.Store.class, InMemoryObjectBox.Boxes.class})
public class EditActivityTest {

    @Test
    public void theImportOpensTheEditorOnItsDraft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoNavigator.openLocalVideos(host);
        VideoLocalActivity local = Robolectric.buildActivity(VideoLocalActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        long draftId = CameraModel.getInstance().getDraftId();
        // the clips the user picked, joined into the draft's video
        VideoDraftModel drafts = new VideoDraftModel();
        RecordPrivate record = drafts.getRecord(draftId);
        record.mSaveVideoFileName = "joined";
        drafts.setRecord(draftId, record);
        File video = new File(record.mSaveVideoPath, record.mSaveVideoFileName + ".mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("joined clips".getBytes());
        }

        VideoNavigator.openEditActivity(local, 1, 0);
        Intent open = shadowOf(local).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), open.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        assertEquals(draftId, editor.getDraftManager().getDraftId());
        BaseVideoPreviewFragment player = (BaseVideoPreviewFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("preview").getChildFragmentManager().findFragmentByTag("base_video");
        assertEquals(video.getPath(), player.getVideoPath());

        // the effect button opens the effect panel: its entrances (entranceItem bricks), the first opening its brush panel
        editor.getSupportFragmentManager().findFragmentByTag("bottom").getView().findViewById(R.id.effect).performClick();
        RecyclerView entrances = editor.getSupportFragmentManager().findFragmentByTag("edit").getView().findViewById(R.id.brick);
        for (int i = 0; i < 300 && (entrances.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        entrances.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        entrances.layout(0, 0, 720, 200);
        assertEquals("Effects", ((TextView) entrances.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        entrances.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("brusheffect/list?type=1") instanceof VideoEffectBrushFragment);
    }
}
