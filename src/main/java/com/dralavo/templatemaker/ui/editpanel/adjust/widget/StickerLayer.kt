/*
 * Turns touch gestures on a sticker into changes of its outer position, scale and rotation and of
 * its inner content position, scale and rotation. Each event is then reported through
 * listener.onLayerChanged. ACTION_DOWN snapshots the layer's values and picks a touchMode: a
 * handle flag from hitHandle, 8 near the border, or 0. ACTION_MOVE then applies zoom-handle
 * scaling and rotation, a two-finger pan, pinch and rotate, or a one-finger drag, measuring each
 * from the snapshot rather than from the previous event. Pointer up and down events take a new
 * snapshot when the tracked fingers change, so values do not jump. ACTION_UP fires a handle action
 * only when the finger lifts on the handle it went down on.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import com.dralavo.log.TaggedLogger
import com.dralavo.templatemaker.ui.geometry.Geometry
import kotlin.math.abs

open class StickerLayer(context: Context) : DoubleLayer(context) {

    /**
     * Finger position, or two-finger midpoint, at the last snapshot; drags are measured from it.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Base distance for the scale ratio; while it stays zero no scaling happens.
     */
    private var startDistance = 0f
    /**
     * Previous finger point, used for the zoom handle's step-by-step rotation.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Two-pointer angle at the previous move, so each move adds only its own increment.
     */
    private var lastAngle = 0f
    private var currentAngle = 0f
    /**
     * Layer values at the last snapshot; moves add offsets or scale ratios to these.
     */
    private var startX = 0f
    private var startY = 0f
    private var startScale = 0f
    private var startInnerX = 0f
    private var startInnerY = 0f
    private var startInnerScale = 0f
    /**
     * innerRotation at ACTION_DOWN; the zoom branch rotates the inner point by the total change
     * since then.
     */
    private var startRotation = 0f
    /**
     * 16 takes the zoom-handle branch on move; 0, 8 and any other value fall through to the drag
     * branches.
     */
    private var touchMode = 0
    /**
     * Stays true once set, so the first touch on a layer never hits a handle.
     */
    private var hasTouched = false
    /**
     * Inner point as a fraction of layerRect at ACTION_DOWN, used to keep the content at the same
     * spot while the rect is rescaled.
     */
    private var relativeX = 0f
    private var relativeY = 0f

    private val rotateMatrix = Matrix()

    /**
     * Set when a lifted finger was pointer 0 or 1 while others stay down, so the pinch values are
     * captured again on the next move.
     */
    private var pointersShifted = false

    /**
     * Only delete (1) and copy (4) act; other flags, such as 8 or 16 from a gesture that ends on
     * the same handle, do nothing. With a null listener nothing happens.
     */
    override fun onHandleAction(action: Int) {
        when (action) {
            // delete handle
            1 -> {
                listener?.onLayerDeleted(this)
            }
            // copy handle
            4 -> {
                listener?.onLayerClone(this)
            }
        }
    }

    override fun onTouch(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_UP -> {
                // pointerCount still includes the lifting finger, so 2 or fewer means one finger
                // stays down. The snapshot moves onto it so the one-finger drag goes on from
                // there.
                if (event.pointerCount <= 2) {
                    // continue with the finger that stays down
                    val pointerIndex = if (event.actionIndex == 1) 0 else 1
                    startX = x
                    startY = y
                    startScale = scale
                    startInnerX = translateX
                    startInnerY = translateY
                    startInnerScale = innerScale
                    downX = event.getX(pointerIndex)
                    downY = event.getY(pointerIndex)
                    // Distance from the layer centre to the remaining finger.
                    startDistance = Geometry.distance(x, y, event.getX(pointerIndex), event.getY(pointerIndex))
                } else if (event.actionIndex < 2) {
                    // pointers 0 and 1 change once this finger is gone
                    pointersShifted = true
                }
            }
            MotionEvent.ACTION_DOWN -> {
                startX = this.x
                startY = this.y
                startScale = this.scale
                startInnerX = this.translateX
                startInnerY = this.translateY
                startInnerScale = this.innerScale
                startRotation = this.innerRotation
                downX = event.getX()
                downY = event.getY()
                lastX = downX
                lastY = downY
                val tmpRect = layerRect
                // Example: layerRect left 100, width 200 and translateX 150 give 0.25. A near-zero
                // width would divide by zero, so the centre, 0.5, is used instead.
                if (abs(tmpRect.width()) > 1e-5f) {
                    relativeX = (translateX - tmpRect.left) / tmpRect.width()
                } else {
                    relativeX = .5f
                    TaggedLogger.error("StickerLayer", "calc relativeX, but tmpRect.width() = 0")
                }
                if (abs(tmpRect.height()) > 1e-5f) {
                    relativeY = (translateY - tmpRect.top) / tmpRect.height()
                } else {
                    relativeY = .5f
                    TaggedLogger.error("StickerLayer", "calc relativeY, but tmpRect.height() = 0")
                }
                startDistance = Geometry.distance(this.x, this.y, event.getX(), event.getY())
                // The first touch only selects the layer; handle hits count from the next touch
                // on.
                touchMode = if (this.hasTouched) {
                    hitHandle(event.getX(), event.getY())
                } else {
                    0
                }
                // 8 is the translate flag; on move it takes the plain drag branch, the same as 0.
                if (touchMode == 0 && this.isNearBorder(event.getX(), event.getY(), true)) {
                    touchMode = 8
                }
                this.hasTouched = true
            }
            MotionEvent.ACTION_MOVE -> {
                when {
                    // dragging the zoom handle
                    touchMode == 16 -> {
                        // Example: startDistance 100, current distance 150 and startScale 1.2 give
                        // 1.8; innerScale grows by the same ratio.
                        if (abs(startDistance) > 1e-5f) {
                            // 通过按下点与当前点的距离计算比例
                            val distance = Geometry.distance(x, y, event.x, event.y)
                            val newScale = distance / startDistance * startScale
                            // Whether the new scale is accepted or not, the inner point is put
                            // back at its saved fraction of the current layerRect.
                            if (isScaleAllowed(startScale, newScale)) {
                                scale = newScale
                                innerScale = distance / startDistance * startInnerScale
                                val tmpRect = layerRect
                                translateX = tmpRect.left + relativeX * tmpRect.width()
                                translateY = tmpRect.top + relativeY * tmpRect.height()
                            } else {
                                val tmpRect = layerRect
                                translateX = tmpRect.left + relativeX * tmpRect.width()
                                translateY = tmpRect.top + relativeY * tmpRect.height()
                            }
                        } else {
                            TaggedLogger.error("StickerLayer", "calc newScale, but startDistance = 0")
                        }
                        // 计算控制点与中心连线的角度，和上次角度的增量，修改旋转量
                        val deltaAngle = Geometry.rotationDelta(x, y, lastX, lastY, event.x, event.y)
                        rotation = (rotation + deltaAngle) % 360
                        innerRotation = (innerRotation + deltaAngle) % 360
                        lastX = event.x
                        lastY = event.y
                        // translateX and translateY were just reset to their unrotated place, so
                        // rotating by the total change since ACTION_DOWN about the centre (for
                        // example 30 degrees) puts the content where it belongs.
                        rotateMatrix.reset()
                        rotateMatrix.setRotate(innerRotation - startRotation, x, y)
                        val tmp2 = floatArrayOf(translateX, translateY)
                        rotateMatrix.mapPoints(tmp2)
                        translateX = tmp2[0]
                        translateY = tmp2[1]
                    }
                    event.pointerCount >= 2 -> {
                        // A lifted finger changed which fingers are 0 and 1, so this takes a new
                        // snapshot before moving to avoid a jump.
                        if (pointersShifted) {
                            pointersShifted = false
                            startX = x
                            startY = y
                            startScale = scale
                            startInnerX = translateX
                            startInnerY = translateY
                            startInnerScale = innerScale
                            downX = (event.getX(0) + event.getX(1)) / 2
                            downY = (event.getY(0) + event.getY(1)) / 2
                            startDistance = Geometry.pointerDistance(event)
                            lastAngle = Geometry.angle(event)
                        }
                        // getX(0)/2 + getX(1)/2 is the midpoint. With downX 200, a midpoint of 230
                        // and startX 400, x becomes 430.
                        x = startX + (event.getX(0) / 2 + event.getX(1) / 2 - downX)
                        y = startY + (event.getY(0) / 2 + event.getY(1) / 2 - downY)
                        translateX = startInnerX + (event.getX(0) / 2 + event.getX(1) / 2 - downX)
                        translateY = startInnerY + (event.getY(0) / 2 + event.getY(1) / 2 - downY)
                        if (abs(startDistance) > 1e-5f) {
                            // 通过两根手指间的距离计算比例
                            val distance = Geometry.pointerDistance(event)
                            val newScale = distance / startDistance * startScale
                            // When the scale is accepted, the inner point is placed again from
                            // relativeX and relativeY, replacing the panned position set just
                            // above.
                            if (isScaleAllowed(startScale, newScale)) {
                                scale = newScale
                                innerScale = distance / startDistance * startInnerScale
                                val tmpRect = layerRect
                                translateX = tmpRect.left + relativeX * tmpRect.width()
                                translateY = tmpRect.top + relativeY * tmpRect.height()
                            }
                        } else {
                            TaggedLogger.error("StickerLayer", "calc newScale, but startDistance = 0")
                        }
                        currentAngle = Geometry.angle(event)
                        // lastAngle is updated after this, so each move adds only the rotation
                        // since the previous one.
                        val deltaAngle = Geometry.angleDelta(lastAngle, currentAngle)
                        rotation += deltaAngle
                        rotation %= 360
                        innerRotation += deltaAngle
                        innerRotation %= 360
                        lastAngle = currentAngle
                    }
                    else -> {
                        // A one-finger drag moves the outer and inner points by the same offset
                        // from the snapshot.
                        x = startX + (event.x - downX)
                        y = startY + (event.y - downY)
                        translateX = startInnerX + (event.x - downX)
                        translateY = startInnerY + (event.y - downY)
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the second finger starts a pinch snapshot; a third or later finger down
                // changes nothing.
                if (event.pointerCount == 2) {
                    startDistance = Geometry.pointerDistance(event)
                    startX = x
                    startY = y
                    startInnerX = translateX
                    startInnerY = translateY
                    downX = (event.getX(0) + event.getX(1)) / 2
                    downY = (event.getY(0) + event.getY(1)) / 2
                    lastAngle = Geometry.angle(event)
                }
            }
            MotionEvent.ACTION_UP -> {
                // The lift point is tested again, so sliding off the handle before lifting cancels
                // the action.
                if (touchMode != 0 && touchMode == hitHandle(event.x, event.y)) {
                    triggerHandleAction(touchMode)
                }
            }
        }
        // Runs after every event, including types not handled above such as ACTION_CANCEL.
        listener?.onLayerChanged(this)
    }

    // delete, copy and zoom handles
    override val enabledHandles: Int get() = 1 or 4 or 16
}
