package com.yy.bi.videoeditor.report;

/** Error-event reporting that the host app hands to the video editor (VESrvMgr.setReportEventSrvClass). */
public interface IVEReportEventSrv {
    void onReportEvent(String id, String key);

    void onReportEvent(String id, String key, int what, String reason);

    void onReportEvent(String id, String key, String reason);
}
