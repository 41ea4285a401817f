package com.dralavo.davinci.editor.layers.listener

import com.dralavo.davinci.editor.layers.Layer
import com.dralavo.davinci.editor.layers.TextLayer

/**
 *
 * 接口, 实现对layers的编辑及相关的回调处理
 *
 */
interface LayerMangerCallback {

    /**
     * 选中了此layer
     */
    fun onLayerSelected(prevLayer: Layer?, nowLayer: Layer?)

    /**
     * 浮出编辑控件
     */
    fun onEditText(layerText: TextLayer)

    /**
     * 刷新
     */
    fun redraw()

    /**
     * 撤销按钮状态
     */
    fun onLayerUndoChanged(undo : Boolean)

    /**
     * 重做按钮状态
     */
    fun onLayerRedoChanged(targetLayer:Layer, hasRedo : Boolean)
}
