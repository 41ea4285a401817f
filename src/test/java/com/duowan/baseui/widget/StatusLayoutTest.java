/*
 * Builds a status layout in code and toggles its loading footer, then builds the publish progress
 * ring from a hand-made attribute set and pushes its value past both ends.
 */
package com.duowan.baseui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.duowan.baseui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list footer shows and hides its loading bar; the publish progress ring keeps its value in range. */
@RunWith(RobolectricTestRunner.class)
public class StatusLayoutTest {

    @Test
    public void loadingFooterAndProgressRing() {
        Application app = RuntimeEnvironment.getApplication();
        StatusLayout layout = new StatusLayout(app, null);
        // The layout is constructed, not inflated, so onFinishInflate is called directly; the
        // findViewById calls below depend on it having run.
        layout.onFinishInflate();
        View bar = layout.findViewById(R.id.loading_more);
        assertEquals(View.GONE, bar.getVisibility());
        layout.showLoading();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(app.getString(R.string.loading), ((TextView) layout.findViewById(R.id.loading_text)).getText().toString());
        layout.hideLoading();
        assertEquals(View.GONE, bar.getVisibility());

        // A progress of 80 above a maximum of 50 is expected back as 50, and -3 as 0, so the value
        // is clamped at both ends of the range.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pcpb_maxProgress, "50")
                .addAttribute(R.attr.pcpb_progress, "80")
                .build();
        PublishCircleProgressBar ring = new PublishCircleProgressBar(app, attrs);
        assertEquals(50, ring.getProgress());
        ring.setProgress(-3);
        assertEquals(0, ring.getProgress());
    }
}
