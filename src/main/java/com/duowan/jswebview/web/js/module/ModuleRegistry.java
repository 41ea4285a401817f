package com.duowan.jswebview.web.js.module;

import com.duowan.jswebview.json.JsonUtil;
import com.duowan.jswebview.web.model.ResultData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "common" module of every page: the methods other parts of the app register for the pages (by the
 * handler's method name), run on the page's call.
 */
public final class ModuleRegistry implements JsModule {

    private static final ModuleRegistry INSTANCE = new ModuleRegistry();
    private final Map<String, MethodHandler> handlers = new ConcurrentHashMap<>();

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    public void register(MethodHandler handler) {
        handlers.put(handler.methodName(), handler);
    }

    public void unregister(String methodName) {
        handlers.remove(methodName);
    }

    @Override
    public String moduleName() {
        return "common";
    }

    @Override
    public String invoke(String method, String param, JsCallback callback) {
        MethodHandler handler = method == null ? null : handlers.get(method);
        if (handler == null) {
            return JsonUtil.toJson(new ResultData(-1));
        }
        return handler.invoke(param, callback, null);
    }

    @Override
    public void release() {
        // shared by every page: its handlers stay registered
    }
}
