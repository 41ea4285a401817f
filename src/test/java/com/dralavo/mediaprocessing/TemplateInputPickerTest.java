/*
 * Builds a minimal template directory in the cache: an empty JSON uiinfo.conf, an effect file with
 * a duration, an empty bg.mp4 and a fonts folder. It pairs that directory with VideoEditOptions
 * holding one image input. The fragment from VideoEditLauncher is added to a plain
 * AppCompatActivity, and the first child of its user input form is clicked. The test then inspects
 * the intent that the click started.
 */
package com.dralavo.mediaprocessing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.VideoEditLauncher;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoInputBean;
import com.yy.bi.videoeditor.bean.VideoOutputBean;
import com.yy.bimodule.resourceselector.resource.ResourceConfig;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tapping a template's photo input opens the resource selector
 * through the IMediaPicker component, for one picture.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateInputPickerTest {

    @Test
    public void thePhotoInputOpensThePicker() throws Exception {
        File res = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template");
        File fonts = new File(res, "fonts");
        fonts.mkdirs();
        try (FileWriter w = new FileWriter(new File(res, "uiinfo.conf"))) {
            w.write("{}");
        }
        try (FileWriter w = new FileWriter(new File(res, "effect.ofeffect"))) {
            w.write("{\"duration\": 3000}");
        }
        // Only needs to exist; the file stays empty.
        new File(res, "bg.mp4").createNewFile();
        InputBean photo = new InputBean();
        photo.type = "image";
        photo.title = "Your photo";
        photo.path = "photo.png";

        VideoEditOptions options = new VideoEditOptions();
        options.inputResourcePath = res.getPath();
        options.fontResourcePath = fonts.getPath();
        options.outputVideoPath = new File(res, "out.mp4").getPath();
        // A mutable ArrayList copy holds the single input, rather than the fixed singleton list
        // itself.
        options.inputBeanList = new ArrayList<>(Collections.singletonList(photo));
        options.videoInputBean = new VideoInputBean();
        options.videoInputBean.videoPath = "bg.mp4";
        options.videoInputBean.videoEffect = "effect.ofeffect";
        options.videoOutputBean = new VideoOutputBean();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment editor = VideoEditLauncher.create(host, options);
        // commitNow attaches the fragment at once. Idling the main looper then runs its posted
        // work, so the child form exists before the lookup.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The input form is a child fragment of the editor, found by the tag
        // "user_input_fragment".
        Fragment form = editor.getChildFragmentManager().findFragmentByTag("user_input_fragment");
        ((ViewGroup) form.getView()).getChildAt(0).performClick();

        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(ResourceSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The selector's settings travel as a Serializable extra named "config". The test requires
        // type 1 and no multi-select, so only one picture can be picked.
        ResourceConfig config = (ResourceConfig) picker.getSerializableExtra("config");
        assertEquals(1, config.getType());
        assertEquals(false, config.isMultiSelect());
    }
}
