/*
 * Checks that WebViewService.gotoWebView starts CommonWebViewActivity, and that the page built
 * from that intent shows the given title and loads the url with extra HTTP headers, read back
 * through ShadowWebView.
 */
package com.dralavo.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ai.fly.webview.WebViewService;
import com.dralavo.arch.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** WebViewService opens the in-app page, which loads the url with the app's headers. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    @Test
    public void gotoWebViewOpensThePageWithTheAppHeaders() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Only an intent is recorded on host here; the page is built from it below, so the test
        // runs the real activity with the extras the service sets.
        ComponentRegistry.getComponent(WebViewService.class).gotoWebView(host, "Help", "https://example.org/help");

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), started.getComponent().getClassName());
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, started).setup().get();

        assertEquals("Help", ((TextView) page.findViewById(R.id.mTitleTv)).getText().toString());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.mWebView));
        assertEquals("https://example.org/help", web.getLastLoadedUrl());
        // Only the header names and, for "dw-os", the value are checked; "dw-uid" is required to
        // be present but its value is left unchecked.
        assertEquals("adr", web.getLastAdditionalHttpHeaders().get("dw-os"));
        assertTrue(web.getLastAdditionalHttpHeaders().containsKey("dw-uid"));
    }
}
