/*
 * Forwards statistics events to the Hiido SDK singleton and tags every report with the current
 * user id from getCurrentUid. The Context-less onEvent overloads log and then delegate to their
 * Context versions, passing the application context from RuntimeContext, though the Context
 * versions never hand that context to the SDK. onResume and onPause pass the context to the SDK as
 * an Activity, and the hiido page hooks do nothing.
 */
package com.ai.fly.base.statistic;

import android.app.Activity;
import android.content.Context;

import com.ai.fly.login.LoginService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.statistics.IStatisticsSvc;
import com.dralavo.log.TaggedLogger;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HiidoStatistics implements IStatisticsSvc {

    @Override
    public void onEvent(String key) {
        TaggedLogger.debug("HiidoStatisticsSvc", "key=" + key);
        // The delegate logs the key again, so each call through this overload writes two debug
        // lines.
        onEvent(RuntimeContext.getContext(), key);
    }

    @Override
    public void onEvent(Context context, String key) {
        TaggedLogger.debug("HiidoStatisticsSvc", "key=" + key);
        HiidoSDK.instance().reportTimesEvent(getCurrentUid(), key);
    }

    @Override
    public void onEvent(String key, String event) {
        TaggedLogger.debug("HiidoStatisticsSvc", "key=" + key + "; event=" + event);
        onEvent(RuntimeContext.getContext(), key, event);
    }

    @Override
    public void onEvent(String key, String event, HashMap<String, String> map) {
        Property property = new Property();

        // A null or empty map skips the copy but still reports, with an empty Property.
        if (map != null && map.size() > 0) {
            TaggedLogger.debug("HiidoStatisticsSvc", "key=" + key);
            // Each map entry becomes one string property; for example {"from":"1"} is sent as
            // property from=1.
            Iterator<HashMap.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                property.putString(entry.getKey(), entry.getValue());
                TaggedLogger.debug("HiidoStatisticsSvc", "key=" + entry.getKey() + "; value=" + entry.getValue());
            }
        }

        HiidoSDK.instance().reportTimesEvent(getCurrentUid(), key, event, property);
    }

    @Override
    public void onEvent(Context context, String key, String event) {
        TaggedLogger.debug("HiidoStatisticsSvc", "key=" + key + "; event=" + event);
        HiidoSDK.instance().reportTimesEvent(getCurrentUid(), key, event);
    }

    @Override
    public void onResume(Context context) {
        TaggedLogger.debug("HiidoStatisticsSvc", "onResume");

        // The cast throws ClassCastException unless the caller passes an Activity, such as an
        // application context.
        HiidoSDK.instance().onResume(getCurrentUid(), (Activity) context);
    }

    @Override
    public void onPause(Context context) {
        TaggedLogger.debug("HiidoStatisticsSvc", "onPause");

        HiidoSDK.instance().onPause((Activity) context, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
    }

    @Override
    public void hiidoOnResume(int resId, String pageName) {
        // do nothing
    }

    @Override
    public void hiidoOnPause(String pageName) {
        // do nothing
    }

    private long getCurrentUid() {
        // Falls back to uid 0 when no LoginService is registered; the lookup runs twice when one
        // is present.
        return ComponentRegistry.getComponent(LoginService.class) != null ? ComponentRegistry.getComponent(LoginService.class).getUid() : 0;
    }
}
