/*
 * Contract for the edit page's draft handling: initDraft loads a draft from an Intent and returns
 * a status code, and the other methods save, restore, delete or expose that draft's state and id.
 */
package com.bi.minivideo.main.camera.edit.draft;

import android.content.Intent;

import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.opt.EditPrivate;

public interface IEditDraftController {

    int initDraft(Intent intent);

    void updateDraft(boolean isNewEdit);

    // 恢复草稿箱的所有视频
    boolean recoverDraft();

    void removeDraft();

    String getVideoSavePath();

    VideoDraftModel getDraftModel();

    EditPrivate getEditPrivate();

    int getDraftFrom();

    long getDraftId();

    void updateForNewDb(long newIdForNoneDbDraft);

    /**
     * 获取视频封面的路径
     *
     * @param id 视频ID
     * @return 该视频ID的路径
     */
    String getVideoCoverPath(long id);
}
