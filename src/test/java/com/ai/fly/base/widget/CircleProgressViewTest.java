/*
 * Attaches a CircleProgressView to a started activity, clears Robolectric's invalidation record,
 * sets the progress to 0.3 and checks that the view was invalidated, which is what makes it draw
 * the arc again.
 */
package com.ai.fly.base.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The progress circle of the progress dialog draws its arc again when its progress changes.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleProgressViewTest {

    @Test
    public void aNewProgressRedrawsTheArc() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CircleProgressView view = new CircleProgressView(host);
        host.setContentView(view);
        // Attaching and laying out the view can invalidate it too, so the flag is cleared first;
        // only setProgress can then set it.
        shadowOf(view).clearWasInvalidated();

        view.setProgress(0.3f);

        assertTrue(shadowOf(view).wasInvalidated());
    }
}
