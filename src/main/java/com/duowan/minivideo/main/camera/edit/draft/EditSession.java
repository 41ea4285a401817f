package com.duowan.minivideo.main.camera.edit.draft;

import com.duowan.minivideo.main.camera.record.draft.DraftController;

/**
 * The draft being edited: its id (the record screen's draft id, KEY_DATA_DRAFT_ID) and the
 * recorded video it holds.
 */
public class EditSession {
    private final long draftId;

    public EditSession(long draftId) {
        this.draftId = draftId;
    }

    public long getDraftId() {
        return draftId;
    }

    /** The joined recording of the draft, or null when the draft holds none. */
    public String getVideoPath() {
        return draftId > 0 ? DraftController.getVideo(draftId) : null;
    }
}
