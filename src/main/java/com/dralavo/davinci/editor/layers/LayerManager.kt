/*
 * Holds every layer of the editing canvas and decides the order in which they are drawn and
 * touched. Three fixed slots hold the transparent background, the image background and the mask,
 * and a list holds the user's layers. rebuildDrawOrder merges them into drawOrder, which drawing,
 * hit-testing, selection and state handling all walk. A selected user layer is moved to the end of
 * the list so it draws and is hit first. Add and delete steps go onto undo and redo stacks as
 * LayerOpRecord entries, and the callback is told to redraw and refresh its undo and redo state.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import com.dralavo.davinci.util.StatisticsReporter
import com.dralavo.davinci.util.dpToPx
import com.dralavo.davinci.editor.layers.listener.LayerMangerCallback
import com.dralavo.davinci.editor.layers.listener.OnLayerOperateListener

class LayerManager(
    private val context: Context,
    private val callback: LayerMangerCallback
) {

    fun getCallback(): LayerMangerCallback = callback

    /**
     * previousLayer holds the selection from before the last change; onTouchEvent compares it with
     * selectedLayer to tell whether a drag continues on a layer that was already selected.
     */
    private var selectedLayer: Layer? = null
    private var previousLayer: Layer? = null
    private var canvasWidth = 0
    private var canvasHeight = 0

    // index0: 透明背景
    // index1: 背景图片  (BitmapLayer)
    // index2: 蒙层(DimmedBitmapLayer)
    private val fixedLayers = arrayListOf<Layer?>(
        null, null, null
    )

    // 用户添加的图层
    private val layers = ArrayList<Layer>(10)

    // 绘制顺序：fixedLayers[0] + fixedLayers[1] + userLayers + fixedLayers[2]
    private val drawOrder = ArrayList<Layer?>()

    private val undoStack: ArrayList<LayerOpRecord> = ArrayList()
    private val redoStack: ArrayList<LayerOpRecord> = ArrayList()
    private var guidePoint: Point = Point()

    private val operateListener: OnLayerOperateListener = object : OnLayerOperateListener {
        override fun onDeleteBtnClicked(layer: Layer) {
            removeLayer(layer)
            recordOperation(layer, LayerOpRecord.OP_DELETE)
            getCallback().redraw()
        }

        override fun onCopyBtnClicked(layer: Layer) {
            val copyLayer = layer.duplicate()
            addLayer(copyLayer)
            // Selecting the copy moves it to the end of layers, so it shows above the original.
            selectLayer(copyLayer)
            recordOperation(copyLayer, LayerOpRecord.OP_ADD)
            rebuildDrawOrder()
        }

        override fun onEditText(layer: TextLayer) {
            getCallback().onEditText(layer)
        }
    }

    fun addLayer(layer: Layer) {
        layer.operateListener = operateListener

        // A fixed type replaces whatever was in its slot; any other layer is appended only once,
        // so adding one already in the list keeps its position.
        when (layer) {
            is TransparentBgLayer -> {
                fixedLayers[0] = layer
            }
            is BitmapLayer -> {
                fixedLayers[1] = layer
            }
            is DimmedBitmapLayer -> {
                fixedLayers[2] = layer
            }
            else -> {
                if (!layers.contains(layer)) {
                    layers.add(layer)
                }
            }
        }

        rebuildDrawOrder()
    }

    fun addLayerAt(layer: Layer, x: Int, y: Int) {
        layer.rotation = x.toFloat()
        layer.scale = y.toFloat()
        addLayer(layer)
    }

    //删除元素
    fun removeLayer(layer: Layer) {

        // Deleting either the image background or the mask empties both slots, and the two setters
        // then show the transparent background again.
        if (layer is BitmapLayer || layer is DimmedBitmapLayer) {
            setImageBgLayer(null)
            setImageMaskLayer(null)
        } else {
            layers.remove(layer)
        }

        rebuildDrawOrder()

        // Selection is cleared only when the removed layer was the selected one, and listeners are
        // then told.
        if (selectedLayer == layer) {
            previousLayer = selectedLayer
            selectedLayer = null
            onLayerSelectionChanged(selectedLayer, previousLayer)
        }
    }

    fun getImageBgLayer(): BitmapLayer? {
        return fixedLayers[1] as BitmapLayer?
    }

    fun getImageMaskLayer(): DimmedBitmapLayer? {
        return fixedLayers[2] as DimmedBitmapLayer?
    }

    /**
     * Only pushes delete records for the current background and mask and leaves both slots filled.
     * The mask record ends up on top, and undo pairs it with the background record beneath it.
     */
    fun refreshBackgroundLayers() {
        if (getImageBgLayer() != null) {
            recordOperation(getImageBgLayer()!!, LayerOpRecord.OP_DELETE)
        }
        if (getImageMaskLayer() != null) {
            recordOperation(getImageMaskLayer()!!, LayerOpRecord.OP_DELETE)
        }
    }

    /**
     * Called when layer selection changes.
     * Notifies all layers of the new selection,
     * then notifies the callback.
     */
    private fun onLayerSelectionChanged(newLayer: Layer?, previousLayer: Layer?) {
        for (layer in drawOrder) {
            layer?.onOtherLayerChanged(newLayer)
        }
        callback.onLayerSelected(newLayer, previousLayer)
    }

    // 照片背景添加
    fun setImageBgLayer(bgBitmap: BitmapLayer?, layoutToFill: Boolean = false) {
        bgBitmap?.operateListener = operateListener

        //添加bg图片
        fixedLayers[1] = bgBitmap
        // The transparent background is visible only while both the image background slot and the
        // mask slot are empty.
        fixedLayers[0]?.isVisible = fixedLayers[1] == null && fixedLayers[2] == null
        rebuildDrawOrder()
    }

    fun setImageMaskLayer(maskLayer: DimmedBitmapLayer?, layoutToFill: Boolean = false) {
        maskLayer?.operateListener = operateListener

        fixedLayers[2] = maskLayer
        fixedLayers[0]?.isVisible = fixedLayers[1] == null && fixedLayers[2] == null
        rebuildDrawOrder()
    }

    fun addImageLayer(newImageLayer: ImageLayer?) {

        newImageLayer?.let {

            it.operateListener = operateListener

            // When an ImageLayer already exists, each one takes the new bitmap and the new object
            // itself is not inserted into layers.
            if (layers.isNotEmpty() && hasImageLayer()) {
                //如果照片存在则替换图片
                for (layer in layers) {
                    if (layer is ImageLayer) {
                        layer.setBitmap(newImageLayer.getBitmap())
                    }
                }
            } else {
                //如果直接添加图片
                layers.add(it)
            }

            recordOperation(it, LayerOpRecord.OP_ADD)
            rebuildDrawOrder()
        }
    }

    fun setTransparentBgVisible(isVisible: Boolean) {
        fixedLayers[0]?.isVisible = isVisible
    }

    /**
     * Pops the newest record onto redoStack. If it is a background or mask record and the record
     * below is the other kind, both are handled as one step, and the operation comes from the
     * deeper record. Example: after refreshBackgroundLayers the stack ends with delete(bg),
     * delete(mask). Undo pops both, removes any current mask, which also empties the background
     * slot, puts bg back through addLayer and restores the mask through setImageMaskLayer.
     */
    fun undo() {
        if (undoStack.size > 0) {
            var removedOps = undoStack.removeAt(undoStack.size - 1)
            var layer = removedOps.getLayer()
            var secondLayer : Layer? = null

            redoStack.add(removedOps)

            // The mask is on top here, so layer switches to the background and the mask becomes
            // secondLayer.
            if (layer is DimmedBitmapLayer) {
                if (undoStack.size > 0) {
                    if (undoStack[undoStack.size - 1].getLayer() is BitmapLayer) {
                        val removedOps2 = undoStack.removeAt(undoStack.size - 1)
                        removedOps = removedOps2
                        redoStack.add(removedOps2)
                        secondLayer = layer
                        layer = removedOps2.getLayer()
                    }
                }
            } else if (layer is BitmapLayer) {
                if (undoStack.size > 0) {
                    if (undoStack[undoStack.size - 1].getLayer() is DimmedBitmapLayer) {
                        val rop2 = undoStack.removeAt(undoStack.size - 1)
                        removedOps = rop2
                        redoStack.add(rop2)
                        secondLayer = rop2.getLayer()
                    }
                }
            }

            when (removedOps.getOperate()) {
                LayerOpRecord.OP_ADD -> {
                    removeLayer(layer)
                }
                LayerOpRecord.OP_DELETE -> {
                    if (getImageMaskLayer() != null) {
                        removeLayer(getImageMaskLayer()!!)
                    }

                    addLayer(layer)

                    if (secondLayer != null) {
                        setImageMaskLayer(secondLayer as DimmedBitmapLayer)
                    }
                }
            }

            // After any undo, the last user layer, if one exists, becomes selected.
            if (layers.size > 0) {
                selectLayer(layers[layers.size - 1])
            }

            getCallback().redraw()
            getCallback().onLayerRedoChanged(layer, true)
            getCallback().onLayerUndoChanged(undoStack.size > 0)
        }
    }

    /**
     * Mirrors undo. A pair that undo moved here has the background on top, so redo takes the
     * background, finds the mask below it and returns both to undoStack as background then mask,
     * the order they had before the undo.
     */
    fun redo() {
        if (redoStack.size > 0) {
            var redoLayer = redoStack.removeAt(redoStack.size - 1)
            var secondLayer: Layer? = null
            var selectedLayer = redoLayer.getLayer()

            undoStack.add(redoLayer)

            if (selectedLayer is DimmedBitmapLayer) {
                if (redoStack.size > 0) {
                    if (redoStack[redoStack.size - 1].getLayer() is BitmapLayer) {
                        val redoLayer2 = redoStack.removeAt(redoStack.size - 1)
                        redoLayer = redoLayer2
                        undoStack.add(redoLayer2)
                        secondLayer = selectedLayer
                        selectedLayer = redoLayer2.getLayer()
                    }
                }
            } else if (selectedLayer is BitmapLayer) {
                if (redoStack.size > 0) {
                    if (redoStack[redoStack.size - 1].getLayer() is DimmedBitmapLayer) {
                        val redoLayer2 = redoStack.removeAt(redoStack.size - 1)
                        redoLayer = redoLayer2
                        undoStack.add(redoLayer2)
                        secondLayer = redoLayer2.getLayer()
                    }
                }
            }

            when (redoLayer.getOperate()) {
                LayerOpRecord.OP_ADD -> addLayer(selectedLayer)
                LayerOpRecord.OP_DELETE -> {
                    // Removing the background already empties the mask slot as well; removing
                    // secondLayer repeats that clearing.
                    removeLayer(selectedLayer)
                    if (secondLayer != null) {
                        removeLayer(secondLayer)
                    }
                }
            }

            if (layers.size > 0) {
                selectLayer(layers[layers.size - 1])
            }

            rebuildDrawOrder()
            getCallback().redraw()
            getCallback().onLayerRedoChanged(selectedLayer, redoStack.size > 0)
            getCallback().onLayerUndoChanged(true)
        }
    }

    /**
     * Records for the transparent background are dropped, so undo never removes or restores that
     * layer. Any exception while pushing or notifying is printed and swallowed.
     */
    fun recordOperation(layer: Layer, opType: Int) {
        try {
            // 透明背景层不记录undo
            if (layer is TransparentBgLayer) {
                return
            }

            undoStack.add(LayerOpRecord(layer, opType))
            getCallback().onLayerUndoChanged(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hasImageLayer(): Boolean {
        return layers.any { it is ImageLayer }
    }

    fun countTextLayers(): Int {
        return layers.count { it is TextLayer }
    }

    /**
     * Select a layer: update state, draw order, and notify callback.
     */
    fun selectLayer(layer: Layer?) {
        // Sets isSelected on the given layer only; null or a layer not in drawOrder leaves every
        // layer deselected.
        for (drawnLayer in drawOrder) {
            if (drawnLayer != null && layer == drawnLayer) {
                drawnLayer.isSelected = true
            } else {
                drawnLayer?.isSelected = false
            }
        }

        previousLayer = selectedLayer
        selectedLayer = null
        if (layer != null && drawOrder.contains(layer)) {
            selectedLayer = layer
        }

        bringSelectedToFront()
        onLayerSelectionChanged(layer, previousLayer)
    }

    fun findUnlockedLayer(): Layer? {
        for (layer in drawOrder) {
            if (layer?.isSelected == true) {
                return layer
            }
        }
        return null
    }

    /**
     * Moves the shared point 5 dp down and right on each call, and wraps it back to 20% of the
     * canvas once either axis passes 80%. Example: a 1000x2000 canvas starts the point at (500,
     * 1000). If 5 dp is 10 px, the 31st call gives x = 810 > 800, so the point resets to (200,
     * 400).
     */
    fun computeGuidePoint(): Point {
        val y = dpToPx(context, 5f).toInt()
        guidePoint.offset(y, y)

        if (guidePoint.x > canvasWidth * 0.8 || guidePoint.y > canvasHeight * 0.8) {
            guidePoint.x = (canvasWidth * 0.2).toInt()
            guidePoint.y = (canvasHeight * 0.2).toInt()
        }

        return guidePoint
    }

    /**
     * Moving the selected layer to the end of layers makes it draw last among user layers and be
     * hit-tested first; the mask slot still draws above it. The statistics event is sent only when
     * the order actually changes.
     */
    private fun bringSelectedToFront() {
        selectedLayer?.let { vector ->
            if (layers.last() != vector) {
                layers.remove(vector)
                layers.add(vector)
                rebuildDrawOrder()
                StatisticsReporter.instance.onEvent("DavinciLayerUpDownEvent")
            }
        }
    }

    fun drawLayers(canvas: Canvas) {
        for (layer in drawOrder) {
            if (layer != null && layer.isVisible) {
                layer.draw(canvas)
            }
        }
    }

    /**
     * A down event picks the layer and ends there. Later events reach onMove only when the touched
     * layer was already selected before that down, so the first press on a new layer only selects
     * it.
     */
    fun onTouchEvent(event: MotionEvent, x: Float, y: Float) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            handleTouchDown(event, x, y)
            return
        }

        if (previousLayer != null && previousLayer == selectedLayer) {
            selectedLayer?.onMove(event, x, y)
        }

        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            dispatchTouchMove(event)
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            dispatchTouchUp(event)
        }
    }

    private fun handleTouchDown(event: MotionEvent, x: Float, y: Float) {
        var touchedLayer = false
        // Walks from the topmost entry down; the first layer whose onTouch returns true wins, and
        // every layer below it is deselected without being asked.
        for (i in drawOrder.size - 1 downTo 0) {
            if (touchedLayer) {
                drawOrder[i]?.isSelected = false
                continue
            }

            if (drawOrder[i]?.onTouch(event) == true) {
                drawOrder[i]?.isSelected = true
                touchedLayer = true
                previousLayer = selectedLayer
                selectedLayer = drawOrder[i]
            } else {
                drawOrder[i]?.isSelected = false
            }
        }

        if (touchedLayer) {
            bringSelectedToFront()
            onLayerSelectionChanged(selectedLayer, previousLayer)
            selectedLayer?.onMove(event, x, y)
        } else {
            previousLayer = selectedLayer
            selectedLayer = null
            bringSelectedToFront()
            onLayerSelectionChanged(null, previousLayer)
        }
    }

    private fun dispatchTouchMove(event: MotionEvent) {
        for (layer in drawOrder) {
            layer?.onActionDown(event)
        }
    }

    private fun dispatchTouchUp(event: MotionEvent) {
        for (layer in drawOrder) {
            layer?.onActionUp(event)
        }
    }

    fun saveLayerStates(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            for (layer in drawOrder) {
                layer?.restoreState(savedInstanceState)
            }
        }
    }

    fun restoreLayerStates(outState: Bundle?) {
        if (outState != null) {
            for (layer in drawOrder) {
                layer?.saveState(outState)
            }
        }
    }

    /**
     * Recenters the guide point and passes the new size to the three fixed layers; user layers are
     * not resized here.
     */
    fun setCanvasSize(width: Int, height: Int) {
        canvasWidth = width
        canvasHeight = height
        guidePoint.set(width / 2, height / 2)

        (fixedLayers[0] as? TransparentBgLayer)?.setViewSize(width, height)
        (fixedLayers[1] as? BitmapLayer)?.setViewSize(width, height)
        (fixedLayers[2] as? DimmedBitmapLayer)?.setViewSize(width, height)
    }

    /**
     * drawOrder always has layers.size + 3 entries, with null for empty fixed slots, so its
     * indices do not match those of layers. This must run after any change to fixedLayers or
     * layers, or drawing and touch handling use the old order.
     */
    private fun rebuildDrawOrder() {
        drawOrder.clear()
        drawOrder.add(fixedLayers[0])
        drawOrder.add(fixedLayers[1])
        drawOrder.addAll(layers)
        drawOrder.add(fixedLayers[2])
    }
}
