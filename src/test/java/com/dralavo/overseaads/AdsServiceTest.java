/*
 * Checks that an interstitial shown through the AdsService component reports its close to the
 * listener passed to showAds. The test initialises the runtime context, then configures, loads and
 * twice shows the same unit. It then raises a close on a GPAdManager.GPAdListener built only from
 * the unit id. It expects exactly one callback, carrying type, unit id and area.
 */
package com.dralavo.overseaads;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.overseaads.googleplay.GPAdManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsServiceTest {

    @Test
    public void shownInterstitialReportsItsCloseToTheCaller() {
        RuntimeContext.init(RuntimeEnvironment.getApplication());
        final List<String> closed = new ArrayList<>();
        AdServiceListener listener = new AdServiceListener() {
            @Override
            public void onAdOpened(String adType, String adId, String adArea) {
            }

            @Override
            public void onClosed(String adType, String adId, String adArea) {
                // Each close is recorded as type/id/area, so the expected
                // "interstitial/unit-1/default" shows that the area from ShowAdsSource's default
                // is passed through.
                closed.add(adType + "/" + adId + "/" + adArea);
            }
        };
        AdsService service = ComponentRegistry.getComponent(AdsService.class);
        service.initAdsConfiguration("app-id");
        service.loadAds();
        service.showAds("interstitial", "unit-1", ShowAdsSource.Companion.getDefault(), listener);
        // The same unit is shown a second time, so the single-entry assertion below proves one
        // close yields one callback, not one per showAds call.
        service.showAds("interstitial", "unit-1", ShowAdsSource.Companion.getDefault(), listener);

        // The close comes from a new listener that knows only "unit-1", so the test passes only if
        // the caller's listener is reached through that unit id.
        new GPAdManager.GPAdListener("unit-1").onAdClosed();

        assertEquals(1, closed.size());
        assertEquals("interstitial/unit-1/default", closed.get(0));
    }
}
