/*
 * Drives a ShareRecycleView inside a Robolectric activity, with a listener that records shown
 * reports and taps in two separate lists. Two items are set, measured and laid out, then set and
 * laid out again, and the shown list must still hold each platform once, in list order. Each
 * setData is followed by an exact 1000 by 300 measure and a layout, and child views are read only
 * after that.
 */
package com.duowan.share.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.share.dialog.ShareItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The share sheet's target strip: a tap names its platform, and each item is reported shown once.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareRecycleViewTest {

    @Test
    public void reportsEachItemShownOnceAndTheTappedPlatform() {
        // setup() takes the activity through create, start and resume, so the view set below is
        // attached to a resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareRecycleView view = new ShareRecycleView(activity, null);
        activity.setContentView(view, new ViewGroup.LayoutParams(1000, 300));

        List<PlatformDef> shown = new ArrayList<>();
        List<PlatformDef> clicked = new ArrayList<>();
        // onPlatformEvent feeds the shown list and onPlatformClick the clicked list, so each
        // assertion checks one channel only.
        view.setShareItemClickListener(new ShareItemClickListener() {
            @Override
            public void onPlatformClick(PlatformDef platform) {
                clicked.add(platform);
            }

            @Override
            public void onPlatformEvent(PlatformDef platform) {
                shown.add(platform);
            }
        });
        // The second item passes 0 as its text resource, which is the case the last assertion
        // checks for a hidden label; the first uses a framework string, so it has one.
        List<ShareRecycleView.ShareItem> items = Arrays.asList(
                new ShareRecycleView.ShareItem(PlatformDef.Facebook, android.R.string.ok, android.R.drawable.ic_menu_share),
                new ShareRecycleView.ShareItem(PlatformDef.WhatsApp, 0, android.R.drawable.ic_menu_send));
        view.setData(items);
        // EXACTLY specs force the 1000 by 300 size whatever the view would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 300);

        // The same items set again are not reported again.
        view.setData(items);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 300);
        assertEquals(Arrays.asList(PlatformDef.Facebook, PlatformDef.WhatsApp), shown);

        // The assertion expects child 1 to be the WhatsApp item, the second entry of the list
        // given to setData.
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList(PlatformDef.WhatsApp), clicked);
        // An item with no text hides its label.
        assertEquals(View.GONE, view.getChildAt(1).findViewById(com.duowan.share.R.id.item_text).getVisibility());
    }
}
