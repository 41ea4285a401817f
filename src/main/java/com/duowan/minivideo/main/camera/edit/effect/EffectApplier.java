package com.duowan.minivideo.main.camera.edit.effect;

import com.duowan.minivideo.main.camera.edit.draft.EditSession;

/**
 * What an edit panel works on: the preview's player (effects, audio) and the draft being edited.
 */
public interface EffectApplier {
    AudioEffectManager getEffectApplier();

    EditSession getEffectHelper();
}
