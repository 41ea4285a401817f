/*
 * Maps a content rectangle onto a parent rectangle the way an ImageView ScaleType would, producing
 * per-axis scale factors and a top-left translation. computeScale is the only entry point: it
 * resets the results, derives the two aspect ratios and the two fitting scales, then fills the
 * read-only fields for the chosen type. Callers read the results after each call, and they persist
 * until the next call changes them.
 */
package com.opensource.svgaplayer.scale

import android.widget.ImageView

/**
 * 纯数学计算类：根据 View 尺寸、待绘制内容尺寸和 ScaleType 计算缩放偏移量。
 * 不持有任何动画状态。
 */
class ScaleCalculator {

    /**
     * Offsets are in parent coordinates and can be negative when the content overflows the parent,
     * as under CENTER_CROP.
     */
    var scaleX: Float = 1f
        private set
    var scaleY: Float = 1f
        private set
    var offsetX: Float = 0f
        private set
    var offsetY: Float = 0f
        private set

    /**
     * 缩放是否以宽度方向的比例为基准
     */
    var isScaledByWidth: Boolean = false
        private set

    /** 内部使用的通用缩放值（不区分 X/Y 轴） */
    private var uniformScale: Float = 1f

    /**
     * Restores identity values so each branch sets only the fields it needs; anything a branch
     * leaves alone falls back to these, such as the offsets under FIT_START.
     */
    private fun reset() {
        scaleX = 1f
        scaleY = 1f
        offsetX = 0f
        offsetY = 0f
        uniformScale = 1f
        isScaledByWidth = false
    }

    /**
     * 计算缩放参数。调用此方法后，通过 [scaleX], [scaleY], [offsetX], [offsetY], [isScaledByWidth] 读取结果。
     *
     * @param parentW 父容器宽度
     * @param parentH 父容器高度
     * @param drawSizeW 待绘制内容宽度
     * @param drawSizeH 待绘制内容高度
     * @param scaleType ImageView 的 ScaleType
     */
    fun computeScale(
        parentW: Float,
        parentH: Float,
        drawSizeW: Float,
        drawSizeH: Float,
        scaleType: ImageView.ScaleType
    ) {
        // A zero dimension returns before reset, so the previous call's results stay in place;
        // this also keeps the divisions below from dividing by zero.
        if (parentW == 0f || parentH == 0f || drawSizeW == 0f || drawSizeH == 0f) return

        reset()

        // vRatio is the content's aspect ratio and hRatio is the parent's; vRatio > hRatio means
        // the content is relatively wider than the parent.
        val vRatio = drawSizeW / drawSizeH
        val hRatio = parentW / parentH

        // hAnimScale makes the heights match and wAnimScale makes the widths match, e.g. parent
        // 100x200 and content 100x50 give hAnimScale 4 and wAnimScale 1.
        val hAnimScale = parentH / drawSizeH
        val wAnimScale = parentW / drawSizeW

        when (scaleType) {
            ImageView.ScaleType.CENTER -> {
                offsetX = (parentW - drawSizeW) / 2
                offsetY = (parentH - drawSizeH) / 2
            }
            ImageView.ScaleType.CENTER_CROP -> {
                // Relatively wider content is scaled to the parent's height and overflows
                // horizontally: parent 100x100 and content 200x100 give scale 1 and offsetX (100 -
                // 200) / 2 = -50.
                if (vRatio > hRatio) {
                    offsetX = (parentW - drawSizeW * hAnimScale) / 2
                    uniformScale = hAnimScale
                    isScaledByWidth = false
                } else {
                    offsetY = (parentH - drawSizeH * wAnimScale) / 2
                    uniformScale = wAnimScale
                    isScaledByWidth = true
                }
                scaleX = uniformScale
                scaleY = uniformScale
            }
            ImageView.ScaleType.CENTER_INSIDE -> {
                var referScaled: Boolean
                // Content smaller than the parent in both directions is only centered at scale 1;
                // otherwise it shrinks to fit like FIT_CENTER.
                if (drawSizeW < parentW && drawSizeH < parentH) {
                    offsetX = (parentW - drawSizeW) / 2
                    offsetY = (parentH - drawSizeH) / 2
                } else if (vRatio > hRatio) {
                    uniformScale = wAnimScale
                    referScaled = true
                    isScaledByWidth = referScaled
                    val realHeight = drawSizeH * uniformScale
                    offsetY = (parentH - realHeight) / 2
                } else {
                    uniformScale = hAnimScale
                    referScaled = false
                    isScaledByWidth = referScaled
                    val realWidth = drawSizeW * uniformScale
                    offsetX = (parentW - realWidth) / 2
                }
                scaleX = uniformScale
                scaleY = uniformScale
            }
            ImageView.ScaleType.FIT_CENTER -> {
                var referScaled: Boolean
                // With parent 100x200 and content 100x50, vRatio 2 exceeds 0.5, so the scale is 1
                // and offsetY is (200 - 50) / 2 = 75.
                if (vRatio > hRatio) {
                    uniformScale = wAnimScale
                    referScaled = true
                    isScaledByWidth = referScaled
                    val realSize = drawSizeH * uniformScale
                    offsetY = (parentH - realSize) / 2
                } else {
                    uniformScale = hAnimScale
                    referScaled = false
                    isScaledByWidth = referScaled
                    val realSize = drawSizeW * uniformScale
                    offsetX = (parentW - realSize) / 2
                }
                scaleX = uniformScale
                scaleY = uniformScale
            }
            ImageView.ScaleType.FIT_XY -> {
                // Axes are scaled independently so the content fills the parent exactly;
                // uniformScale and isScaledByWidth only record the larger factor.
                uniformScale = Math.max(wAnimScale, hAnimScale)
                isScaledByWidth = wAnimScale > hAnimScale
                scaleX = wAnimScale
                scaleY = hAnimScale
            }
            ImageView.ScaleType.FIT_START -> {
                // Same fit as FIT_CENTER, but with no offset, so the content stays at the top-left
                // corner.
                if (vRatio > hRatio) {
                    uniformScale = wAnimScale
                    isScaledByWidth = true
                } else {
                    uniformScale = hAnimScale
                    isScaledByWidth = false
                }
                scaleX = uniformScale
                scaleY = uniformScale
            }
            ImageView.ScaleType.FIT_END -> {
                var referScaled: Boolean
                if (vRatio > hRatio) {
                    uniformScale = wAnimScale
                    referScaled = true
                    isScaledByWidth = referScaled
                    val realSize = drawSizeH * uniformScale
                    // All leftover space goes before the content, which pushes it against the
                    // bottom or right edge.
                    offsetY = parentH - realSize
                } else {
                    uniformScale = hAnimScale
                    referScaled = false
                    isScaledByWidth = referScaled
                    val realSize = drawSizeW * uniformScale
                    offsetX = parentW - realSize
                }
                scaleX = uniformScale
                scaleY = uniformScale
            }
            else -> {
                // The remaining enum value, MATRIX, gets a uniform scale that makes the content's
                // width fill the parent.
                uniformScale = wAnimScale
                isScaledByWidth = true
                scaleX = uniformScale
                scaleY = uniformScale
            }
        }
    }
}
