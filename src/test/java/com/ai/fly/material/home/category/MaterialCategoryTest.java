/*
 * Starts the category page for a Love category whose only sub-category is Couple. The backend
 * holds two love templates under different sub-categories and one party template. The pager must
 * have two pages, the first titled All, and the All page is found among the activity's fragments
 * by its empty sub_category argument. Once its list fills, it must hold exactly the two love
 * templates in the order they were added. So All takes every template of the category, including
 * the wedding one that has no tab, and none from party.
 */
package com.ai.fly.material.home.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ai.fly.material.home.R;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.ai.fly.material.home.bean.MaterialSubCategory;
import com.bi.basesdk.pojo.MaterialItem;

import java.time.Duration;
import java.util.ArrayList;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A category opens with an "All" tab before its sub-categories, and the
 * "All" page lists the backend's templates of that category.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCategoryTest {
    private FlyServer server;

    /**
     * Stops the server each test starts, even when the test fails.
     */
    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Builds a minimal template with an id, a name and the local_sdk_video category type, which is
     * all the list needs here.
     */
    private static MaterialItem template(String id, String name) {
        MaterialItem item = new MaterialItem();
        item.bi_id = id;
        item.bi_name = name;
        item.bi_cate_type = "local_sdk_video";
        return item;
    }

    @Test
    public void theAllTabListsTheCategorysTemplates() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        // Arguments are category, sub-category and template, so ids 1 and 3 belong to love and id
        // 2 to party.
        server.addMaterial("love", "couple", template("1", "Two Hearts"));
        server.addMaterial("party", "", template("2", "Happy Birthday"));
        server.addMaterial("love", "wedding", template("3", "Wedding Bells"));

        MaterialCategory love = new MaterialCategory();
        love.name = "Love";
        love.type = "love";
        MaterialSubCategory couple = new MaterialSubCategory();
        couple.name = "Couple";
        couple.type = "couple";
        // One sub-category plus the All tab gives the two pages asserted below.
        love.sub_list = new ArrayList<>();
        love.sub_list.add(couple);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The starter only yields an intent, which is replayed to build the real page with the
        // category in it.
        MaterialCategoryActivity.start(home, love);
        Intent started = shadowOf(home).getNextStartedActivity();
        MaterialCategoryActivity page = Robolectric.buildActivity(MaterialCategoryActivity.class, started).setup().get();

        ViewPager pager = page.findViewById(R.id.content_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("All", pager.getAdapter().getPageTitle(0).toString());
        // Keeps the last MaterialListFragment whose sub_category argument is the empty string, and
        // if none matches, all stays null and the next line throws.
        Fragment all = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialListFragment && "".equals(f.requireArguments().getString("sub_category"))) {
                all = f;
            }
        }
        MaterialListAdapter adapter = (MaterialListAdapter) ((RecyclerView) all.requireView().findViewById(R.id.content_rv)).getAdapter();
        long end = System.currentTimeMillis() + 5000;
        // Waits until the All page's adapter fills or five seconds pass, sleeping and advancing
        // the main looper 20 ms per step.
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // Two items means the party template was left out and the wedding template was kept even
        // though it has no tab of its own.
        assertEquals(2, adapter.getData().size());
        assertEquals("Two Hearts", adapter.getData().get(0).bi_name);
        assertEquals("Wedding Bells", adapter.getData().get(1).bi_name);
    }
}
