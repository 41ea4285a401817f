package com.yy.bi.videoeditor.report;

import java.util.Map;

/** Used while the host has set no statistics service: events are dropped. */
class NullStatSrv implements IVEStatSrv {
    @Override
    public void onEvent(String id) {
    }

    @Override
    public void onEvent(String id, String value) {
    }

    @Override
    public void onEvent(String id, Map<String, String> params) {
    }
}
