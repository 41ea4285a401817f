/*
 * Hosts a stack of editable layers on top of an image view, with a LayerManager doing the layer
 * work. Most public methods forward to the manager and then call invalidate so the change appears
 * on the next frame. Drawing is clipped to clipRect, the centred area the background bitmap fills
 * when fitted into the view, or the whole view when there is no background. fitClipRect keeps
 * clipRect in step whenever the view size or the bitmap layers change. Touches go to the manager,
 * and its LayerMangerCallback events are passed on to the host's DavinciCallback.
 */
package com.dralavo.davinci.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import com.dralavo.davinci.editor.layers.BitmapLayer
import com.dralavo.davinci.editor.layers.ImageLayer
import com.dralavo.davinci.editor.layers.DimmedBitmapLayer
import com.dralavo.davinci.editor.layers.Layer
import com.dralavo.davinci.editor.layers.LayerManager
import com.dralavo.davinci.editor.layers.TextLayer
import com.dralavo.davinci.editor.layers.listener.LayerMangerCallback

import java.io.FileNotFoundException
import java.io.FileOutputStream

import kotlin.math.max

/**
 * 多图层 编辑器实现类
 */
class DavinciView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FitSizeImageView(context, attrs, defStyle), LayerMangerCallback {

    private var saveCount = 0
    /**
     * The manager is created on first access, with this view as its callback, so the view's
     * Context is ready by the time it is built.
     */
    private val layerManagerLazy = lazy { LayerManager(context, this) }
    private val layerManager by layerManagerLazy
    private var callback: DavinciCallback? = null
    /**
     * Area of the view that is shown and saved. It is reused, not reallocated, and fitClipRect
     * rewrites it.
     */
    private val clipRect = Rect()

    init {
        scaleType = ImageView.ScaleType.MATRIX
        isClickable = true
    }

    fun setDavinciCallback(callback: DavinciCallback?) {
        this.callback = callback
    }

    fun addLayer(layer: Layer) {
        layerManager.addLayer(layer)
        layerManager.recordOperation(layer, 0)
        invalidate()
    }

    fun addLayerAt(layer: Layer, x: Int, y: Int) {
        layerManager.addLayerAt(layer, x, y)
        layerManager.recordOperation(layer, 0)
        invalidate()
    }

    fun addLayerAtCenter(layer: Layer) {
        addLayerAt(layer, (getX() + width / 2).toInt(), (y + height / 2).toInt())
    }

    fun updateImageBgLayer(imageLayer: BitmapLayer?, needUndo: Boolean) {
        layerManager.setImageBgLayer(imageLayer, needUndo)
        // A new background can have a different bitmap size, so the clip area is recomputed before
        // the redraw.
        fitClipRect()
        invalidate()
    }

    fun setImageBgLayer(imageLayer: BitmapLayer?) {
        updateImageBgLayer(imageLayer, false)
    }

    fun updateImageMaskLayer(imageLayer: DimmedBitmapLayer?, needUndo: Boolean) {
        layerManager.setImageMaskLayer(imageLayer, needUndo)
        invalidate()
    }

    fun setImageMaskLayer(imageLayer: DimmedBitmapLayer?) {
        updateImageMaskLayer(imageLayer, false)
    }

    /**
     * Both image layers are cleared through the plain setters, so needUndo is false for each.
     */
    fun clearLayers() {
        layerManager.refreshBackgroundLayers()
        setImageBgLayer(null)
        setImageMaskLayer(null)
    }

    fun setSegmentLayer(imageLayer: ImageLayer?) {
        layerManager.addImageLayer(imageLayer)
        invalidate()
    }

    fun setSelectedLayer(layer: Layer?) {
        layerManager.selectLayer(layer)
        invalidate()
    }

    fun undo() {
        layerManager.undo()
    }

    fun redo() {
        layerManager.redo()
    }

    fun getSelectedLayer(): Layer? {
        return layerManager.findUnlockedLayer()
    }

    val isUndoEnable: Boolean
        get() = layerManager.hasImageLayer()

    fun getImageBgLayer(): BitmapLayer? {
        return layerManager.getImageBgLayer()
    }

    fun getImageMaskLayer(): DimmedBitmapLayer? {
        return layerManager.getImageMaskLayer()
    }

    val layerSize: Int
        get() = layerManager.countTextLayers()

    val isTextLayerSelected: Boolean
        get() = layerManager.findUnlockedLayer() is TextLayer

    fun setSelectedTextColor(color: Int) {
        val layer = layerManager.findUnlockedLayer()
        if (layer is TextLayer) {
            layer.setTextColor(color)
            invalidate()
        }
    }

    fun setSelectedTextSize(textSize: Int) {
        val layer = layerManager.findUnlockedLayer()
        if (layer is TextLayer) {
            layer.setColor(textSize)
            invalidate()
        }
    }

    fun setSelectedText(text: String) {
        val layer = layerManager.findUnlockedLayer()
        if (layer is TextLayer) {
            layer.setText(text)
            invalidate()
        }
    }

    fun getNewLayerLocation(): Point {
        return layerManager.computeGuidePoint()
    }

    fun restoreState(savedInstanceState: Bundle) {
        layerManager.saveLayerStates(savedInstanceState)
    }

    fun saveState(outState: Bundle) {
        layerManager.restoreLayerStates(outState)
    }

    /**
     * 从头画
     */
    @Throws(FileNotFoundException::class)
    fun saveToFile(savePath: String) {
        // Layers are drawn in view coordinates, so the offscreen canvas matches the view's current
        // size.
        val overView = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888)
        val overViewCanvas = Canvas(overView)
        var realImageBitmap: Bitmap? = null
        val imageBgLayer = getImageBgLayer()
        if (imageBgLayer == null) {
            // The transparent backdrop is switched off only for this offscreen draw and switched
            // back on straight after, so on-screen drawing is unchanged.
            layerManager.setTransparentBgVisible(false)
            drawLayers(overViewCanvas)
            layerManager.setTransparentBgVisible(true)
            realImageBitmap = overView
        } else {
            // 裁剪出正确的size
            val w = imageBgLayer.getBitmapWidth()
            val h = imageBgLayer.getBitmapHeight()
            // 图片原始大小
            val dest: Rect?
            dest = Rect(0, 0, w, h)

            // 展示到屏幕的显示大小
            fitClipRect()
            realImageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val realImageBitmapCanvas = Canvas(realImageBitmap)
            drawLayers(overViewCanvas)
            // Scales the fitted area back up to the bitmap's own size. Example: a 2000x1000 bitmap
            // in a 1000x1000 view gives clipRect (0,250,1000,750), which is stretched into
            // 2000x1000.
            realImageBitmapCanvas.drawBitmap(overView, clipRect, dest, null)
        }
        // FileOutputStream throws FileNotFoundException when the path cannot be opened, which is
        // the exception this method declares. use closes the stream after the PNG is written.
        FileOutputStream(savePath).use { fos2 ->
            realImageBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fos2)
        }
        // overView is recycled here only when it is not the result, because realImageBitmap is
        // recycled on the next line and recycling the same bitmap twice is avoided.
        if (realImageBitmap != overView) {
            overView.recycle()
        }
        realImageBitmap.recycle()
        System.gc()
    }

    private fun fitClipRect() {
        val imageBgLayer = getImageBgLayer()
        if (imageBgLayer == null) {
            clipRect.set(0, 0, width, height)
            return
        }
        // Fits the bitmap inside the view using the larger ratio, then centres it. Example:
        // 3000x2000 in 1000x1000 gives scale 3, so 1000x666 at offset (0,167). Before layout,
        // width and height are 0, so scale becomes infinite and the rect shrinks to zero size
        // until onSizeChanged runs.
        val w = imageBgLayer.getBitmapWidth()
        val h = imageBgLayer.getBitmapHeight()
        val scaleW: Float = w.toFloat() / this.width.toFloat()
        val scaleH: Float = h.toFloat() / this.height.toFloat()
        val scale: Float = max(scaleW, scaleH)
        val fittedW: Float = w.toFloat() / scale
        val fittedH: Float = h.toFloat() / scale
        clipRect.set(0, 0, fittedW.toInt(), fittedH.toInt())
        clipRect.offsetTo(
            (((width.toFloat() - fittedW) / 2).toInt()),
            (((height.toFloat() - fittedH) / 2).toInt())
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitClipRect()
        // The clip area is recomputed from the new size first, then the manager gets the new
        // canvas size.
        layerManager.setCanvasSize(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // super.onDraw has already drawn the ImageView's own drawable without clipping. save and
        // restoreToCount stop the clip from affecting later drawing.
        saveCount = canvas.save()
        canvas.clipRect(clipRect)
        drawLayers(canvas)
        canvas.restoreToCount(saveCount)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true for every event keeps the view receiving the rest of each gesture, and
        // the view redraws after each event.
        dispatchTouch(event)
        invalidate()
        return true
    }

    private fun drawLayers(canvas: Canvas) {
        layerManager.drawLayers(canvas)
    }

    private fun dispatchTouch(event: MotionEvent) {
        layerManager.onTouchEvent(event, event.x, event.y)
    }

    override fun redraw() {
        invalidate()
    }

    override fun onLayerSelected(baseLayer: Layer?, newBaseLayer: Layer?) {
        callback?.onLayerSelected(baseLayer, newBaseLayer)
    }

    override fun onEditText(textLayer: TextLayer) {
        callback?.onTextLayerEditBtnClick(textLayer)
    }

    override fun onLayerUndoChanged(canUndo: Boolean) {
        callback?.onLayerUndoChanged(canUndo)
    }

    override fun onLayerRedoChanged(operateLayer: Layer, hasRedo: Boolean) {
        // Only the background and mask bitmap layers affect the fitted area, so the clip area is
        // recomputed just for those.
        if (operateLayer is BitmapLayer
            || operateLayer is DimmedBitmapLayer
        ) {
            fitClipRect()
        }
        callback?.onLayerRedoChanged(hasRedo)
    }

    /**
     * Events the host receives. Each call is skipped while no callback is set.
     */
    interface DavinciCallback {
        fun onLayerSelected(baseLayer: Layer?, newBaseLayer: Layer?)

        fun onTextLayerEditBtnClick(layer: TextLayer)

        fun onLayerRedoChanged(redo: Boolean)

        fun onLayerUndoChanged(undo: Boolean)
    }
}
