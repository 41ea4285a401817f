/*
 * A custom View that hosts a LayerManager, forwarding layer changes, drawing and touches to it and
 * invalidating after each one so the screen follows.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class TMAdjustView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
): View(context, attrs, defStyle), LayerMangerCallback {

    private var saveCount: Int = 0
    private val editRect: Rect = Rect()

    init {
        isClickable = true
    }

    /**
     * Built on first use, with this view as its callback.
     */
    private val layerManagerLazy: Lazy<LayerManager> = lazy { LayerManager(context, this) }

    private val layerManager
        get() = layerManagerLazy.value

    fun setOnLayerChangedListener(listener: OnLayerChangedListener?) {
        layerManager.setListener(listener)
    }

    fun addLayer(layer: Layer) {
        layerManager.addLayer(layer)
        invalidate()
    }

    fun removeLayer(layer: Layer) {
        layerManager.removeLayer(layer)
        invalidate()
    }

    /**
     * Reading gives the visible layer; writing shows only the given layer.
     */
    var selectedLayer: Layer?
        get() = layerManager.findTopVisibleLayer()
        set(layer) {
            layerManager.selectLayer(layer)
            invalidate()
        }

    fun setEditRect(rect: Rect) {
        editRect.set(rect)
        invalidate()
    }

    override fun redraw() = invalidate()

    override fun onLayerSelected(selected: Layer?, previous: Layer?) {
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetState()
        layerManager.setSize(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        saveCount = canvas.save()
        // Drawing is clipped to editRect, which starts empty, so nothing is drawn until
        // setEditRect gives it an area.
        canvas.clipRect(editRect)
        layerManager.drawLayers(canvas)
        canvas.restoreToCount(saveCount)
    }

    private fun resetState() {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        layerManager.onTouchEvent(event, event.x, event.y)
        invalidate()
        // Returning true keeps the rest of the gesture coming to this view and the manager.
        return true
    }
}
