package com.dorvarex.callme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.MmkvPreferences;
import com.dorvarex.callme.initialization.CallmeLibraryInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.athena.auth.api.event.KickOutEvent;
import tv.athena.config.manager.AppConfig;
import tv.athena.core.sly.EventBus2;


/**
 * The start of com.dorvarex.callme as Android runs it: the library initializer (a provider) first, then the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CallmeApplication.class,
        shadows = {ShadowMMKV.class, ShadowObjectBoxNative.Loader.class, ShadowObjectBoxNative.Store.class},
        instrumentedPackages = {"com.tencent.mmkv", "io.objectbox"})
public class CallmeStartTest {

    /** Starts the modules as Android would, through the declared provider. */
    static void startModules() {
        Robolectric.setupContentProvider(CallmeLibraryInitializer.class);
    }

    @Test
    public void moduleStartCopiesTheDokyPaySwitchFromTheConfigCenter() {
        startModules();

        AppConfig.put("show_doky_pay", "1");
        assertTrue(MmkvPreferences.Companion.getInstance().getBoolean("show_doky_pay", false));
        AppConfig.put("show_doky_pay", "0");
        assertFalse(MmkvPreferences.Companion.getInstance().getBoolean("show_doky_pay", true));
    }

    @Test
    public void moduleStartRelaysAKickOutToTheRxBus() {
        startModules();
        List<Object> relayed = new ArrayList<>();
        RxBus.getInstance().toObservable(KickOutEvent.class).subscribe(relayed::add);

        KickOutEvent kickOut = new KickOutEvent(1003, "logged in elsewhere");
        EventBus2.post(kickOut);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(kickOut), relayed);
    }
}
