/*
 * Robolectric tests that open the template editor on a small template written under a "template"
 * folder in the app's cache dir, then act as the user would: clicking form fields, answering the
 * activities the form starts with result intents, and polling the main looper until a background
 * step shows up on disk or in a callback. openEditor writes the few files the editor reads and
 * attaches the fragment to a fresh activity; enterText answers a string input's text editor. Two
 * tests skip the editor and wire one input component straight to its handler and a listener that
 * records each outcome, so they check how many callbacks arrive and which kind.
 */
package com.yy.bi.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.yy.bi.videoeditor.component.InputComponent;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputMultiImageHandler;
import com.yy.bi.videoeditor.component.OnHandleListener;
import com.yy.bi.videoeditor.component.InputSmartVideoComponent;
import com.yy.bi.videoeditor.component.InputSmartVideoHandler;
import com.yy.bi.videoeditor.component.ProcessStep;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoInputBean;
import com.yy.bi.videoeditor.bean.VideoOutputBean;
import com.yy.bi.videoeditor.export.ExportObserver;
import com.yy.bi.videoeditor.util.TTSUtil;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The template editor made by VideoEditLauncher starts its live preview on the
 * template's background video, puts the text the user enters into the template, and
 * saves it after the user has changed the form.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditLauncherTest {

    @Test
    public void theEditorPreviewsTheTemplateVideo() throws Exception {
        // An empty input list still gives a playing preview, because openEditor sets isAutoPlay on
        // the options.
        Fragment editor = openEditor(new ArrayList<InputBean>());

        // The cast fails, and so does the test, if the fragment under this tag is not a
        // VideoPreviewFragment.
        VideoPreviewFragment preview = (VideoPreviewFragment) editor.getChildFragmentManager()
                .findFragmentByTag("video_preview_fragment");
        assertTrue(preview.isPlaying());
    }

    /** After the user picks a date in the form, saving still exports the template video. */
    @Test
    public void aFormChangedByTheUserStillSaves() throws Exception {
        // The "date" string type makes a click on the value field open a DatePickerDialog, which
        // the test reads back as the latest dialog below.
        InputBean date = new InputBean();
        date.type = "string";
        date.stringType = "date";
        date.title = "Day";
        date.path = "text.json";
        VideoEditFragment editor = (VideoEditFragment) openEditor(new ArrayList<>(Collections.singletonList(date)));

        // The form's views are reached through the child fragment tagged "user_input_fragment";
        // the click on value_et is what opens the date picker.
        editor.getChildFragmentManager().findFragmentByTag("user_input_fragment").getView()
                .findViewById(R.id.value_et).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the form updates posted by the dialog, so the save below starts from the
        // changed form.
        shadowOf(Looper.getMainLooper()).idle();

        // Holds the saved path on success or the Throwable on failure, so a single null check in
        // the loop below covers both ends.
        AtomicReference<Object> outcome = new AtomicReference<>();
        editor.saveVideo(false, new ExportObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onResult(String path) {
            }

            // Only this callback counts as success here; onResult is left empty.
            @Override
            public void onResultWithExtras(String path, Map extras) {
                outcome.set(path);
            }

            @Override
            public void onFailure(Throwable t) {
                outcome.set(t);
            }
        });
        // Waits at most 200 rounds of 10 ms, about 2 s, idling the main looper each round so
        // callbacks posted there are delivered.
        for (int i = 0; i < 200 && outcome.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The outcome's text is the failure message, so a Throwable shows up in the report instead
        // of a bare false.
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof String);
        assertTrue(new File((String) outcome.get()).exists());
    }

    /** A picture from the user's account is saved at the template's size, also when only its height differs. */
    @Test
    public void anAccountPictureIsSavedAtTheTemplateSize() throws Exception {
        InputBean photo = new InputBean();
        photo.type = "image";
        photo.title = "Photo";
        photo.path = "photo.png";
        photo.width = 40;
        photo.height = 60;
        // The input is 40 by 60 while the picture written below is 40 by 40, so only the height
        // has to change on save.
        photo.useThirdAvatar = 1;
        Fragment editor = openEditor(new ArrayList<>(Collections.singletonList(photo)));
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream os = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template/photo.png");
        // Removed first so the wait below only ends on a file written during this test.
        saved.delete();

        // choose_tv starts the picker for a result; the started intent is read back from the
        // activity's shadow.
        editor.getChildFragmentManager().findFragmentByTag("user_input_fragment").getView()
                .findViewById(R.id.choose_tv).performClick();
        ShadowActivity.IntentForResult dialog = shadowOf(editor.getActivity()).getNextStartedActivityForResult();
        LocalResource picked = new LocalResource();
        picked.path = avatar.getPath();
        picked.type = 1;
        // The picked resource goes under "select_result" as a one-item list, with
        // "use_third_avatar" set to true.
        Intent result = new Intent()
                .putExtra("select_result", new ArrayList<>(Collections.singletonList(picked)))
                .putExtra("use_third_avatar", true);
        // Answering the picker's own intent lets the editor match the result to its request.
        shadowOf(editor.getActivity()).receiveResult(dialog.intent, Activity.RESULT_OK, result);
        // Polls up to about 2 s until the saved picture appears.
        for (int i = 0; i < 200 && !saved.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to read the saved width and height.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        // 40 by 60 is the input's size, not the 40 by 40 source picture.
        assertEquals(40, size.outWidth);
        assertEquals(60, size.outHeight);
    }

    /** Pictures that are gone by the time the form saves them report one error and no success. */
    @Test
    public void aMultiImageInputThatFailsIsNotReportedAsDone() throws Exception {
        // Only the folder is made; gone1.png and gone2.png are never written, so both resources
        // below name missing files.
        File res = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template");
        res.mkdirs();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputMultiImageComponent photos = new InputMultiImageComponent(host, new FrameLayout(host), 0);
        InputBean bean = new InputBean();
        bean.type = "multi_image";
        bean.title = "Photos";
        bean.multiPath.add(new InputMultiBean("a.png", 0, 0, false, "", 0, 3));
        bean.multiPath.add(new InputMultiBean("b.png", 0, 0, false, "", 0, 3));
        photos.setInputBean(bean);
        photos.setProcessStep(new InputMultiImageHandler(host, res.getPath()));
        photos.getResultResources().add(new UriResource(Uri.fromFile(new File(res, "gone1.png")), 10000));
        photos.getResultResources().add(new UriResource(Uri.fromFile(new File(res, "gone2.png")), 10000));
        // Synchronized because the listener may be called from a worker thread while the test
        // thread reads the list.
        List<String> outcome = Collections.synchronizedList(new ArrayList<>());
        photos.setHandleListener(new OnHandleListener() {
            public boolean isCanceled() { return false; }
            public void onPreHandle() { }
            public void onSuccess(InputComponent c, ProcessStep step, boolean finish) { outcome.add("success"); }
            public void onError(InputComponent c, VideoEditException e) { outcome.add("error"); }
            public void onCancel() { }
        });

        photos.handleInForeground();
        // Waits up to about 5 s for the first outcome without idling the main looper.
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // A further 0.5 s of idling gives any second callback, error or success, time to arrive
        // before the check.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one "error": a second error or any success makes the list differ.
        assertEquals(Collections.singletonList("error"), outcome);
    }

    /** A picture in a one-clip smart video input whose video can't be read ends in an error, as on a device. */
    @Test
    @Config(shadows = MissingFileExtractor.class)
    public void aSmartVideoPictureThatCannotBeReadEndsInAnError() throws Exception {
        File res = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template");
        res.mkdirs();
        // The picture exists; the clip "0.mp4" under multiDir "/smart" is never created, so
        // opening it goes through MissingFileExtractor and fails.
        File picture = new File(res, "picture.png");
        try (FileOutputStream os = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputSmartVideoComponent clips = new InputSmartVideoComponent(host, new FrameLayout(host), 0);
        InputBean bean = new InputBean();
        bean.type = "smart_video";
        bean.title = "Clips";
        bean.multiDir = "/smart";
        bean.multiPath.add(new InputMultiBean("0.mp4", 0, 0, false, "", 0, 3));
        clips.setInputBean(bean);
        // An empty extras map is set before the handler.
        clips.setExtras2(new HashMap<>());
        clips.setProcessStep(new InputSmartVideoHandler(host, res.getPath()));
        clips.getResources().add(new UriResource(Uri.fromFile(picture), 10000));
        List<String> outcome = Collections.synchronizedList(new ArrayList<>());
        clips.setHandleListener(new OnHandleListener() {
            public boolean isCanceled() { return false; }
            public void onPreHandle() { }
            public void onSuccess(InputComponent c, ProcessStep step, boolean finish) { outcome.add("success"); }
            public void onError(InputComponent c, VideoEditException e) { outcome.add("error"); }
            public void onCancel() { }
        });

        clips.handleInForeground();
        // Up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round.
        for (int i = 0; i < 1000 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Compares only the first outcome; null stands for no callback at all, so a hang reads as
        // an expected-but-was-null failure.
        assertEquals("error", outcome.isEmpty() ? null : outcome.get(0));
    }

    /** The platform's extractor, which can't open a file that isn't there. */
    @Implements(MediaExtractor.class)
    public static class MissingFileExtractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // The shadow's method declares no checked exception, so the missing file is reported
            // as an UncheckedIOException wrapping FileNotFoundException.
            if (!new File(path).exists()) {
                throw new UncheckedIOException(new FileNotFoundException(path));
            }
            // Files that exist go to the default shadow behaviour.
            super.setDataSource(path);
        }
    }

    /** Each text the user enters replaces the template's placeholder, also at a top-level key. */
    @Test
    public void aSecondTextReplacesTheFirstAtATopLevelKey() throws Exception {
        InputBean name = new InputBean();
        name.type = "string";
        name.title = "Name";
        name.path = "text.json";
        // One key: the value at "title" in text.json has its "NAME" placeholder replaced by the
        // typed text.
        InputBean.Key key = new InputBean.Key();
        key.key = "title";
        key.replaceValue = "NAME";
        name.keys = new ArrayList<>(Collections.singletonList(key));
        Fragment editor = openEditor(new ArrayList<>(Collections.singletonList(name)));
        // Written after openEditor, so the placeholder file is in place before any text is typed.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template/text.json");
        try (FileWriter w = new FileWriter(text)) {
            w.write("{\"title\": \"Hi NAME\"}");
        }

        // The second text has to replace the first even though "NAME" is no longer in the file
        // after the first save.
        for (String typed : new String[]{"Tom", "Ann"}) {
            enterText(editor, typed);
            // Polls up to about 2 s until the file holds the greeting with the current text.
            for (int i = 0; i < 200 && !new String(Files.readAllBytes(text.toPath())).contains("Hi " + typed); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The compact "\"title\":\"Hi Ann\"" differs from the spaced JSON written above, so it
        // only matches once the file has been rewritten.
        assertTrue(new String(Files.readAllBytes(text.toPath())).contains("\"title\":\"Hi Ann\""));
    }

    /** A speech speed a little above the middle (50) reads the text a little faster than normal. */
    @Test
    public void aSpeechSpeedAboveTheMiddleSpeaksALittleFaster() throws Exception {
        Locale device = Locale.getDefault();
        // Registers a locale for the device's language and country with the variant "voice", so
        // the shadowed engine reports a voice as available.
        ShadowTextToSpeech.addLanguageAvailability(new Locale(device.getLanguage(), device.getCountry(), "voice"));
        InputBean name = new InputBean();
        name.type = "string";
        name.title = "Name";
        name.ttsPath = "name.wav";
        name.ttsSpeed = 60;
        enterText(openEditor(new ArrayList<>(Collections.singletonList(name))), "Tom");
        // The engine is read from TTSUtil's static field "tts"; the test then fires the engine's
        // init callback with SUCCESS itself.
        TextToSpeech tts = ReflectionHelpers.getStaticField(TTSUtil.class, "tts");
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // mParams is the engine's parameter bundle; the loop polls it until the speech rate key
        // has been set.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        for (int i = 0; i < 200 && !params.containsKey(TextToSpeech.Engine.KEY_PARAM_RATE); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A speed of 60, 10 above the middle 50, must give a rate of 120 within 1, where 100 is
        // the normal rate.
        assertEquals(120, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE), 1);
    }

    /** Types the text into the form's first string input, as its text editor returns it. */
    private static void enterText(Fragment editor, String typed) {
        editor.getChildFragmentManager().findFragmentByTag("user_input_fragment").getView()
                .findViewById(R.id.value_et).performClick();
        // The click on value_et started the text editor for a result; its intent is answered with
        // the text under "CONTENT".
        ShadowActivity.IntentForResult input = shadowOf(editor.getActivity()).getNextStartedActivityForResult();
        shadowOf(editor.getActivity()).receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("CONTENT", typed));
    }

    private static Fragment openEditor(ArrayList<InputBean> inputs) throws Exception {
        File res = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template");
        File fonts = new File(res, "fonts");
        fonts.mkdirs();
        // The UI config is an empty JSON object.
        try (FileWriter w = new FileWriter(new File(res, "uiinfo.conf"))) {
            w.write("{}");
        }
        try (FileWriter w = new FileWriter(new File(res, "effect.ofeffect"))) {
            // The effect file carries only a duration of 3000.
            w.write("{\"duration\": 3000}");
        }
        // The background video is an empty file; only its presence is needed here.
        new File(res, "bg.mp4").createNewFile();

        VideoEditOptions options = new VideoEditOptions();
        options.inputResourcePath = res.getPath();
        options.fontResourcePath = fonts.getPath();
        // A directory prefix ending in the separator.
        options.outputVideoPath = new File(res, "out").getPath() + File.separator;
        options.inputBeanList = inputs;
        options.videoInputBean = new VideoInputBean();
        options.videoInputBean.videoPath = "bg.mp4";
        options.videoInputBean.videoEffect = "effect.ofeffect";
        options.videoOutputBean = new VideoOutputBean();
        options.isAutoPlay = true;

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment editor = VideoEditLauncher.create(host, options);
        // commitNow attaches the fragment at once, and the idle that follows runs the work it
        // posts, so callers see a started editor.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
