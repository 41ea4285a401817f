package com.duowan.minivideo.localeditor.request;

import com.yy.network.http.RequestBinder;

import java.util.Collections;
import java.util.Map;

/**
 * The download paths of fonts by name, names joined by "|" (answered as GetFontByNameRsp, one entry
 * per name in order).
 */
public class GetFontByNameRequest implements RequestBinder {
    private final String names;

    public GetFontByNameRequest(String names) {
        this.names = names;
    }

    @Override
    public String getPath() {
        return "1.0/material/fontByName";
    }

    @Override
    public Map<String, String> getParams() {
        return Collections.singletonMap("font_name", names);
    }
}
