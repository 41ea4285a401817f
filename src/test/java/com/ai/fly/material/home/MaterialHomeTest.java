package com.ai.fly.material.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ai.fly.R;
import com.ai.fly.material.home.search.MaterialSearchActivity;
import com.dralavo.arch.ArchInitProvider;
import com.dralavo.arch.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * FLY-MATERIAL-HOME: the home tab comes from its registered service, and its search bar leads to
 * the template search.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialHomeTest {

    @Test
    public void homeTabOpensTheSearch() {
        // Android creates the app's providers at its start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ArchInitProvider.class, "com.ai.fly.arch-init");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment home = ComponentRegistry.getComponent(MaterialHomeService.class).getMaterialHomeFragment();
        assertTrue(home instanceof MaterialHomeFragment);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "tab_home").commitNow();

        home.requireView().findViewById(R.id.search_ll).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MaterialSearchActivity.class.getName(), next.getComponent().getClassName());
    }
}
