package com.duowan.jswebview.business.module;

import com.duowan.jswebview.web.js.module.JsModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge modules the app's other parts provide to every web page (added to each page's bridge when it opens).
 */
public class JsModuleProvider {

    private final List<JsModule> modules = new ArrayList<>();

    public synchronized void register(JsModule module) {
        modules.add(module);
    }

    public synchronized List<JsModule> getAll() {
        return new ArrayList<>(modules);
    }
}
