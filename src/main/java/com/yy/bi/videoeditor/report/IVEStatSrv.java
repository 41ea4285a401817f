package com.yy.bi.videoeditor.report;

import java.util.Map;

/** Statistics service that the host app hands to the video editor (VESrvMgr.setStatSrvClass). */
public interface IVEStatSrv {
    void onEvent(String id);

    void onEvent(String id, String value);

    void onEvent(String id, Map<String, String> params);
}
