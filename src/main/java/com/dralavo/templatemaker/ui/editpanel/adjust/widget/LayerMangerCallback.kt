/*
 * Callbacks a LayerManager host implements: selection changes along with the prior layer, and a
 * redraw request.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

interface LayerMangerCallback {

    /**
     * layer 选择改变
     */
    fun onLayerSelected(selected: Layer?, previous: Layer?)

    /**
     * 重绘
     */
    fun redraw()
}
