/*
 * Chooses the edit screen's layout from the options: a camera layout when the options contain a
 * camera type, otherwise the normal one.
 */
package com.yy.bi.videoeditor.record

import android.content.Context
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.VideoEditOptions

class EditLayoutProxy(private val context: Context, private val options: VideoEditOptions?) {
    enum class LayoutType{
        NORMAL, CAMERA
    }

    /**
     * Null options, or a false result from containCameraType, give NORMAL.
     */
    fun getLayoutType(): LayoutType {
        return if (options?.containCameraType() == true) {
            LayoutType.CAMERA
        } else {
            LayoutType.NORMAL
        }
    }

    /**
     * Both resource choices depend on getLayoutType, so the layout and the view ids looked up in
     * it stay consistent.
     */
    fun getLayoutResId() : Int {
        return when (getLayoutType()) {
            LayoutType.NORMAL -> {
                R.layout.ve_video_edit_fragment
            }
            LayoutType.CAMERA -> {
                R.layout.ve_video_edit_fragment_with_camera
            }
        }
    }

    fun getRoundBgId() : Int? {
        return when (getLayoutType()) {
            LayoutType.NORMAL -> {
                R.id.video_record_round_bg
            }
            LayoutType.CAMERA -> {
                R.id.video_record_round_bg
            }
        }
    }
}
