package com.duowan.jswebview.web.js.module;

import com.duowan.jswebview.json.JsonUtil;
import com.duowan.jswebview.web.model.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "callback" module: a page keeps values with its screen (putCache, getCache, removeCache, each with "key" and
 * "value") and registers a callback for a screen event ("registerCallback" with "eventId"; no callback drops it).
 */
public class CallbackModule implements JsModule {

    /** What the screen keeps for its page. */
    public interface CallbackHandler {
        void removeCache(String key);

        void putCache(String key, String param);

        String getCache(String key);

        void registerCallback(String eventId, JsCallback callback);
    }

    private CallbackHandler handler;

    public CallbackModule(CallbackHandler handler) {
        this.handler = handler;
    }

    @Override
    public String moduleName() {
        return "callback";
    }

    @Override
    public String invoke(String method, String param, JsCallback callback) {
        ResultData result = new ResultData();
        if (handler == null) {
            return JsonUtil.toJson(new ResultData(-1));
        }
        JSONObject args;
        try {
            args = new JSONObject(param == null || param.isEmpty() ? "{}" : param);
        } catch (JSONException e) {
            return JsonUtil.toJson(new ResultData(-1));
        }
        String key = args.optString("key");
        if ("putCache".equals(method)) {
            handler.putCache(key, args.optString("value"));
        } else if ("getCache".equals(method)) {
            String value = handler.getCache(key);
            result.data = value == null ? "" : value;
        } else if ("removeCache".equals(method)) {
            handler.removeCache(key);
        } else if ("registerCallback".equals(method)) {
            handler.registerCallback(args.optString("eventId"), callback);
        } else {
            result.code = -1;
        }
        return JsonUtil.toJson(result);
    }

    @Override
    public void release() {
        handler = null;
    }
}
