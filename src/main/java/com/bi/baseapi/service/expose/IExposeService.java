package com.bi.baseapi.service.expose;

import com.bi.baseapi.service.IStatefulService;

/**
 * Exports an edited draft to a video file; progress and results arrive as ExposeEvent.
 */
public abstract class IExposeService extends IStatefulService {

    /**
     * True while a video is being exported and has not finished.
     */
    public abstract boolean isExporting();

    /**
     * Starts exporting draft id of owner; false when there is no such draft.
     */
    public abstract boolean export(String owner, long id, boolean localExport);
}
