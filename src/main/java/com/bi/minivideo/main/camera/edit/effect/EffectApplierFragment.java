/*
 * Edit panel that serves EffectApplier from its host EditActivity: the preview holder comes from
 * getPreviewHolder and the draft controller from getDraftManager. Both return null when the
 * fragment has no activity, such as before attach or after detach.
 */
package com.bi.minivideo.main.camera.edit.effect;

import com.bi.minivideo.main.camera.edit.EditActivity;
import com.bi.minivideo.main.camera.edit.draft.EditDraftController;

/**
 * des: 通过宿主 {@link EditActivity} 提供预览对象与草稿控制器的 {@link EditFragment}
 */
public class EffectApplierFragment extends EditFragment implements EffectApplier {
    @Override
    public EffectHolder getEffectHolder() {
        EditActivity editActivity = getEditActivity();
        if (editActivity == null) {
            return null;
        }
        return editActivity.getPreviewHolder();
    }

    @Override
    public EditDraftController getEditDraftController() {
        EditActivity editActivity = getEditActivity();
        if (editActivity == null) {
            return null;
        }
        return editActivity.getDraftManager();
    }
}
