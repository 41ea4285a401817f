/*
 * Draws a bitmap layer that touch can move, scale, rotate and mirror, and passes copy and delete
 * taps to operateListener. The inherited rotation and scale fields are used as the layer's center
 * x and y, rotation2 as its angle in degrees, and scale2 as its scale factor. getBounds,
 * applyMatrix, drawLayer and the touch code all read them this way. onTouch decides whether the
 * layer takes a gesture, and onMove then updates the transform through the pointer actions, using
 * shared start-of-gesture fields.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import com.dralavo.davinci.util.GestureMath
import com.dralavo.davinci.util.screenWidth
import kotlin.math.abs

open class TransformableLayer(context: Context) : ControlledLayer(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var layerBitmap: Bitmap? = null
    /**
     * Holds the save count from drawLayer so the same restore point is used afterwards.
     */
    private var canvasState = 0
    var scale2 = 1.0f
    var isFlipped = false
    /**
     * Rotation angle in degrees. onMove keeps it within (-360, 360) with % 360.
     */
    var rotation2 = 0f
        get() {
            return field
        }
       set(value) {
           field = value
       }
    /**
     * Reused by onTouch and findHandleAt to rotate touch points by -rotation2 around the center
     * into the unrotated frame.
     */
    private val touchMatrix = Matrix()

    override fun duplicate(): Layer {
        return copy()
    }

    // Bitmap
    override fun getBitmap(): Bitmap? {
        return layerBitmap
    }

    /**
     * This only scales up, when the shorter side is under a quarter of the screen width. Example:
     * a 1080 screen gives 270, so a 100x200 bitmap gets scale2 2.7. Larger bitmaps keep the
     * previous scale2.
     */
    override fun setBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            val quarterScreenWidth = context.screenWidth / 4f
            val minimumSize = if (bitmap.width < bitmap.height) bitmap.width else bitmap.height
            if (minimumSize < quarterScreenWidth) {
                scale2 = quarterScreenWidth / minimumSize
            }
        }
        layerBitmap = bitmap
    }

    // Boundary
    override fun getBounds(): RectF {
        // The scaled size is centered on (rotation, scale). Example: a 200x100 bitmap at scale2 2
        // with center (500,400) gives (300,300)-(700,500). The same RectF is returned on every
        // call.
        bounds[0f, 0f, getBitmapWidth() * scale2] =
            getBitmapHeight() * scale2
        bounds.offsetTo(
            rotation - getBitmapWidth() / 2f * scale2,
            scale - getBitmapHeight() / 2f * scale2
        )
        return bounds
    }

    // Actions
    override fun onControlAction(flag: Int) {
        // Copy and delete are only passed on when a listener is set. Flip toggles the mirror here.
        // Other flags, such as zoom, do nothing.
        when (flag) {
            F_COPY -> if (operateListener != null) {
                operateListener!!.onCopyBtnClicked(this)
            }
            F_DELETE -> if (operateListener != null) {
                operateListener!!.onDeleteBtnClicked(this)
            }
            F_FLIP -> isFlipped = !isFlipped
        }
    }

    override fun drawLayer(canvas: Canvas) {
        // The canvas is rotated around the layer center, so the bitmap and the control frame are
        // both drawn rotated. That is why hit tests must undo the rotation.
        canvasState = canvas.save()

        // 画布旋转
        canvas.rotate(rotation2, rotation, scale)

        val bitmap = getBitmap()
        if (bitmap != null) {
            // 更新矩阵
            applyMatrix()

            // 绘制图片
            canvas.drawBitmap(bitmap, matrix, paint)
        }

        // 绘制控制按钮
        if (isSelected) {
            super.draw(canvas, getBounds())
        }

        // 画布恢复
        canvas.restoreToCount(canvasState)
    }

    /**
     * Translates so the bitmap's center sits on (rotation, scale), then scales around that same
     * point. A negative x scale mirrors the bitmap horizontally about its center.
     */
    private fun applyMatrix() {
        if (getBitmap() != null) {
            // 平移
            matrix
                .setTranslate(
                    rotation - getBitmap()!!.width / 2f,
                    scale - getBitmap()!!.height / 2f
                )
        }

        // 缩放  
        if (isFlipped) { // 翻转
            matrix
                .postScale(
                    -scale2,
                    scale2,
                    rotation,
                    scale
                )
        } else { // 正常
            matrix
                .postScale(
                    scale2,
                    scale2,
                    rotation,
                    scale
                )
        }
    }

    // Touch handling
    private var touchStartX = 0f
    private var touchStartY = 0f
    private var initialDistance = 0f
    private var initialScale = 0f
    private var currentDistance = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var startCenterX = 0f
    private var startCenterY = 0f
    private var prevAngle = 0f
    private var currAngle = 0f
    /**
     * The handle picked on DOWN. UP performs its action only if the same handle is still under the
     * finger.
     */
    private var activeHandle = 0
    /**
     * Becomes true on DOWN and is reset when onTouch misses the layer. Handles are only armed on a
     * DOWN that follows an earlier DOWN without such a miss.
     */
    private var touchStarted = false

    /**
     * The layer takes the event when the unrotated point is on an opaque pixel inside the bounds,
     * or on an enabled handle. Any exception is printed and the event is refused.
     */
    override fun onTouch(e: MotionEvent): Boolean {
        touchMatrix.reset()
        touchMatrix.setRotate(
        -rotation2, rotation, scale
    )
        val b = floatArrayOf(e.x, e.y)
        touchMatrix.mapPoints(b, floatArrayOf(e.x, e.y))
        try {
            if (getBounds().contains(b[0], b[1]) && !isTransparentAt(b[0], b[1])) {
                return true
            } else {
                var hasHandle = hitTestHandle(b[0], b[1]) != ControlledLayer.F_NONE
                if (!hasHandle) touchStarted = false
                return hasHandle
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }
        return false
    }

    /**
     * Converts to bitmap pixels by dividing by scale2, measuring from the right edge when flipped.
     * Example: left 300, scale2 2 and x 340 give localX 20. Negative coordinates count as not
     * transparent.
     */
    private fun isTransparentAt(x: Float, y: Float): Boolean {
        val localX = (if (isFlipped) getBounds().right - x else x - getBounds().left) / scale2
        val localY = (y - getBounds().top) / scale2
        if (localX < 0 || localY < 0) return false
        val bmp = getBitmap() ?: return false
        val pixel = bmp.getPixel(localX.toInt(), localY.toInt())
        return Color.alpha(pixel) == 0 // 完全透明像素不触发
    }

    override fun onMove(e: MotionEvent, x: Float, y: Float) {
        when (e.actionMasked) { // 兼容多点触控
            MotionEvent.ACTION_DOWN -> {
                // 开始触摸
                startCenterX = rotation
                startCenterY = scale
                initialScale = scale2
                touchStartX = e.x
                touchStartY = e.y
                lastX = touchStartX
                lastY = touchStartY
                // The distance from the layer center to the finger is the baseline for the zoom
                // handle's scale ratio.
                initialDistance = GestureMath.instance.distance(rotation, scale, e.x, e.y)
                activeHandle =
                    if (touchStarted) findHandleAt(e.x, e.y) else ControlledLayer.F_NONE
                touchStarted = true
            }

            MotionEvent.ACTION_POINTER_DOWN -> { // 第二个手指按下
                // Sets baselines for the two-finger midpoint, spacing and angle. initialScale
                // keeps the value taken on DOWN.
                if (e.pointerCount == 2) {
                    // 记录初始状态
                    initialDistance = GestureMath.instance.spacing(e)
                    startCenterX = rotation
                    startCenterY = scale
                    touchStartX = (e.getX(0) + e.getX(1)) / 2
                    touchStartY = (e.getY(0) + e.getY(1)) / 2
                    prevAngle = GestureMath.instance.angle(e)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Dragging the zoom handle scales by the change in distance to the center:
                // baseline 100 and current 150 with initialScale 1 give 1.5, if isScaleValid
                // allows it. It also rotates by the angle swept between the last and current
                // point.
                if ((activeHandle == ControlledLayer.F_ZOOM)) { // Resizing
                    // Skips scaling when the baseline is near zero, which avoids dividing by it.
                    if (abs(initialDistance) > 0.00001f) {
                        currentDistance = GestureMath.instance.distance(rotation, scale, e.x, e.y)
                        val newScale = initialScale * (currentDistance / initialDistance)
                        if (isScaleValid(initialScale, newScale)) {
                            scale2 = newScale
                        }
                    }
                    // 旋转逻辑
                    val angleDelta: Float =
                        GestureMath.instance.rotationDelta(rotation, scale, lastX, lastY, e.x, e.y)
                    rotation2 = (rotation2 + angleDelta) % 360f
                    lastX = e.x
                    lastY = e.y
                } else {
                    // 处理多点触控
                    if (e.pointerCount <= 1) { // 单点拖动
                        // The center follows the finger's total displacement: start 500, down at
                        // 100 and now 130 gives 530.
                        rotation =
                            (startCenterX + (e.x - touchStartX))
                        scale = (startCenterY + (e.y - touchStartY))
                    } else { // 多点操作
                        // 1. 计算位移
                        rotation =
                            (startCenterX + (e.getX(0) / 2 + e.getX(1) / 2 - touchStartX))
                        scale =
                            (startCenterY + (e.getY(0) / 2 + e.getY(1) / 2 - touchStartY))

                        if (abs(initialDistance) > 0.00001f) {
                            currentDistance = GestureMath.instance.spacing(e)
                            val newScale =
                                initialScale * (currentDistance / initialDistance)
                            if (isScaleValid(initialScale, newScale)) {
                                scale2 = newScale
                            }
                        }
                        currAngle = GestureMath.instance.angle(e)
                        rotation2 += GestureMath.instance.angleDelta(
                            prevAngle,
                            currAngle
                        )
                        rotation2 %= 360f
                        prevAngle = currAngle

                    }
                }
            }

            MotionEvent.ACTION_POINTER_UP -> { // 手指抬起
                // The count still includes the lifting finger, so at most 2 means one finger stays
                // down. The code rebases the drag and zoom baselines on that finger (actionIndex2
                // picks the other of the first two pointers), so the layer does not jump.
                if (e.pointerCount <= 2) {
                    val actionIndex = e.actionIndex
                    val actionIndex2 = if (actionIndex == 1) 0 else 1
                    // 恢复只被缩放和旋转的状态
                    startCenterX = rotation
                    startCenterY = scale
                    touchStartX = e.getX(actionIndex2)
                    touchStartY = e.getY(actionIndex2)
                    initialScale = scale2
                    initialDistance = GestureMath.instance.distance(
                        rotation,
                        scale, e.getX(actionIndex2),
                        e.getY(actionIndex2)
                    )
                }
            }

            MotionEvent.ACTION_UP -> {
                // 处理单击事件 
                if (activeHandle != ControlledLayer.F_NONE &&
                    activeHandle == findHandleAt(e.x, e.y)
                ) {
                    performAction(activeHandle)
                }
                Log.i(
                    "AfterMove",
                    "${this::class.java.simpleName} x=$rotation,y=$scale,scale=$scale2,rotation=$rotation2"
                )
            }
        }
    }

    /**
     * Undoes the rotation exactly as onTouch does, because the handles are drawn on the rotated
     * canvas.
     */
    private fun findHandleAt(x: Float, y: Float): Int {
        touchMatrix.reset()
        touchMatrix.setRotate(
            -rotation2, rotation, scale
        )
        val b = floatArrayOf(x, y)
        touchMatrix.mapPoints(b, floatArrayOf(x, y))
        return hitTestHandle(b[0], b[1])
    }

    /**
     * The copy shares the same Bitmap object and is shifted 5dp on both center axes so it stays
     * visible beside the original. The copied scale2 replaces whatever setBitmap computed.
     */
    open fun copy(): TransformableLayer {
        val layer = TransformableLayer(context)
        layer.setBitmap(getBitmap())
        layer.scale2 = scale2
        layer.isFlipped = isFlipped
        layer.rotation = rotation + 5 * density
        layer.scale = scale + 5 * density
        layer.rotation2 = rotation2
        layer.operateListener = operateListener
        return layer
    }
}
