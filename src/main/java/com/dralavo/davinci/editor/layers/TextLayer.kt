/*
 * Draws a text label inside a filled box whose centre is kept at (rotation, scale), and lets the
 * user drag, pinch-resize or edge-drag the box while the text size is refitted to the new box. The
 * box lives in the shared bounds rect: updateLayout sizes it around the wrapped text, onMove
 * scales or stretches it, and getBounds and drawLayer re-centre it before use. onTouch first
 * decides whether to claim an event, then onMove follows the gesture, and ACTION_UP fires a
 * control action only when press and release land on the same handle. copy makes an offset
 * duplicate that shares the listener.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import com.dralavo.davinci.util.GestureMath
import com.dralavo.davinci.editor.layers.listener.OnLayerOperateListener

class TextLayer(context: Context) : ControlledLayer(context) {

    //按下时手指x坐标
    private var touchStartX: Float = 0.toFloat()
    //按下时手指y坐标
    private var touchStartY: Float = 0.toFloat()
    //缩放基准倍数
    private var baseScale: Float = 0.toFloat()
    //手动缩放操作记录下的手指初始距离
    private var startSpread: Float = 0.toFloat()
    //缩放操作记录下来的当前手指距离
    private var currentSpread: Float = 0.toFloat()
    //拖拽缩放(标尺)初始宽度,高度
    private var startWidth: Float = 0.toFloat()
    private var startHeight: Float = 0.toFloat()
    //双指缩放时的最小宽度,高度
    private var minWidth: Float = 0.toFloat()
    private var minHeight: Float = 0.toFloat()
    //文字起始xy坐标
    private var startPosX: Float = 0.toFloat()
    private var startPosY: Float = 0.toFloat()

    /**
     * Inner padding between the box edge and the text, 10 × density on each side; it is also part
     * of the minimum box size.
     */
    private val paddingLeft: Float
    private val paddingRight: Float
    private val paddingTop: Float
    private val paddingBottom: Float
    /**
     * Handle size is used only in box-size limits: it is added to the padding for the initial box
     * and for the pinch and drag minimums.
     */
    private val handleWidth: Float
    private val handleHeight: Float
    /**
     * Largest size tried by updateTextSize, in units that are multiplied by density.
     */
    private val maxTextSize: Int
    /**
     * The box in view coordinates, drawn, hit-tested and returned by getBounds as this same
     * object, so its position and size are the layer's geometry.
     */
    private val bounds: RectF
    /**
     * Captured once from the initial square, so getBitmapWidth and getBitmapHeight keep that size
     * after the box is resized.
     */
    private val boundsWidth: Int
    private val boundsHeight: Int

    //拖拽缩放(标尺)时右边,下边的最小坐标
    private var mX: Float = 0.toFloat()
    private var mY: Float = 0.toFloat()
    private var dragMode: Int = 0

    //是否被按下
    private var pressed: Boolean = false

    /**
     * Box fill colour; it stays 0, which as an ARGB int is fully transparent, until setColor is
     * called.
     */
    private var color: Int = 0

    private var text: String? = null

    private var textColor: Int = 0
    /**
     * Set only in init and in copy; updateTextSize changes textPaint's size directly and never
     * updates this field.
     */
    private var textSize: Float = 0F

    private val boxPaint: Paint
    private val textPaint: TextPaint
    /**
     * Built lazily by drawLayer, rebuilt by setText and replaced by updateTextSize; drawLayer
     * centres it in the box.
     */
    private var textLayout: StaticLayout? = null

    init {

        paddingLeft = 10 * density
        paddingRight = 10 * density
        paddingTop = 10 * density
        paddingBottom = 10 * density

        handleWidth = 20 * density
        handleHeight = 20 * density

        maxTextSize = 50

        // The box starts as a square of 10 + 20 + 10 = 40 × density on each axis, for example
        // 80×80 px at density 2.
        bounds = RectF(0f, 0f, paddingLeft + handleWidth + paddingRight, paddingTop + handleHeight + paddingBottom)
        boundsWidth = bounds.width().toInt()
        boundsHeight = bounds.height().toInt()

        this.textColor = 0xFFFF0000.toInt()
        textSize = 20 * density

        boxPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        boxPaint.color = color
        boxPaint.style = Paint.Style.FILL

        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = this.textColor
        textPaint.textSize = textSize
    }

    override fun getBitmapWidth(): Int {
        return boundsWidth
    }

    override fun getBitmapHeight(): Int {
        return boundsHeight
    }

    override fun duplicate(): Layer {
        return copy()
    }

    fun getBgColor(): Int {
        return color
    }

    fun setColor(vColor: Int) {
        color = vColor
        boxPaint.color = vColor
    }

    fun getTextColor(): Int {
        return textColor
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        textPaint.color = textColor
    }

    fun getText(): String? {
        return text
    }

    override fun getBounds(): RectF {

        // Moves the box so its centre is at (rotation, scale) without changing its size. Callers
        // get the internal RectF, so any edit they make to it changes the layer.
        bounds.offsetTo(rotation - bounds.width()/2, scale - bounds.height()/2)
        return bounds
    }

    override fun onControlAction(action: Int) {

        when (action) {
            // Codes other than these three are ignored, and nothing happens when no listener is
            // set.
            1 -> operateListener?.onDeleteBtnClicked(this)
            4 -> operateListener?.onCopyBtnClicked(this)
            32 -> operateListener?.onEditText(this)
        }
    }

    //绘制layer
    override fun drawLayer(canvas: Canvas) {

        // The first draw builds the layout, which also resets bounds around the text.
        if (textLayout == null) {
            updateLayout()
        }
        canvas.drawRect(bounds, boxPaint)
        if (text != null) {
            canvas.save()
            // Shifts the canvas so the layout is centred in the box. The halves use integer
            // division, so a 41 px wide layout shifts by 20.
            canvas.translate(bounds.centerX() - ((textLayout?.width)?: 0) / 2, bounds.centerY() - ((textLayout?.height)?: 0)/2)
            textLayout?.draw(canvas)
            canvas.restore()
        }
        if (isSelected) {
            //绘制选中状态
            super.draw(canvas, getBounds())
        }
    }

    private fun updateLayout() {
        val text = this.text ?: ""
        // Caps the wrap width at 200 × density. At density 2, a line measuring 500 px wraps at 400
        // px, which gives a box 440 px wide after padding.
        val textWidth = Math.min(textPaint.measureText(text), 200 * density)
        val layout = StaticLayout(this.text ?: "", textPaint, textWidth.toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
        // The box takes the text size plus padding, discarding any pinch or drag size, and is then
        // re-centred on (rotation, scale).
        bounds.set(0f, 0f, paddingLeft + layout.width + paddingRight, paddingTop + layout.height + paddingBottom)
        bounds.offsetTo(rotation - bounds.width()/2, scale - bounds.height()/2)
        this.textLayout = layout
    }

    fun setText(text: String) {
        this.text = text
        updateLayout()
    }

    override fun onTouch(event: MotionEvent): Boolean {

        val loc = floatArrayOf(event.x, event.y)
        // A touch inside the box is claimed without hit-testing the handles.
        if (getBounds().contains(loc[0], loc[1])) {
            return true
        }

        val action = hitTestHandle(loc[0], loc[1])

        val handled = action != 0

        // A miss clears pressed, so the next ACTION_DOWN is treated as a first selection and
        // starts no handle action.
        if (!handled) {
            pressed = false
        }

        return handled
    }

    override fun onMove(event: MotionEvent, finalScale: Float, finalRotation: Float) {

        when (event.actionMasked) {

            MotionEvent.ACTION_DOWN -> {

                startPosX = rotation
                startPosY = scale
                touchStartX = event.x
                touchStartY = event.y
                baseScale = 1.0f
                // The handle is recorded only if the layer was already pressed, so the tap that
                // selects the layer cannot also trigger a control.
                dragMode = if (pressed) hitTestHandle(event.x, event.y) else 0
                //未选中过,第一次选中
                pressed = true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Takes a snapshot for the pinch: initial finger spacing, box centre, box size and
                // finger midpoint, which ACTION_MOVE measures against.
                if (event.pointerCount == 2) {
                    startSpread = GestureMath.instance.spacing(event)
                    startPosX = rotation
                    startPosY = scale
                    startWidth = bounds.width()
                    startHeight = bounds.height()
                    touchStartX = (event.getX(0) + event.getX(1)) / 2
                    touchStartY = (event.getY(0) + event.getY(1)) / 2
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                //抬起一根手指后,以剩下的手指为基准
                if (event.pointerCount <= 2) {

                    // When two fingers become one, the remaining pointer is the other index;
                    // lifting index 0 leaves index 1. Re-basing on that pointer keeps the next
                    // single-finger move from jumping.
                    val newPointerIndex = if (event.actionIndex == 1) 0 else 1
                    startPosX = rotation
                    startPosY = scale
                    touchStartX = event.getX(newPointerIndex)
                    touchStartY = event.getY(newPointerIndex)
                    baseScale = 1.0f
                    // startSpread becomes the distance from the box centre to the remaining
                    // finger.
                    startSpread = GestureMath.instance.distance(rotation, scale, event.getX(newPointerIndex), event.getY(newPointerIndex))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // A dragMode of 16 switches the move into edge-dragging; any other value moves the
                // box.
                if (dragMode != 16) {
                    //单指仅移动,多指同时移动并缩放
                    if (event.pointerCount <= 1) {

                        rotation = startPosX + (event.x - touchStartX)
                        scale = startPosY + (event.y - touchStartY)
                    } else {

                        // The box centre follows the midpoint of the first two fingers, measured
                        // against the snapshot midpoint.
                        rotation = startPosX + (event.getX(0) / 2 + event.getX(1) / 2 - touchStartX)
                        scale = startPosY + (event.getY(0) / 2 + event.getY(1) / 2 - touchStartY)

                        currentSpread = GestureMath.instance.spacing(event)

                        // This local shadows the scale property, which is why this.scale is used
                        // below. For example, a spacing change from 200 to 300 gives 1.5, which
                        // turns a 120×80 box into 180×120.
                        val scale = currentSpread / startSpread * baseScale
                        minWidth = paddingLeft + paddingRight+handleWidth
                        minHeight = paddingTop + paddingBottom+handleHeight
                        // The resize is skipped, keeping the previous size, unless both sides
                        // exceed padding plus handle (40 × density); the move above still applies.
                        if (startWidth * scale > minWidth && startHeight * scale > minHeight) {
                            bounds.set(0f, 0f, startWidth * scale, startHeight * scale)
                            //移动外部矩形
                            bounds.offsetTo(rotation - bounds.width()/2, this.scale - bounds.height()/2)
                        }

                        // The text is refitted to the inner area even when the resize was skipped.
                        updateTextSize()
                    }
                } else {
                    // The right and bottom edges follow the finger only past left or top plus 40 ×
                    // density. The centre is then recomputed from the moved edge.
                    mX = bounds.left + paddingLeft + paddingRight + handleWidth
                    mY = bounds.top + paddingTop + paddingBottom + handleHeight
                    if (event.x > mX) {
                        bounds.right = event.x
                        rotation = bounds.centerX()
                    }
                    if (event.y > mY) {
                        bounds.bottom = event.y
                        scale = bounds.centerY()
                    }
                    updateTextSize()
                }
            }
            MotionEvent.ACTION_UP -> {

                //在同一按钮上按下并松开
                if(dragMode!= 0 && dragMode == hitTestHandle(event.x, event.y)){
                    performAction(dragMode)
                }

            }
        }
    }

    private fun updateTextSize() {

        // Without text, nothing is refitted and the current layout stays.
        val text = this.text ?: return

        val measureWidth  = bounds.width() - paddingLeft - paddingRight
        val measureHeight = bounds.height() - paddingTop - paddingBottom
        // Tries sizes from maxTextSize downward in steps of 1, wrapping to the inner width; the
        // first layout shorter than the inner height wins. At density 2 the first try is 100 px.
        for (i:Int in maxTextSize downTo 0 step 1) {
            textPaint.textSize = i * density
            val layout = StaticLayout(this.text ?: "", textPaint, measureWidth.toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)
            if (layout.height < measureHeight) {
                textLayout = layout
                break
            }
        }
    }

    /**
     * Builds a duplicate offset by 3 × density on both axes, with the same colours, box size, text
     * size and listener.
     */
    fun copy(): TextLayer {
        val layer = TextLayer(context)
        layer.setBitmap(getBitmap())
        // Assigned directly rather than through setText, so the copied bounds below are kept
        // instead of refitted.
        layer.text = text
        layer.setTextColor(textColor)
        layer.textSize = textSize
        layer.setColor(color)
        layer.rotation = rotation + 3 * density
        layer.scale = scale + 3 * density
        layer.bounds.set(bounds)
        layer.bounds.offset(3 * density, 3 * density)
        // The size is copied from the paint because updateTextSize changes it there, not in
        // textSize.
        layer.textPaint.textSize = textPaint.textSize
        // The layout is rebuilt on the copy's own paint at the same width, so the copy's layout
        // draws with the copy's paint.
        layer.textLayout = textLayout?.let { StaticLayout(text ?: "", layer.textPaint, it.width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false) }
        layer.operateListener = operateListener
        return layer
    }

    override fun getControlFlags(): Int {
        return 53
    }



}
