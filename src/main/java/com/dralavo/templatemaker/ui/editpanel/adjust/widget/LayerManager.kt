/*
 * Keeps the layers as a stack, first at the bottom, and tracks one selected layer, using
 * visibility as the mark of selection. On ACTION_DOWN it searches from the top for the first layer
 * whose hitTest passes, shows only that layer and notifies. Later events reach the selected layer
 * only when it was already selected before that press, so the press that selects a layer does not
 * also drag it. Move and up events are also broadcast to every layer.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent

/**
 * 图层管理器
 * 用于管理整个图层事件
 *
 * @property context application context
 * @property callback 回调接口
 */
class LayerManager(
        private val context: Context,
        private val callback: LayerMangerCallback
) {

    /** 监听对象 */
    private var listener: OnLayerChangedListener? = null

    /** 父 view 的宽度 */
    private var viewWidth = 0

    /** 父 view 的高度 */
    private var viewHeight = 0

    /** 选中的图层 */
    private var selectedLayer: Layer? = null

    /** 前一个被选中的图层 */
    private var previousLayer: Layer? = null

    /**
     * 层级集合
     * 第一个为最底层，最后一个为最顶层
     */
    private val layers = arrayListOf<Layer>()

    fun setListener(listener: OnLayerChangedListener?) {
        this.listener = listener
    }

    /**
     * 增加图层
     *
     * @param layer 新增的图层对象
     */
    fun addLayer(layer: Layer) {
        // The listener is copied when a layer is added, so setListener afterwards does not reach
        // layers already added.
        layer.listener = listener
        layers.add(layer)

        layers.indexOf(layer)
    }

    /**
     * 移除图层
     *
     * @param layer 被移除的图层对象
     */
    fun removeLayer(layer: Layer) {
        layers.remove(layer)
        // Removing the selected layer clears the selection and notifies with null.
        if (selectedLayer == layer) {
            previousLayer = selectedLayer
            selectedLayer = null
            notifySelection(selectedLayer, previousLayer)
        }
    }

    fun selectLayer(layer: Layer?) {
        // 必须只能有一个层级
        layers.forEach {
            // Every other layer is hidden, so at most one stays visible.
            if (it != null && layer == it) {
                it.isVisible = true
            } else it?.isVisible = false
        }

        previousLayer = selectedLayer
        selectedLayer = null
        // A null layer, or one not in the list, leaves nothing selected.
        if (layer != null && layers.contains(layer)) {
            selectedLayer = layer
        }

        notifySelection(layer, previousLayer)
    }

    /**
     * After a selection at most one layer is visible, so this returns the selected one; otherwise
     * it returns the lowest visible layer.
     */
    fun findTopVisibleLayer(): Layer? = layers.firstOrNull { it.isVisible }

    /**
     * Each layer hears first, then the callback with the previous layer, then the listener.
     */
    private fun notifySelection(selected: Layer?, previous: Layer?) {
        for (layerItem in layers) {
            layerItem?.onSelectedLayerChanged(selected)
        }
        callback.onLayerSelected(selected, previous)
        listener?.onLayerSelected(selected)
    }

    fun setSize(w: Int, h: Int) {
        viewWidth = w
        viewHeight = h
    }

    fun drawLayers(canvas: Canvas) {
        for (layerItem in layers) {
            if (layerItem != null && layerItem.isVisible) {
                layerItem.draw(canvas)
            }
        }
    }

    private fun dispatchMove(ev: MotionEvent) {
        for (layerItem in layers) {
            layerItem?.onTouchMove(ev)
        }
    }

    private fun dispatchUp(ev: MotionEvent) {
        for (layerItem in layers) {
            layerItem?.onTouchUp(ev)
        }
    }

    /**
     * 触摸事件
     *
     * @param ev 触摸事件
     * @param x 坐标 X
     * @param y 坐标 Y
     */
    fun onTouchEvent(ev: MotionEvent, x: Float, y: Float) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            handleTouchDown(ev, x, y)
        } else {
            // These are equal only when this gesture's press hit the layer that was already
            // selected.
            if (previousLayer != null && previousLayer == selectedLayer) {
                selectedLayer?.onTouch(ev)
            }
            // Move and up events go to all layers, whether selected or not.
            if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
                dispatchMove(ev)
            } else if (ev.actionMasked == MotionEvent.ACTION_UP ||
                    ev.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                dispatchUp(ev)
            }
        }
    }

    /** 当触摸事件是按下事件时 */
    private fun handleTouchDown(ev: MotionEvent, x: Float, y: Float) {
        var triggered = false
        // Searches from the top; once a layer is hit, the layers below are hidden without running
        // hitTest.
        for (i in layers.size - 1 downTo 0) {
            if (triggered) {
                layers[i]?.isVisible = false
            } else {
                if (layers[i] != null && layers[i].hitTest(ev)) {
                    layers[i].isVisible = true
                    triggered = true

                    previousLayer = selectedLayer
                    selectedLayer = layers[i]
                } else {
                    layers[i].isVisible = false
                }
            }
        }

        if (triggered) {
            notifySelection(selectedLayer, previousLayer)
            selectedLayer?.onTouch(ev)
        } else {
            // A press that hits no layer clears the selection.
            previousLayer = selectedLayer
            selectedLayer = null
            notifySelection(selectedLayer, previousLayer)
        }
    }
}
