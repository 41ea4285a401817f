/*
 * Runs after layout to place the switch-camera button at a corner of the preview area. The preview
 * keeps the output width-to-height ratio inside the container. The code compares the two aspect
 * ratios and sets the button's constraint biases to the edge of the region the preview covers.
 */
package com.yy.bi.videoeditor.record

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.yy.bi.videoeditor.R

/**
 * Positions the switch-camera button at the corner of the visible preview area.
 */
internal class SwitchCameraLayoutAdjuster(
    private val layout: ConstraintLayout,
    private val fragment: EffectRecordFragment
) : Runnable {
    override fun run() {
        val horizontalBias: Float
        val verticalBias: Float
        // Both ratios need nonzero heights; the float multiplication keeps the division from being
        // truncated to an integer.
        val previewRatio = fragment.outputWidth * 1f / fragment.outputHeight
        val layoutRatio = layout.width * 1f / layout.height
        // When the container is wider than the preview, the preview spans the full height and less
        // width. With a 1080x1920 container and previewRatio 0.28125, left is 540, so
        // horizontalBias is 1 - 540/1080/2 = 0.75 and verticalBias is 0.
        if (layoutRatio > previewRatio) {
            val left = (layout.width * (previewRatio / layoutRatio)).toInt()
            verticalBias = 0f
            horizontalBias = 1 - ((layout.width - left) * 1f / layout.width / 2f)
        } else {
            // When the container is taller than the preview, the preview spans the full width.
            // With 1080x1920 and a square preview, top is 1080, so verticalBias is 840/1920/2 =
            // 0.21875 and horizontalBias is 1.
            val top = (layout.height * (layoutRatio / previewRatio)).toInt()
            horizontalBias = 1f
            verticalBias = (layout.height - top) * 1f / layout.height / 2f
        }
        val param =
            layout.findViewById<ImageView>(R.id.effect_record_switch_camera)?.layoutParams as? ConstraintLayout.LayoutParams
        param?.verticalBias = verticalBias
        param?.horizontalBias = horizontalBias
        // Setting the params again triggers a relayout. If the button or its ConstraintLayout
        // params are missing, nothing changes.
        layout.findViewById<ImageView>(R.id.effect_record_switch_camera)
            ?.setLayoutParams(param)
    }
}
