/*
 * Routes the video editor's statistics events to the shared StatisticsManager instance, passing
 * ids and values through unchanged.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import com.dralavo.commonutil.util.statistics.StatisticsManager;
import com.yy.bi.videoeditor.report.IVEStatSrv;

import java.util.HashMap;
import java.util.Map;

public class VEStatSrvImpl implements IVEStatSrv {

    @Override
    public void onEvent(String id) {
        StatisticsManager.getInstance().onEvent(id);
    }

    @Override
    public void onEvent(String id, String value) {
        StatisticsManager.getInstance().onEvent(id, value);
    }

    @Override
    public void onEvent(String id, Map<String, String> params) {
        // Map parameters are sent under the fixed label "content" as a new HashMap copy of the
        // caller's map.
        StatisticsManager.getInstance().onEvent(id, "content", new HashMap<>(params));
    }
}
