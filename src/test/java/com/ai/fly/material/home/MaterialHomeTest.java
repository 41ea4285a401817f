/*
 * Mounts the home fragment from the registered home service in a plain activity and checks what it
 * loads from a test backend. The first test adds it visible and waits for the list adapter to hold
 * the single seeded template. It then clicks the search bar and expects the search activity to
 * start. The second test adds the fragment hidden in one commit and shows it in a second, then
 * waits for the same template. The third seeds a banner and a category, and waits on the
 * fragment-scoped view model for non-empty categories. It then checks the list header's category
 * row and its banner.
 */
package com.ai.fly.material.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.ai.fly.material.home.search.MaterialSearchActivity;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.ComponentRegistry;

import fly.backend.FlyServer;
import fly.backend.TestEnvironment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab from its registered service, once first shown, lists the
 * backend's templates, and its search bar leads to the template search; it shows the backend's
 * banner and categories.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialHomeTest {
    private FlyServer server;

    /**
     * Every test here starts its own server, so this stops it after each run.
     */
    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void theHomeTabListsTheTemplatesAndOpensTheSearch() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        MaterialItem item = new MaterialItem();
        item.bi_id = "1";
        item.bi_name = "Happy Birthday";
        item.bi_cate_type = "local_sdk_video";
        // addMaterial takes a category, a sub-category and the item, and here both strings are
        // empty.
        server.addMaterial("", "", item);

        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = ComponentRegistry.getComponent(MaterialHomeService.class).getMaterialHomeFragment();
        // commitNow adds the fragment synchronously, so its view exists for requireView on the
        // next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "tab_home").commitNow();
        // content_rv is the fragment's list, and its adapter is where the loaded templates land.
        MaterialListAdapter adapter = (MaterialListAdapter) ((RecyclerView) home.requireView()
                .findViewById(R.id.content_rv)).getAdapter();
        // Polls until the adapter has data or five seconds pass, sleeping for background work and
        // advancing the main looper 20 ms each step.
        long end = System.currentTimeMillis() + 5000;
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Exactly one item shows the list holds only the seeded template.
        assertEquals(1, adapter.getData().size());
        assertEquals("Happy Birthday", ((MaterialItem) adapter.getData().get(0)).bi_name);

        home.requireView().findViewById(R.id.search_ll).performClick();
        // The click starts an activity, recorded by the host's shadow rather than launched.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialSearchActivity.class.getName(), next.getComponent().getClassName());
    }

    // a tab restored hidden after the screen was recreated resumes hidden, and loads when shown
    @Test
    public void aHomeTabResumedHiddenListsTheTemplatesOnceShown() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        MaterialItem item = new MaterialItem();
        item.bi_id = "1";
        item.bi_name = "Happy Birthday";
        item.bi_cate_type = "local_sdk_video";
        server.addMaterial("", "", item);

        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = ComponentRegistry.getComponent(MaterialHomeService.class).getMaterialHomeFragment();
        // The first commit leaves the fragment resumed but hidden, and the second only shows it,
        // so any list that fills afterwards was loaded on being shown.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "tab_home").hide(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(home).commitNow();
        MaterialListAdapter adapter = (MaterialListAdapter) ((RecyclerView) home.requireView()
                .findViewById(R.id.content_rv)).getAdapter();
        // Same bounded wait as above: 20 ms steps, a five-second cap.
        for (long end = System.currentTimeMillis() + 5000; adapter.getData().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(1, adapter.getData().size());
    }

    @Test
    public void homeShowsTheBackendsBannerAndCategories() throws Exception {
        server = new FlyServer().start();
        TestEnvironment.use();
        // A banner image URL and its link, and the test checks only that the banner card becomes
        // visible.
        server.addBanner("http://test-upload.example/files/banner.png", "https://example.org/party");
        MaterialCategory party = new MaterialCategory();
        party.name = "Party";
        party.type = "party";
        server.addCategory(party);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = ComponentRegistry.getComponent(MaterialHomeService.class).getMaterialHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "tab_home").commitNow();
        // ViewModelProvider keyed on the fragment returns the instance the fragment itself uses
        // when it has already made one, so these are the categories the page fills.
        MaterialHomeViewModel model = new ViewModelProvider(home).get(MaterialHomeViewModel.class);
        // waits for the server's categories: an earlier test's cached answer may come first, empty
        for (long end = System.currentTimeMillis() + 5000; (model.categories.getValue() == null
                || model.categories.getValue().isEmpty()) && System.currentTimeMillis() < end; ) {
            // Each step sleeps 20 ms and advances the main looper by the same amount until a
            // non-empty list arrives or five seconds pass.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        MaterialListAdapter list = (MaterialListAdapter) ((RecyclerView) home.requireView().findViewById(R.id.content_rv)).getAdapter();
        // The header layout sits above the list items and holds both the category row and the
        // banner card.
        ViewGroup categories = list.getHeaderLayout().findViewById(R.id.category_layout);
        // Each category view carries its MaterialCategory as a tag, so the first child's tag must
        // be the seeded Party category.
        assertEquals("Party", ((MaterialCategory) categories.getChildAt(0).getTag()).name);
        assertEquals(View.VISIBLE, list.getHeaderLayout().findViewById(R.id.banner_cv).getVisibility());
    }
}
