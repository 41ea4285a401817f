/*
 * Builds the material tab in a host activity against a backend holding one category and twelve
 * templates. It waits for the first load, then checks that the list shows a first page of ten and
 * the header lists the one category. Scrolling to the last item must then load the remaining two.
 * The server is started and stopped inside the test with try/finally, and await pumps the main
 * looper because the network answers are posted back to it.
 */
package com.duowan.minivideo.localeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.localeditor.adapter.MaterialCardRecyclerViewAdapter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.AboutActivity;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import soda.backend.SodaServer;

/**
 * The main screen's material tab: the header shows the backend's categories,
 * the list its first page of templates, and reaching the list's end loads the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class)
public class MaterialMainListFragmentTest {

    @Test
    public void showsHeaderAndPagesTemplatesFromBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        RuntimeContext.init(app);
        // The native library directory is pointed at an existing directory before the image loader
        // is initialised below.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoLoader.initFresco(app);
        AppStateManager.getInstance().setStatus(1);
        SodaServer server = new SodaServer().start();
        try {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("name", "Birthday");
            // The link is not followed here; only the number of categories shown is checked.
            category.put("url", "sodamobile://app/clist?category=birthday");
            List<Map<String, Object>> categories = new ArrayList<>();
            categories.add(category);
            server.setMainTool(new ArrayList<>(), categories);
            // Twelve templates, t0 to t11, make two pages at the page size of ten that the first
            // assertion expects: ten, then two.
            for (int i = 0; i < 12; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("bi_id", "t" + i);
                item.put("bi_name", "Template " + i);
                item.put("bi_img", "http://img.example/t" + i + ".jpg");
                server.addMaterial("", item);
            }
            // The client is pointed at the server after its data is in place and before the tab
            // exists, so the tab's first request already finds all twelve templates.
            HttpMaster.INSTANCE.init(server.domain(), server.domain());

            AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
            MaterialMainListFragment tab = new MaterialMainListFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            RecyclerView list = tab.getView().findViewById(R.id.material_list_recycler);
            MaterialCardRecyclerViewAdapter cards = (MaterialCardRecyclerViewAdapter) list.getAdapter();
            RecyclerView categoryList = cards.getHeaderLayout().findViewById(R.id.material_category_recycler);
            // Both the tab's loaded flag and the header's visibility are awaited, since the list
            // and the categories arrive in separate answers.
            await(() -> tab.isDataLoaded() && categoryList.getVisibility() == View.VISIBLE);

            assertEquals(10, cards.getData().size());
            assertEquals(View.VISIBLE, categoryList.getVisibility());
            assertEquals(1, categoryList.getAdapter().getItemCount());

            // Reaching the list's end is what asks for the next page; the wait below passes once
            // the data grows from 10 to 12.
            list.scrollToPosition(cards.getItemCount() - 1);
            await(() -> cards.getData().size() == 12);
            // The appended page keeps the server's order, so index 11 holds t11.
            assertEquals("t11", cards.getData().get(11).bi_id);
            assertTrue(tab.isDataLoaded());
        } finally {
            server.stop();
        }
    }

    /**
     * A small functional interface used only by await below.
     */
    private interface Condition {
        boolean holds();
    }

    /**
     * Polls for up to 300 rounds, idling the main looper and sleeping 10 ms while the condition is
     * false. It does not fail on timeout, so the following assertions report a missed wait.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.holds()) {
                Thread.sleep(10);
            }
        }
    }
}
