/*
 * Drives SearchActivity against a backend holding three templates, two of whose names contain
 * "Birthday". It types the keyword, taps search and polls the main looper until the result list is
 * no longer empty. It then expects exactly the two matching templates, in the order the server
 * holds them.
 */
package com.duowan.minivideo.localeditor.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.localeditor.adapter.MaterialCardRecyclerViewAdapter;
import com.duowan.minivideo.main.R;
import com.yy.commonutil.system.RuntimeContext;
import com.yy.imageloader.FrescoLoader;
import com.yy.mobile.config.BasicConfig;
import com.yy.network.http.HttpMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import soda.backend.SodaServer;

/**
 * The material library's search: a keyword finds the backend's templates whose name holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class SearchActivityTest {

    @Test
    public void keywordFindsTemplatesFromBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        RuntimeContext.init(app);
        // An existing directory is given as the native library directory before the image loader
        // is initialised.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoLoader.initFresco(app);
        AppStateManager.getInstance().setStatus(1);
        SodaServer server = new SodaServer().start();
        try {
            for (String name : new String[]{"Birthday cake", "Beach day", "Birthday party"}) {
                Map<String, Object> item = new LinkedHashMap<>();
                // Ids are the names with spaces replaced by underscores, for example "Birthday
                // cake" becomes "Birthday_cake", and the image URL reuses that id.
                item.put("bi_id", name.replace(' ', '_'));
                item.put("bi_name", name);
                item.put("bi_img", "http://img.example/" + item.get("bi_id") + ".jpg");
                server.addMaterial("", item);
            }
            // The client is aimed at the server only after the three templates are stored.
            HttpMaster.INSTANCE.init(server.domain(), server.domain());

            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.keyword_et)).setText("Birthday");
            search.findViewById(R.id.search_tv).performClick();
            RecyclerView list = search.findViewById(R.id.recycler_view);
            MaterialCardRecyclerViewAdapter cards = (MaterialCardRecyclerViewAdapter) list.getAdapter();
            // Unlike the other waits, this loop sleeps every round and stops as soon as any result
            // arrives; a wrong or partial answer is then caught by the size check.
            for (int i = 0; i < 300 && cards.getData().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            // "Beach day" does not contain the keyword, so two results are expected.
            assertEquals(2, cards.getData().size());
            assertEquals("Birthday cake", cards.getData().get(0).bi_name);
            assertEquals("Birthday party", cards.getData().get(1).bi_name);
        } finally {
            server.stop();
        }
    }
}
