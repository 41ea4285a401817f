/*
 * Builds the dialog over a live activity, sets two chained messages, shows it and then sets the
 * progress. It checks the shown view's text and visibility, and that the dialog is gone after
 * dismiss.
 */
package com.ai.fly.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ai.fly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The progress dialog shows over its activity, its text is the last non-empty message
 * followed by the percentage, and it closes on dismiss.
 */
@RunWith(RobolectricTestRunner.class)
public class BiugoProgressDialogTest {

    @Test
    public void showsTheMessageWithThePercentageAndCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BiugoProgressDialog dialog = new BiugoProgressDialog(host);

        // The empty second message is ignored, so the text keeps "Uploading " and setProgress(42)
        // appends "42%", giving "Uploading 42%".
        dialog.setMessage("Uploading ").setMessage("");
        dialog.show();
        dialog.setProgress(42);

        // getDialog() exposes the underlying Dialog, which must be the last one Robolectric saw
        // shown.
        assertSame(dialog.getDialog(), ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        TextView text = dialog.getDialog().findViewById(R.id.progress_tv);
        assertEquals("Uploading 42%", text.getText().toString());

        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
