/*
 * Opens the search activity against a test backend holding three templates and one hot word. It
 * first polls the window's view tree until a shown text view reads Graduation. It then types
 * birthday, presses the search button and polls until the result adapter fills. The results must
 * be the two templates whose names contain Birthday regardless of letter case, in the order they
 * were added. The keyword must be in the history a fresh SearchViewModel loads for the activity,
 * and the back button must finish the activity.
 */
package com.ai.fly.material.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.material.home.R;
import com.ai.fly.material.home.category.MaterialListAdapter;
import com.bi.basesdk.pojo.MaterialItem;

import java.time.Duration;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The backend's hot words are offered first; a keyword typed into the search and
 * sent with its button lists the backend's templates whose name holds it, and is kept in the local
 * history; the back button leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialSearchTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Builds a minimal template with the given id and name and the local_sdk_video category type.
     */
    private static MaterialItem template(String id, String name) {
        MaterialItem item = new MaterialItem();
        item.bi_id = id;
        item.bi_name = name;
        item.bi_cate_type = "local_sdk_video";
        return item;
    }

    @Test
    public void aKeywordListsTheMatchingTemplates() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        server.addMaterial("party", "", template("1", "Happy Birthday"));
        server.addMaterial("love", "", template("2", "Wedding"));
        // Only ids 1 and 3 contain birthday in their names, so the search should return exactly
        // those two.
        server.addMaterial("party", "", template("3", "Birthday Cake"));

        server.addHotWord(0, "Graduation", "");

        MaterialSearchActivity search = Robolectric.buildActivity(MaterialSearchActivity.class).setup().get();
        // the backend's hot words are offered before anything is typed
        for (long end = System.currentTimeMillis() + 5000; !shows(search.getWindow().getDecorView(), "Graduation")
                && System.currentTimeMillis() < end; ) {
            // Sleeps and advances the main looper 20 ms per step until the hot word is shown or
            // five seconds pass.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(shows(search.getWindow().getDecorView(), "Graduation"));
        EditText input = search.findViewById(R.id.mSearchViewEt);
        // The lowercase keyword against the capitalised names shows that matching ignores letter
        // case.
        input.setText("birthday");
        search.findViewById(R.id.mBtnSearchTv).performClick();
        MaterialListAdapter adapter = (MaterialListAdapter) ((RecyclerView) search.findViewById(R.id.mRv)).getAdapter();
        long end = System.currentTimeMillis() + 5000;
        // Same bounded wait for the result list: 20 ms steps, a five-second cap.
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        assertEquals(2, adapter.getData().size());
        assertEquals("Happy Birthday", adapter.getData().get(0).bi_name);
        assertEquals("Birthday Cake", adapter.getData().get(1).bi_name);
        // A new view model given the activity loads the history, so the keyword is read back from
        // where the history is kept, not from the activity's own model.
        assertTrue(new SearchViewModel().loadHistory(search).contains("birthday"));
        search.findViewById(R.id.mBtnBackIv).performClick();
        assertTrue(search.isFinishing());
    }

    /**
     * Depth-first search of the view tree that is true when this view or any descendant is a
     * TextView that is shown and whose text equals the string exactly, where isShown also requires
     * every ancestor to be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop condition doubles as the type check, so a view that is not a ViewGroup runs no
        // iterations and the method returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
