/*
 * Drives the material tab inside a host activity against a local backend, taps the first category
 * in the tab's header, and checks where that tap leads. The started intent must target
 * MaterialListActivity, and that activity, built from the intent, must list only the two templates
 * the server holds under the category's id and take its title from the link. setUp wires the
 * app-wide singletons and points the HTTP client at a freshly started server before any screen is
 * built, and tearDown stops that server. The await helper pumps the main looper, because the
 * backend's answers are posted back to it.
 */
package com.duowan.minivideo.localeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.ShadowRouteScan;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.baseui.basecomponent.AppStateManager;
import com.duowan.minivideo.SodaTestApplication;
import com.duowan.minivideo.localeditor.adapter.MaterialCardRecyclerViewAdapter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.setting.AboutActivity;
import com.yy.commonutil.system.RuntimeContext;
import com.yy.imageloader.FrescoLoader;
import com.yy.mobile.config.BasicConfig;
import com.yy.network.http.HttpMaster;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import soda.backend.SodaServer;

/**
 * A category of the material tab's header opens its link, the category's template list
 * (route /app/clist), which shows that category's templates from the backend and no others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SodaTestApplication.class, shadows = ShadowRouteScan.class)
public class MaterialListActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test fills a fresh backend itself.
     */
    private SodaServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        RuntimeContext.init(app);
        // Gives the application info a native library directory that exists on the test file
        // system, set before the image loader is initialised on the next line.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoLoader.initFresco(app);
        AppStateManager.getInstance().setStatus(1);
        // The router is initialised so the category's sodamobile link can be resolved to a screen;
        // the ShadowRouteScan shadow named in @Config is active while it does so.
        ARouter.init(app);
        server = new SodaServer().start();
        // The server's domain is only known once it has started, so the client is initialised
        // after it, with that domain as both arguments.
        HttpMaster.INSTANCE.init(server.domain(), server.domain());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoryOpensItsTemplateList() throws Exception {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("name", "Birthday");
        category.put("url", "sodamobile://app/clist?cid=birthday&ctitle=Birthday");
        // The first list is empty; the second holds the header's one category, whose link carries
        // cid=birthday and ctitle=Birthday for the screen it opens.
        server.setMainTool(new ArrayList<>(), Collections.singletonList(category));
        // One template goes under the empty key and two under "birthday"; the later assertions
        // expect the category screen to show only cake1 and cake2, in the order added.
        server.addMaterial("", template("home1"));
        server.addMaterial("birthday", template("cake1"));
        server.addMaterial("birthday", template("cake2"));

        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MaterialMainListFragment tab = new MaterialMainListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.getView().findViewById(R.id.material_list_recycler);
        RecyclerView categories = ((MaterialCardRecyclerViewAdapter) list.getAdapter()).getHeaderLayout()
                .findViewById(R.id.material_category_recycler);
        // The header's category list turns visible only once the backend's answer has been
        // applied, so nothing can be clicked before this.
        await(() -> categories.getVisibility() == View.VISIBLE);
        // The view is not laid out by a window here, so the test measures it and lays it out at
        // 1080 by 400 itself, which gives the list a view holder at position 0 to click.
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 400);
        // A tap closer than the fast-click interval to the last one (of an earlier test too) is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Returns the intent the click started from the host, so the check is on what the tap
        // asked for, not on a running screen.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MaterialListActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is built from that same intent, so it receives the link's query parameters.
        MaterialListActivity screen = Robolectric.buildActivity(MaterialListActivity.class, opened).setup().get();
        MaterialListFragment fragment = (MaterialListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.material_fl);
        RecyclerView cards = fragment.getView().findViewById(R.id.material_list_recycler);
        MaterialCardRecyclerViewAdapter adapter = (MaterialCardRecyclerViewAdapter) cards.getAdapter();
        // Waits until both birthday templates have arrived; the home template must not be among
        // them.
        await(() -> adapter.getData().size() == 2);
        assertEquals("cake1", adapter.getData().get(0).bi_id);
        assertEquals("cake2", adapter.getData().get(1).bi_id);
        // The title is expected to match the link's ctitle value.
        assertEquals("Birthday", screen.getAppActionBar().getTitleTv().getText().toString());
    }

    /**
     * Builds one backend template as a map with id, name and image URL; LinkedHashMap keeps the
     * keys in insertion order.
     */
    private static Map<String, Object> template(String id) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("bi_id", id);
        item.put("bi_name", "Template " + id);
        item.put("bi_img", "http://img.example/" + id + ".jpg");
        return item;
    }

    /**
     * Polls for up to 300 rounds, each idling the main looper and then sleeping 10 ms while the
     * condition is still false, which is about 3 s at most. It returns quietly on timeout, so the
     * assertion that follows is what reports the failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                Thread.sleep(10);
            }
        }
    }
}
