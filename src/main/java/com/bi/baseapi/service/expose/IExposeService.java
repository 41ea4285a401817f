package com.bi.baseapi.service.expose;

import com.bi.baseapi.service.IStatefulService;

/**
 * Export of a draft to a video file; the result and progress arrive as ExposeEvent.
 */
public abstract class IExposeService extends IStatefulService {

    /** Whether a draft is being exported and not finished yet. */
    public abstract boolean isExporting();

    /** Starts exporting draft id of owner; false when no draft has that id. */
    public abstract boolean export(String owner, long id, boolean localExport);

    /** Whether a video is being published (exported or uploaded) now. */
    public abstract boolean isPublishing();
}
