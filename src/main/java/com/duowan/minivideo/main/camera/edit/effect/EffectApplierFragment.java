/*
 * Edit-screen fragment that answers the EffectApplier lookups from its host EditActivity,
 * returning the activity's preview view and edit session, or null while no activity is attached.
 */
package com.duowan.minivideo.main.camera.edit.effect;

import com.duowan.minivideo.main.camera.edit.EditActivity;
import com.duowan.minivideo.main.camera.edit.draft.EditSession;

public class EffectApplierFragment extends EditFragment implements EffectApplier {

    @Override
    public AudioEffectManager getEffectApplier() {
        EditActivity activity = getEditActivity();
        if (activity == null) return null;
        return activity.getPreviewView();
    }

    @Override
    public EditSession getEffectHelper() {
        EditActivity activity = getEditActivity();
        if (activity == null) return null;
        return activity.getEditSession();
    }
}
