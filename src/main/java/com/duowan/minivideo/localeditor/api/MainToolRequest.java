package com.duowan.minivideo.localeditor.api;

import com.yy.network.http.RequestBinder;

import java.util.Collections;
import java.util.Map;

/**
 * The template home's header: its banners and its category entries (answered as MainToolRsp).
 */
public class MainToolRequest implements RequestBinder {
    @Override
    public String getPath() {
        return "1.0/material/mainTool";
    }

    @Override
    public Map<String, String> getParams() {
        return Collections.emptyMap();
    }
}
