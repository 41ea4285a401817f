/*
 * Starts an in-app purchase through the registered pay service from a plain activity and checks
 * the hand-off. The recorded intent must target the billing activity with request code 925.
 * Replaying that intent builds the billing activity, and after the main looper is drained it must
 * be finishing with RESULT_CANCELED. Its result intent must carry back the sku and the item id 42.
 */
package com.ai.fly.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ai.fly.pay.inapp.BillingInAppPayActivity;
import com.dralavo.arch.ComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Buying "Pro" goes through Google Play billing, which this host has not: the
 * billing screen is told the purchase failed and hands back RESULT_CANCELED, so nothing is
 * granted.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPayTest {

    @Test
    public void aPurchaseThatTheStoreDoesNotCompleteIsCancelled() {
        Activity material = Robolectric.buildActivity(Activity.class).setup().get();
        // The item id 42 and request code 925 reappear in the assertions, and the other arguments
        // are passed through unchecked.
        ComponentRegistry.getComponent(PayService.class)
                .startInAppPay(material, "vfly_pro_life", "", 42L, 1, 925);

        ShadowActivity.IntentForResult request = shadowOf(material).getNextStartedActivityForResult();
        assertEquals(BillingInAppPayActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(925, request.requestCode);

        ActivityController<BillingInAppPayActivity> pay =
                Robolectric.buildActivity(BillingInAppPayActivity.class, request.intent).setup();
        // Runs the work posted during setup, so the result is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(pay.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay.get()).getResultCode());
        Intent result = shadowOf(pay.get()).getResultIntent();
        assertEquals("vfly_pro_life", result.getStringExtra("sku"));
        // getLongExtra returns the default 0 when item_id is absent, so only the passed-through 42
        // satisfies this check.
        assertEquals(42L, result.getLongExtra("item_id", 0));
    }
}
