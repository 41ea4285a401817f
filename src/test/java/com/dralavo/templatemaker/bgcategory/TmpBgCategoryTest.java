/*
 * Drives the background-category screens against a FlyServer backend. Three videos are added in
 * two categories, and the intent from MaterialComponentService's launch is used to build a real
 * TmpBgCategoryActivity. The test waits for the pager to hold both categories, then for the nature
 * page's adapter to hold its two videos in insertion order. Then two effect moments are added, and
 * the collection opened from "Sea" must list only the one made over it. Each wait advances the
 * main looper 20 ms per pass and has a 5 s deadline.
 */
package com.dralavo.templatemaker.bgcategory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ai.fly.R;
import com.ai.fly.base.wup.VF.VideoBase;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.templatemaker.MaterialComponentService;
import com.dralavo.templatemaker.bean.TmpBgVideo;
import com.dralavo.templatemaker.collection.TmpBgCollectionActivity;
import com.dralavo.templatemaker.collection.TmpBgCollectionAdapter;
import com.dralavo.templatemaker.bgcategory.bean.TmpBgCategory;

import java.time.Duration;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home's "magic video" entry opens the background categories of the backend
 * as pages, and the first page lists that category's background videos; a video's collection lists
 * the effect videos made over it.
 */
@RunWith(RobolectricTestRunner.class)
public class TmpBgCategoryTest {
    private FlyServer server;

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theCategoriesAndTheirVideosComeFromTheBackend() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        server.addBgVideo("nature", "Nature", new TmpBgVideo(1, "Sea", "http://test-php.example/files/sea.mp4", "", 10));
        server.addBgVideo("city", "City", new TmpBgVideo(2, "Night", "http://test-php.example/files/night.mp4", "", 12));
        // Nature gets ids 1 and 3 and city gets id 2, so the pager should show two pages, with
        // Nature first.
        server.addBgVideo("nature", "Nature", new TmpBgVideo(3, "Forest", "http://test-php.example/files/forest.mp4", "", 8));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentRegistry.getComponent(MaterialComponentService.class).launchTmpBgCategoryActivity(home);
        // Launching from a plain activity only records the intent; building the activity from it
        // below runs the real screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        TmpBgCategoryActivity page = Robolectric.buildActivity(TmpBgCategoryActivity.class, started).setup().get();
        ViewPager pager = page.findViewById(R.id.contentViewPager);
        long end = System.currentTimeMillis() + 5000;
        while (pager.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // idleFor also advances the looper clock by 20 ms, so delayed posts run as well as
            // queued ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Nature", pager.getAdapter().getPageTitle(0).toString());

        TmpBgVideoAdapter adapter = null;
        // This loop reuses the same end value, so its time left is whatever the pager wait did not
        // use.
        while (System.currentTimeMillis() < end && (adapter == null || adapter.getData().isEmpty())) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The fragments and their views appear only as the looper runs, so each pass rescans
            // them for the one whose category argument is "nature" and whose view exists.
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof TmpBgCategoryFragment && f.getView() != null && "nature".equals(
                        ((TmpBgCategory) f.requireArguments().getParcelable("tmp_bg_category")).getType())) {
                    adapter = (TmpBgVideoAdapter) ((RecyclerView) f.requireView().findViewById(R.id.contentRecyclerView)).getAdapter();
                }
            }
        }
        // Only Nature's videos are expected: Sea and Forest, not Night.
        assertEquals(2, adapter.getData().size());
        assertEquals("Sea", adapter.getData().get(0).getTitle());
        assertEquals("Forest", adapter.getData().get(1).getTitle());

        // the collection of "Sea" lists the effect videos made over it
        long madeOverSea = server.addEffectMoment(0, 1, "[]", "", new VideoBase()).lMomId;
        // A second moment made over video 3 must not appear in Sea's collection.
        server.addEffectMoment(0, 3, "[]", "", new VideoBase());
        // This only records an intent on page; the collection activity is then built from it as
        // before.
        TmpBgCollectionActivity.start(page, "nature", adapter.getData().get(0));
        TmpBgCollectionActivity collection = Robolectric.buildActivity(TmpBgCollectionActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TmpBgCollectionAdapter made = (TmpBgCollectionAdapter) ((RecyclerView) collection.findViewById(R.id.contentRecyclerView)).getAdapter();
        // end is reset, giving the collection its own 5 s.
        for (end = System.currentTimeMillis() + 5000; made.getData().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(1, made.getData().size());
        // The single moment listed must be the one made over Sea, matched by its moment id.
        assertEquals(madeOverSea, made.getData().get(0).lMomId);
    }
}
