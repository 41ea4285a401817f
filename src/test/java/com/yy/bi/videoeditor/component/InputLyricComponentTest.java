/*
 * Robolectric tests for the lyric and music inputs of a template form. The lyric tests write
 * lyric.json into a temporary folder, host the component in a FragmentActivity with a placeholder
 * fragment, build InputLyricActivity from the intent the component started, and pass that
 * activity's result back through the component's onActivityResult by hand. The music test binds an
 * input, clears its track and binds it again; the last test calls the lyric converter directly on
 * a small line-timed lyric file.
 */
package com.yy.bi.videoeditor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A template's lyric input opens the lyric editor with the template's lines; the edited lines are written back. */
@RunWith(RobolectricTestRunner.class)
public class InputLyricComponentTest {
    /**
     * Gives each test a fresh folder that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void editsTheFirstLineAndWritesTheLyricFile() throws Exception {
        File res = tmp.newFolder("template");
        File lyric = new File(res, "lyric.json");
        // One line from 0 to 1000 with the text the form must show first.
        Files.write(lyric.toPath(), "[{\"start\":0,\"finish\":1000,\"text\":\"old line\"}]".getBytes(StandardCharsets.UTF_8));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty fragment added under the tag "form" gives the component a fragment to work
        // with; the editor's start is read from the host activity.
        Fragment form = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        InputLyricComponent component = new InputLyricComponent(host, new FrameLayout(host), 0);
        // The trailing slash marks the content path as a folder.
        component.setContent(res.getAbsolutePath() + "/");
        component.setFragment(form);
        component.setProcessStep(new InputLyricStringHandler(host, res.getAbsolutePath()));
        // A one-element array lets the anonymous listener record the success.
        boolean[] written = new boolean[1];
        component.setHandleListener(new OnHandleListener() {
            public boolean isCanceled() { return false; }
            public void onPreHandle() { }
            public void onSuccess(InputComponent c, ProcessStep step, boolean finish) { written[0] = true; }
            public void onError(InputComponent c, VideoEditException e) { }
            public void onCancel() { }
        });
        InputBean bean = new InputBean();
        bean.type = "lyric";
        bean.path = "lyric.json";
        component.setInputBean(bean);
        // Binding the bean loads lyric.json, so the field already shows the first line's text.
        TextView value = component.getView().findViewById(R.id.value_et);
        assertEquals("old line", value.getText().toString());

        value.performClick();
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        InputLyricActivity editor = Robolectric.buildActivity(InputLyricActivity.class, open.intent).setup().get();
        RecyclerView lines = editor.findViewById(R.id.text_list);
        // Measuring and laying out the list creates its view holders; without this
        // findViewHolderForAdapterPosition returns null.
        lines.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 480, 800);
        EditText first = lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.value_et);
        long now = SystemClock.uptimeMillis();
        // A touch release on the first row comes before its text is changed, as a tap would.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        first.setText("new line");
        // The right button confirms; the editor then finishes with its result.
        editor.findViewById(R.id.right).performClick();
        assertTrue(editor.isFinishing());

        // The result goes back by hand with the component's first request code, and the idle below
        // runs the write to disk.
        component.onActivityResult(component.getFirstRequestCode(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new line", value.getText().toString());
        assertTrue(written[0]);
        // The file itself must hold the new text, not only the field.
        assertTrue(new String(Files.readAllBytes(lyric.toPath()), StandardCharsets.UTF_8).contains("new line"));
    }

    /** A random text with no space or comma is split into rows of at most the template's row length. */
    @Test
    public void randomTextIsSplitIntoRowsOfTheRowLength() throws Exception {
        File res = tmp.newFolder("template");
        // Two empty lines, 0 to 1000 and 1000 to 2000, to take the rows.
        Files.write(new File(res, "lyric.json").toPath(),
                "[{\"start\":0,\"finish\":1000,\"text\":\"\"},{\"start\":1000,\"finish\":2000,\"text\":\"\"}]"
                        .getBytes(StandardCharsets.UTF_8));
        // Twenty letters with no space or comma, so the text can only be cut by length.
        Files.write(new File(res, "random.txt").toPath(), "abcdefghijklmnopqrst\n".getBytes(StandardCharsets.UTF_8));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        InputLyricComponent component = new InputLyricComponent(host, new FrameLayout(host), 0);
        component.setContent(res.getAbsolutePath() + "/");
        component.setFragment(form);
        component.setProcessStep(new InputLyricStringHandler(host, res.getAbsolutePath()));
        component.setHandleListener(new OnHandleListener() {
            public boolean isCanceled() { return false; }
            public void onPreHandle() { }
            public void onSuccess(InputComponent c, ProcessStep step, boolean finish) { }
            public void onError(InputComponent c, VideoEditException e) { }
            public void onCancel() { }
        });
        InputBean bean = new InputBean();
        bean.type = "lyric";
        bean.path = "lyric.json";
        bean.randomTextFromFile = "random.txt";
        bean.auto_wrap_length = 10;
        component.setInputBean(bean);

        component.getView().findViewById(R.id.value_et).performClick();
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        InputLyricActivity editor = Robolectric.buildActivity(InputLyricActivity.class, open.intent).setup().get();
        // random_btn fills the lines from random.txt before the right button confirms.
        editor.findViewById(R.id.random_btn).performClick();
        editor.findViewById(R.id.right).performClick();
        component.onActivityResult(component.getFirstRequestCode(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Twenty letters at a row length of 10 give two full rows: letters 1 to 10, then 11 to 20.
        assertEquals("abcdefghij", component.getLyricList().get(0).text);
        assertEquals("klmnopqrst", component.getLyricList().get(1).text);
    }

    /** A music input whose picked track the user clears shows the template's music again when the form is bound anew. */
    @Test
    public void aClearedMusicStaysClearedWhenTheFormIsBoundAgain() throws Exception {
        File res = tmp.newFolder("music");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputMusicComponent component = new InputMusicComponent(host, new FrameLayout(host), 0);
        component.setContent(res.getAbsolutePath() + "/");
        InputBean bean = new InputBean();
        bean.type = "music";
        bean.title = "Music";
        bean.path = "music.wav";
        // The selected track is named "Song" and points at song.mp3, which is never created.
        bean.selectData = new MusicBean(1, "Song", new File(res, "song.mp3").getPath(), null, null);
        component.setInputBean(bean);
        TextView title = component.getView().findViewById(R.id.title_tv);
        View clear = component.getView().findViewById(R.id.clear_tv);
        // With a selected track bound, the title shows the track's name rather than the input's
        // title.
        assertEquals("Song", title.getText().toString());

        clear.performClick();
        // Binds the same bean again after clearing.
        component.setInputBean(bean);
        // The input's own title "Music" is back and the clear button is hidden.
        assertEquals("Music", title.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    /** A song's line-by-line lyric becomes the effect's rows; each line ends where the next starts, the first line too. */
    @Test
    public void aSentenceLyricKeepsItsFirstLine() throws Exception {
        File lrc = tmp.newFile("song.lrc");
        // A roll-type header and ori start and end markers wrap three timed lines at 1.00 s, 3.50
        // s and 6.00 s.
        Files.write(lrc.toPath(), "[roll-type:1]\n[ori:start]\n[00:01.00]one\n[00:03.50]two\n[00:06.00]three\n[ori:end]\n"
                .getBytes(StandardCharsets.UTF_8));

        JSONArray rows = new JSONArray(OrangeFilterUtil.convertLyric(lrc.getPath(), 0, 0));
        JSONObject first = rows.getJSONObject(0);
        // [00:01.00] starts the first row at 1000 ms, and it finishes at 3500, where [00:03.50]
        // starts the next line.
        assertEquals(1000, first.getLong("start"));
        assertEquals(3500, first.getLong("finish"));
    }
}
