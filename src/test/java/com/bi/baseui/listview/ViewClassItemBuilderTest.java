/*
 * Builds one item for view type 1 from a builder given TextView and ImageView. The test shows that
 * the type indexes the class list (1 gives ImageView), that the type count equals the number of
 * classes, and that the built view maps back to its type.
 */
package com.bi.baseui.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * List items built from view classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewClassItemBuilderTest {

    @Test
    public void itemsAreBuiltFromTheViewClassesAndKeepTheirType() {
        ViewClassItemBuilder builder = new ViewClassItemBuilder(TextView.class, ImageView.class);
        View item = builder.buildItem(new FrameLayout(RuntimeEnvironment.getApplication()), 1);

        assertEquals(2, builder.getItemTypeCount());
        assertTrue(item instanceof ImageView);
        assertEquals(Integer.valueOf(1), builder.getItemViewType(item));
    }
}
