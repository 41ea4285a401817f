/*
 * Drives the app's start under Robolectric. The runner creates FlyApplication from the manifest,
 * MainActivity is built through its whole lifecycle, and the main looper is drained so posted
 * fragment transactions land before any check. The test prints the visible view tree and checks
 * the home tab is selected and showing. It then switches to the me tab, where the home fragment
 * must be hidden rather than removed, and checks that the centre button starts the record screen
 * with its source tag. dump walks the tree depth first and keeps no state of its own.
 */
package com.ai.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ai.fly.biz.main.MainActivity;
import com.ai.fly.material.home.MaterialHomeFragment;
import com.ai.fly.user.homepage.UserHomepageFragment;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.dorvarex.callme.ShadowMMKV;
import com.dorvarex.callme.ShadowObjectBoxNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start of com.ai.fly: its Application, then the launcher MainActivity, to the main
 * screen with its tabs; the centre button opens the record screen. The screen's view tree
 * is printed (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class FlyStartTest {

    @Test
    public void startsToTheMainScreenWithItsTabs() {
        // The application instance is made before the test body runs, so this only confirms that
        // the manifest's FlyApplication was used and not a plain Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FlyApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs the lifecycle, but commits and other posted work wait on the paused main
        // looper; without idle() the tab fragments may not exist yet when they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder tree = new StringBuilder();
        // Starting at android.R.id.content leaves the window decor out, so the printed tree begins
        // with the activity's own layout at no indent.
        dump(activity.findViewById(android.R.id.content), "", tree);
        System.out.println(tree);

        assertTrue(activity.findViewById(R.id.tabHome).isSelected());
        // Tab fragments are found by their tags, "tab_home" and "tab_me", not by container id.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab_home");
        assertTrue(home instanceof MaterialHomeFragment);
        assertTrue(home.isVisible());

        activity.findViewById(R.id.tabMe).performClick();
        // The tab switch commits its own transaction, so the looper is idled again before the me
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_me") instanceof UserHomepageFragment);
        assertTrue(activity.findViewById(R.id.tabMe).isSelected());
        // The same home instance is still attached and only reports isHidden, which shows the
        // switch hides fragments instead of replacing them.
        assertTrue(home.isHidden());

        activity.findViewById(R.id.mainCenterMenu).performClick();
        // The started intent is read right after the click with no idle, so the record screen has
        // to be started within the click itself.
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("mainActivity", record.getStringExtra("source_from"));
    }

    /** Appends the shown views under the view, one a line: class, id and text. */
    public static void dump(View view, String indent, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so a hidden
        // tab's layout never shows up in the dump.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException,
                // which is why that type is caught; the line then keeps just the class name.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        // For example, a TextView with id title and text Hi, one level down, prints as `  TextView
        // #title "Hi"`; empty text adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each child level adds two spaces of indent, so depth can be read from the leading
            // spaces.
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
