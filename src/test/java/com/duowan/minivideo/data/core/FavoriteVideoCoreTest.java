/*
 * Repeats the app's start in a test: Darts gets the main module's factory, and
 * ShenquInitializer.init registers the cores. The test checks that the favourite-video core is
 * FavoriteVideoCoreImpl. It then calls addMyFavorTinyVideo and catches the ErrorEvent posted on
 * the event bus, since the request cannot go out here. That event must carry the call's context
 * and the sent add request.
 */
package com.duowan.minivideo.data.core;

import android.app.Application;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.shenqu.ShenquInitializer;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.apt.darts.main$$$DartsFactory$$$cae2f2b72cfcc0f548145b8925854a84;
import com.yy.mobile.config.BasicConfig;
import com.yymobile.core.ent.event.ErrorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The deferred start makes the favourite-video core that the main module registers; its
 * requests go out as ent protocol messages, which fail here (no ent channel) with an ErrorEvent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoriteVideoCoreTest {

    @Test
    public void startMakesFavouritesCoreWhoseRequestsTravelAsEntMessages() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        DartsApi.init(new DartsFactory[]{new main$$$DartsFactory$$$cae2f2b72cfcc0f548145b8925854a84()});
        ShenquInitializer.init();
        IFavoriteVideoCore core = ServiceLocator.getCore(IFavoriteVideoCore.class);
        assertTrue(core instanceof FavoriteVideoCoreImpl);

        List<ErrorEvent> errors = new ArrayList<>();
        // The subscription opens just before the call and is disposed right after it. Errors are
        // counted only while addMyFavorTinyVideo runs, so the event must arrive synchronously
        // within the call.
        Disposable d = EventBus.getInstance().observe(ErrorEvent.class, true).subscribe(errors::add);
        // The returned string names this request; the ErrorEvent must carry the same value as its
        // context.
        String context = core.addMyFavorTinyVideo(77L);
        d.dispose();

        assertEquals(1, errors.size());
        assertEquals(context, errors.get(0).getContext());
        // The failed message must be the add request itself, holding resid 77 as passed in.
        FavoriteVideoProtocol.PAddMyFavorTinyVideoReq sent =
                (FavoriteVideoProtocol.PAddMyFavorTinyVideoReq) errors.get(0).getProtocolMessage();
        assertEquals(77L, sent.resid.longValue());
    }
}
