package com.yy.bi.videoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoInputBean;
import com.yy.bi.videoeditor.bean.VideoOutputBean;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BI-TEMPLATE-EDIT: the template editor made by VideoEditLauncher starts its live preview on the
 * template's background video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditLauncherTest {

    @Test
    public void theEditorPreviewsTheTemplateVideo() throws Exception {
        File res = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template");
        File fonts = new File(res, "fonts");
        fonts.mkdirs();
        try (FileWriter w = new FileWriter(new File(res, "uiinfo.conf"))) {
            w.write("{}");
        }
        try (FileWriter w = new FileWriter(new File(res, "effect.ofeffect"))) {
            w.write("{\"duration\": 3000}");
        }
        new File(res, "bg.mp4").createNewFile();

        VideoEditOptions options = new VideoEditOptions();
        options.inputResourcePath = res.getPath();
        options.fontResourcePath = fonts.getPath();
        options.outputVideoPath = new File(res, "out.mp4").getPath();
        options.inputBeanList = new ArrayList<InputBean>();
        options.videoInputBean = new VideoInputBean();
        options.videoInputBean.videoPath = "bg.mp4";
        options.videoInputBean.videoEffect = "effect.ofeffect";
        options.videoOutputBean = new VideoOutputBean();
        options.isAutoPlay = true;

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment editor = VideoEditLauncher.create(host, options);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        VideoPreviewFragment preview = (VideoPreviewFragment) editor.getChildFragmentManager()
                .findFragmentByTag("video_preview_fragment");
        assertTrue(preview.isPlaying());
    }
}
