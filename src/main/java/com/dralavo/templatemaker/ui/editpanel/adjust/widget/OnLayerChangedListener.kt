/*
 * Receives layer events: DoubleLayer reports each touch as onLayerChanged and handle taps as
 * clone, delete or replace, while LayerManager reports selection.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

interface OnLayerChangedListener {

    /**
     * 图层改变
     */
    fun onLayerChanged(layer: Layer)

    /**
     * 克隆图层
     */
    fun onLayerClone(layer: Layer)

    /**
     * 删除图层
     */
    fun onLayerDeleted(layer: Layer)

    /**
     * 替换图层
     */
    fun onLayerReplaced(layer: Layer)

    /**
     * 改变选中图层
     */
    fun onLayerSelected(layer: Layer?)
}
