/*
 * Contract for an object keyed globally that takes resource updates and can be released.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;

public interface IGlobalResource {


    String getGlobalResourceKey();

    void updateGlobalResource(LocalEffectItem localEffectItem, Object resource);

    void release();
}
