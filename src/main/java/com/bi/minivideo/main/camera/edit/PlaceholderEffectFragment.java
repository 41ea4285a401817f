/*
 * Edit fragment whose handleEvent accepts any event and does nothing.
 */
package com.bi.minivideo.main.camera.edit;

import com.bi.minivideo.main.camera.edit.effect.EditFragment;

public class PlaceholderEffectFragment extends EditFragment {


    public void handleEvent(Object event) {
    }

}
