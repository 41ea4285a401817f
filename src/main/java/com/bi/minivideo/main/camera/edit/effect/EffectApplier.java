package com.bi.minivideo.main.camera.edit.effect;

import com.bi.minivideo.main.camera.edit.draft.EditDraftController;

/**
 * des: Common Params interface for EditActivity.
 */

public interface EffectApplier {

    EffectHolder getEffectHolder();

    /**
     * Returns the concrete controller, so callers reach its extra methods.
     */
    EditDraftController getEditDraftController();
}
