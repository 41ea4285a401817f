/*
 * Contract for draft handling on the recording screen: initDraft picks or creates the draft that
 * the other methods then save, restore or remove.
 */
package com.bi.minivideo.main.camera.record.draft;

/**
 * 录制Draft接口
 */
public interface IRecordDraft {

    /**
     * return status:
     * 0 - draft invalid.
     * 1 - from draft.
     * 2 - create new draft.
     */
    int initDraft(long draftId, String saveVideoPath);

    void updateDraft();

    boolean recoverDraft();

    void removeDraft();

    void updateRecordStatus(int status);

    boolean isFromDraft();

    void updateForNewDb(long draftId);

    String getSaveVideoPath(long draftId);

    void resetDraft(String saveVideoPath);
}
