package com.ai.fly.biz.material;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.startup.StartUpListener;
import com.ai.fly.biz.startup.tasks.AdsInitTask;
import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.utils.MaterialUnlockUtil;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.overseaads.googleplay.GPAdManager;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A template locked behind an ad (bit 256) asks for its ad unit when its edit page opens;
 * the start's AdsInitTask preloads the unit asked for last, so the next open shows the ad, and
 * closing it unlocks the template for the day.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchAdUnlockTest {

    private static final String TEMPLATE = "{\"bi_id\":\"m7\",\"bi_name\":\"Party\",\"bi_cate_type\":\"local_sdk_video\","
            + "\"bi_required\":256,\"bi_required_ext\":{\"type\":\"interstitial\",\"ad_id\":\"unit-7\"}}";

    private final StartUpListener next = new StartUpListener() {
        @Override
        public void onNext(Activity activity) {
        }

        @Override
        public void onComplete() {
        }
    };

    @Test
    public void closingTheAdOfALockedTemplateUnlocksIt() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new AdsInitTask().execute(home, next);

        openEditor(home);
        assertTrue(MaterialUnlockUtil.isWatchAdLocked(new Gson().fromJson(TEMPLATE, MaterialItem.class)));

        // The next start: a new process has no components yet, and its AdsInitTask preloads the unit.
        Field components = ComponentRegistry.class.getDeclaredField("components");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(null)).clear();
        new AdsInitTask().execute(home, next);

        openEditor(home);
        // the ad network's call when the user closes the shown ad
        new GPAdManager.GPAdListener("unit-7").onAdClosed();

        assertFalse(MaterialUnlockUtil.isWatchAdLocked(new Gson().fromJson(TEMPLATE, MaterialItem.class)));
    }

    /** Opens the template's edit page as the home does, with the template as the backend sent it. */
    private static void openEditor(Activity home) {
        MaterialItem item = new Gson().fromJson(TEMPLATE, MaterialItem.class);
        ComponentRegistry.getComponent(MaterialEditService.class).start(home, item);
        Intent started = shadowOf(home).getNextStartedActivity();
        Robolectric.buildActivity(MaterialEditActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
