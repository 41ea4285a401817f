/*
 * Lets the user move, scale and rotate a framed layer and, separately, the content inside it. The
 * frame is held as a centre (x, y), an unscaled width and height, scale and rotation; the content
 * is held as a point (translateX, translateY) with its own innerScale and innerRotation.
 * ACTION_DOWN copies all of these into the start fields and picks dragMode from the touched
 * handle. Each ACTION_MOVE then recomputes values from that copy and the finger movement, while
 * pointer down and up events re-base the copy so adding or lifting a finger causes no jump. Hit
 * tests undo the frame rotation around (x, y) so they can compare against the axis-aligned
 * layerRect.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import com.dralavo.log.TaggedLogger
import com.dralavo.templatemaker.ui.geometry.Geometry
import kotlin.math.absoluteValue

open class DoubleLayer(context: Context): ControlsLayer(context) {

    /**
     * Centre of the frame; layerRect spreads half the scaled size to either side of it, and both
     * drawing and hit tests rotate about it.
     */
    override var x = 0f
    override var y = 0f

    /**
     * Unscaled size; layerRect and isScaleAllowed multiply it by scale.
     */
    override var width = 0f
    override var height = 0f

    /** 逻辑是否显示 */
    private var visible = false

    /**
     * Frame transform; rotation is in degrees, as passed to Canvas.rotate and Matrix.setRotate.
     */
    var scale = 1.0f
    var rotation = 0.0f
    /**
     * Content position in view coordinates, carried along when the frame moves, scales or rotates.
     */
    var translateX = 0.0f
    var translateY = 0.0f

    /**
     * Content transform, changed by a two-finger gesture on the content and, together with the
     * frame, by handle 16.
     */
    var innerScale = 1.0f
    var innerRotation = 0.0f
    private var scalable = true

    /**
     * Gesture start values: MOVE derives new values from these rather than adding up changes from
     * each event.
     */
    private var startX = 0f
    private var startY = 0f
    private var startDistance = 0f
    /**
     * startAngle is the one start value that MOVE advances on every event, because the two-finger
     * rotation is added in steps.
     */
    private var startAngle = 0f
    private var currentAngle = 0f

    private var startPivotX = 0f
    private var startPivotY = 0f

    /**
     * 0 drags the content; any other value is the handle returned by hitHandle, or 8 when
     * ACTION_DOWN lands in the border band.
     */
    private var dragMode: Int = 0

    private var startScale: Float = 0f
    private var startScaleBase: Float = 0f
    private var startTranslateX: Float = 0f
    private var startTranslateY: Float = 0f
    private var startRotation: Float = 0f

    /**
     * Previous finger position, used for the stepwise frame rotation in mode 16.
     */
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Content position as a fraction of layerRect; e.g. translateX 150 in a rect with left 100 and
     * width 200 gives 0.25. Mode 16 uses it to keep the content at the same fraction while the
     * rect changes size.
     */
    private var relativeX = 0f
    private var relativeY = 0f

    private var savedCount = 0

    /**
     * layerRect returns this same instance on every read, so a caller holding it sees it rewritten
     * by the next read; isNearBorder copies it before insetting.
     */
    private val tmpRect = RectF()
    private val inMatrix = Matrix()
    private val outMatrix = Matrix()
    /**
     * Set when the layer is shown or gets ACTION_DOWN, and cleared when hitTest misses;
     * ACTION_DOWN looks for handles only while it is set.
     */
    private var hasTouched = false

    fun setScalable(scalable: Boolean) {
        this.scalable = scalable
    }

    /**
     * Scaled frame centred on (x, y); e.g. width 100, height 50, scale 2 and centre (300, 200)
     * give left 200, top 150, right 400, bottom 250.
     */
    override val layerRect: RectF
        get() {
            tmpRect.set(0f,0f, width * scale, height * scale)
            tmpRect.offsetTo(x - width / 2 * scale, y - height / 2 * scale)
            return tmpRect
        }

    override var isVisible: Boolean
        get() = visible
        set(value) {
            if (value) {
                hasTouched = true
            }
            visible = value
        }

    // Handle bit flags; the move (8) and scale/rotate (16) handles only when scalable
    override val enabledHandles: Int get() = if (scalable) 61 else 37

    /**
     * Handles 1, 4 and 32 go to the listener as delete, clone and replace; any other value does
     * nothing here.
     */
    override fun onHandleAction(triggeredHandle: Int) {
        when (triggeredHandle) {
            1 -> {
                listener?.onLayerDeleted(this)
            }
            4 -> {
                listener?.onLayerClone(this)
            }
            32 -> {
                listener?.onLayerReplaced(this)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Rotating the canvas about the centre lets the unrotated layerRect draw turned; restoring
        // keeps the rotation from reaching later layers.
        savedCount = canvas.save()
        canvas.rotate(rotation, x, y)
        if (isVisible) {
            super.draw(canvas, layerRect)
        }
        canvas.restoreToCount(savedCount)
    }

    /**
     * A touch counts as a hit inside the frame, on a handle, or, when scalable, in the border
     * band; the point is first turned by -rotation about the centre.
     */
    override fun hitTest(ev: MotionEvent): Boolean {
        inMatrix.reset()
        inMatrix.setRotate(-rotation, x, y)
        val mappedPoints = floatArrayOf(ev.x, ev.y)
        val src = floatArrayOf(ev.x, ev.y)
        inMatrix.mapPoints(mappedPoints, src)
        if (layerRect.contains(mappedPoints[0], mappedPoints[1])) {
            return true
        }
        val hitResult = hitTestHandle(mappedPoints[0], mappedPoints[1])
        if (hitResult == 0) {
            if (scalable && isNearBorder(mappedPoints[0], mappedPoints[1], false)) {
                return true
            }
            hasTouched = false
            return false
        }
        return true
    }

    /**
     * Growing is always allowed; shrinking is allowed only while both scaled sides stay above
     * three handle radii. E.g. width 100 and radius 10 allow toScale 0.31 (31 > 30) but not 0.3.
     */
    fun isScaleAllowed(fromScale: Float, toScale: Float): Boolean {
        if (toScale < fromScale) {
            if (!(width * toScale > handleRadius * 3) || !(toScale * height > 3 * handleRadius)) {
                return false
            }
        }
        return true
    }

    /**
     * True inside a band running from half a handle radius outside the frame to half a radius
     * inside it; e.g. with left edge 100 and radius 20, x from 90 up to but not including 110 lies
     * in the band on that side. hasTransform means the point is still in view coordinates and must
     * be unrotated first.
     */
    fun isNearBorder(x: Float, y: Float, hasTransform: Boolean): Boolean {
        var pointX = x
        var pointY = y
        if (hasTransform) {
            inMatrix.reset()
            inMatrix.setRotate(-rotation, this.x, this.y)
            val points = floatArrayOf(pointX, pointY)
            inMatrix.mapPoints(points)
            pointX = points[0]
            pointY = points[1]
        }

        val borderRect = RectF(layerRect)
        val radius = handleRadius
        borderRect.inset(-radius / 2, -radius / 2)
        val inOuter = borderRect.contains(pointX, pointY)

        // shrink to the inner border, half a handle radius inside the layer rect
        borderRect.inset(radius, radius)

        return inOuter && !borderRect.contains(pointX, pointY)
    }

    /**
     * Applies the same unrotation as hitTest, but returns the handle value from hitTestHandle
     * instead of yes or no.
     */
    fun hitHandle(x: Float, y: Float): Int {
        inMatrix.reset()
        inMatrix.setRotate(-rotation, this.x, this.y)
        val mappedPoints = floatArrayOf(x, y)
        val src = floatArrayOf(x, y)
        inMatrix.mapPoints(mappedPoints, src)
        return hitTestHandle(mappedPoints[0], mappedPoints[1])
    }

    override fun onTouch(ev: MotionEvent) {
        val action = ev.actionMasked
        val x = ev.x
        val y = ev.y
        when (action) {
            MotionEvent.ACTION_DOWN -> {

                startPivotX = this.x
                startPivotY = this.y

                startScaleBase = scale
                startTranslateX = translateX
                startTranslateY = translateY
                startScale = innerScale
                startRotation = innerRotation
                startX = x
                startY = y
                lastX = startX
                lastY = startY

                tmpRect.set(layerRect)

                // A zero-width frame would divide by zero, so the content is taken as centred and
                // the case is logged; height is handled the same way below.
                if (tmpRect.width().absoluteValue > 0.00001f) {
                    relativeX = (translateX - tmpRect.left) / tmpRect.width()
                } else {
                    relativeX = 0.5f
                    TaggedLogger.error("DoubleLayer", "calc relativeX, but tmpRect.width() = 0")
                }

                if (tmpRect.height().absoluteValue > 0.00001f) {
                    relativeY = (translateY - tmpRect.top) / tmpRect.height()
                } else {
                    relativeY = 0.5f
                    TaggedLogger.error("DoubleLayer", "calc relativeY, but tmpRect.height() = 0")
                }

                // Distance from the centre to the finger; mode 16 scales by how much this distance
                // grows or shrinks.
                startDistance = Geometry.distance(startPivotX, startPivotY, x, y)

                dragMode = if (hasTouched) {
                    hitHandle(x, y)
                } else 0

                // A press in the border band that hits no handle moves the whole frame.
                if (dragMode == 0 &&
                    scalable && isNearBorder(x, y, true)) {
                    dragMode = 8
                }
                hasTouched = true
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragMode == 0) {
                    if (ev.pointerCount <= 1) {
                        translateX =
                            startTranslateX + (x - startX)
                        translateY =
                            startTranslateY + (y - startY)
                    } else {
                        // With two fingers the content follows their midpoint; POINTER_DOWN stored
                        // the starting midpoint in startX and startY, so the second finger causes
                        // no jump.
                        translateX =
                                startTranslateX + (ev.getX(0) / 2 + ev.getX(1) / 2 - startX)
                        translateY =
                                startTranslateY + (ev.getY(0) / 2 + ev.getY(1) / 2 - startY)


                        if (startDistance != 0f) {
                            // Pinch scale relative to the start value; e.g. fingers moving from
                            // 100 apart to 150 apart with startScale 1 give 1.5.
                            innerScale = Geometry.pointerDistance(ev) / startDistance * startScale
                        } else {
                            TaggedLogger.error("DoubleLayer", "calc innerScale, but startDistance = 0")
                        }

                        currentAngle = Geometry.angle(ev)
                        // Rotation is added step by step and startAngle is moved on, then the
                        // remainder keeps the value within ±360.
                        innerRotation += Geometry.angleDelta(startAngle, currentAngle)

                        innerRotation %= 360f

                        startAngle = currentAngle
                    }
                } else when {
                    // scale/rotate handle
                    dragMode == 16 -> {
                        if (scalable) {
                            if (startDistance.absoluteValue > 0.00001f) {

                                val newDistance = Geometry.distance(this.x, this.y, ev.x, ev.y)
                                // E.g. a finger 100 from the centre at DOWN and now 200 away, with
                                // startScaleBase 1, gives scale 2 if isScaleAllowed agrees;
                                // innerScale grows by the same ratio.
                                val newScale = newDistance / startDistance * startScaleBase
                                if (isScaleAllowed(startScaleBase, newScale)) {
                                    scale = newScale
                                    innerScale = (newDistance / startDistance * startScale)
                                    // The scale change altered layerRect, so the content is put
                                    // back at the same fraction of it.
                                    tmpRect.set(layerRect)
                                    translateX = tmpRect.left + tmpRect.width() * relativeX
                                    translateY = tmpRect.top + tmpRect.height() * relativeY
                                } else {
                                    // fix translate
                                    tmpRect.set(layerRect)
                                    translateX = tmpRect.left + tmpRect.width() * relativeX
                                    translateY = tmpRect.top + tmpRect.height() * relativeY
                                }
                            } else {
                                TaggedLogger.error("DoubleLayer", "calc newScale, but startDistance = 0")
                            }
                            // Frame and content turn by the same angle step, measured about the
                            // centre between the last and current finger positions.
                            val deltaRotation = Geometry.rotationDelta(this.x, this.y, lastX, lastY, ev.x, ev.y)
                            rotation += deltaRotation
                            innerRotation += deltaRotation
                            lastX = ev.x
                            lastY = ev.y
                            Log.i("Rotate", "deltaRotation = $deltaRotation, innerRotation=$innerRotation")
                            // Then turns the content point about the centre by the whole inner
                            // rotation since DOWN.
                            outMatrix.reset()
                            outMatrix.setRotate(innerRotation - startRotation, this.x, this.y)
                            val rotatePoints = floatArrayOf(translateX, translateY)
                            outMatrix.mapPoints(rotatePoints)
                            translateX = rotatePoints[0]
                            translateY = rotatePoints[1]
                        }
                    }
                    // move handle
                    dragMode == 8 -> {
                        if (scalable) {
                            // Frame and content move together by the finger's offset since DOWN.
                            this.x = startPivotX + (x - startX)
                            this.y = startPivotY + (y - startY)
                            translateX = startTranslateX + (x - startX)
                            translateY = startTranslateY + (y - startY)
                        }
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the change from one finger to two re-bases; in mode 0 the pinch distance
                // replaces the centre distance, while other modes keep it.
                if (ev.pointerCount == 2) {
                    if (dragMode == 0) {
                        startDistance = Geometry.pointerDistance(ev)
                    }
                    startPivotX = this.x
                    startPivotY = this.y
                    startTranslateX = translateX
                    startTranslateY = translateY

                    startX = (ev.getX(0) + ev.getX(1)) / 2
                    startY = (ev.getY(0) + ev.getY(1)) / 2
                    startAngle = Geometry.angle(ev)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (ev.pointerCount > 2) {
                } else {
                    // actionIndex is the finger being lifted, so the other of the two indices is
                    // the one that stays, and the start values are re-based on it.
                    val pointerIndex = if (ev.actionIndex == 1) 0 else 1
                    startPivotX = this.x
                    startPivotY = this.y
                    startScaleBase = scale
                    startTranslateX = translateX
                    startTranslateY = translateY
                    startScale = innerScale
                    startX = ev.getX(pointerIndex)
                    startY = ev.getY(pointerIndex)
                    startDistance = Geometry.distance(this.x, this.y, ev.getX(pointerIndex), ev.getY(pointerIndex))
                }
            }
            MotionEvent.ACTION_UP -> {
                // A handle fires only when the finger lifts on the same handle it went down on.
                if (dragMode != 0 && dragMode == hitHandle(x, y)) {
                    triggerHandleAction(dragMode)
                }
            }
        }

        // The listener hears of every event, even ones that changed nothing.
        listener?.onLayerChanged(this)
    }
}
