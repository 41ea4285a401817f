package com.yy.bi.videoeditor.report;

/** Used while the host has set no report service: events are dropped. */
class NullReportEvent implements IVEReportEventSrv {
    @Override
    public void onReportEvent(String id, String key) {
    }

    @Override
    public void onReportEvent(String id, String key, int what, String reason) {
    }

    @Override
    public void onReportEvent(String id, String key, String reason) {
    }
}
