package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.MotionEvent

/**
 * 控制层, 自定义控件或者绘制控件
 *
 * @property context 应用 context
 */
abstract class Layer(private val context: Context) {

    /**
     * Assigned by LayerManager.addLayer from whatever listener it holds at that moment.
     */
    var listener: OnLayerChangedListener? = null

    open var x = 0f
    open var y = 0f
    open var width = 0f
    open var height = 0f
    private var matrix: Matrix = Matrix()
    private var enabled = true
    /**
     * Layers start hidden; LayerManager draws only visible layers and treats visibility as
     * selection.
     */
    open var isVisible = false
    val density = context.resources.displayMetrics.density * 1

    /**
     * 执行绘图操作
     *
     * @param canvas canvas 画布
     */
    fun draw(canvas: Canvas) = onDraw(canvas)

    /**
     * 执行绘图操作
     *
     * @param canvas canvas 画布
     */
    abstract fun onDraw(canvas: Canvas)

    /**
     * 命中测试
     *
     * @param ev 触摸事件
     * @return 是否命中这个控件
     */
    abstract fun hitTest(ev: MotionEvent): Boolean

    /**
     * 选中图层改变
     *
     * @param selected 当前选中的图层
     */
    open fun onSelectedLayerChanged(selected: Layer?) {

    }

    /**
     * 触摸事件发生改变
     *
     * @param ev 触摸事件
     */
    abstract fun onTouch(ev: MotionEvent)

    /**
     * 触摸事件抬起
     *
     * @param event 触摸事件
     */
    open fun onTouchUp(event: MotionEvent) {

    }

    /**
     * 触摸事件移动
     *
     * @param event 触摸事件
     */
    open fun onTouchMove(event: MotionEvent) {

    }
}
