/*
 * Fulfils the video editor's IVEReportEventSrv contract with three overloads whose bodies are
 * empty, so each call returns at once with no side effect.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import com.yy.bi.videoeditor.report.IVEReportEventSrv;

/**
 * 空实现，不上报任何事件。
 */
public class NoopReportEventSrv implements IVEReportEventSrv {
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
