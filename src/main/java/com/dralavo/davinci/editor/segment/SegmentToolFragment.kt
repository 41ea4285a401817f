/*
 * Shows the cutout toolbar and turns taps on it into calls on an ISegmentOperateListener, while
 * the host sends undo and redo availability back through notifyCanUndoRedoStateChanged. Each
 * button's selected flag is the shared state: paint and eraser are kept mutually exclusive, and
 * undo and redo use the flag to show whether the action is available. These flags and the seek bar
 * value are saved to the instance bundle and restored in onViewCreated before the listeners are
 * bound. setOperateListener must run before the user touches any control, because every handler
 * reads the lateinit listener.
 */
package com.dralavo.davinci.editor.segment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.de_fragment_segment_tool.*

/**
 * 抠图工具栏界面
 */
class SegmentToolFragment : Fragment(), ISegmentCallback {

    /**
     * 操作回调监听代理
     */
    private lateinit var iSegmentOperateListener: ISegmentOperateListener

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            // The eraser state is not stored, because on restore it is set to the opposite of the
            // paint flag.
            putInt(SAVE_KEY_SEEK_BAR_NUM, segmentSeekBar.progress)
            putBoolean(SAVE_KEY_SEGMENT_PAINT_SELECTED, segmentPaint.isSelected)
            putBoolean(SAVE_KEY_CAN_UNDO, undoBtn.isSelected)
            putBoolean(SAVE_KEY_CAN_REDO, redoBtn.isSelected)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_segment_tool, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a fresh start only the paint tool is marked selected, and the eraser keeps its layout
        // default.
        if (savedInstanceState == null) {
            segmentPaint.isSelected = true
        } else {
            val seekBarProcess = savedInstanceState.getInt(SAVE_KEY_SEEK_BAR_NUM)
            segmentSeekBar.progress = seekBarProcess
            // The label is set by hand because the seek bar listener is not bound yet, so the
            // progress change above never reaches onProgressChanged.
            progressTv.text = seekBarProcess.toString()
            if (savedInstanceState.getBoolean(SAVE_KEY_SEGMENT_PAINT_SELECTED)) {
                segmentPaint.isSelected = true
                segmentEraser.isSelected = false
            } else {
                segmentPaint.isSelected = false
                segmentEraser.isSelected = true
            }
            undoBtn.isSelected = savedInstanceState.getBoolean(SAVE_KEY_CAN_UNDO)
            redoBtn.isSelected = savedInstanceState.getBoolean(SAVE_KEY_CAN_REDO)
        }
        bindListeners()
    }

    /**
     * 绑定点击事件
     */
    private fun bindListeners() {
        undoBtn.setOnClickListener { iSegmentOperateListener.onUndoClick() }
        redoBtn.setOnClickListener { iSegmentOperateListener.onRedoClick() }
        segmentPaint.setOnClickListener {
            segmentPaint.isSelected = true
            segmentEraser.isSelected = false
            iSegmentOperateListener.onSegmentPaintClick()
        }
        segmentEraser.setOnClickListener {
            segmentPaint.isSelected = false
            segmentEraser.isSelected = true
            iSegmentOperateListener.onSegmentEraserClick()
        }
        segmentSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Updates the label on every change, whether it comes from the user or from code, but
            // the host is told only when dragging stops.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                progressTv.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                iSegmentOperateListener.onStopTrackingTouch(seekBar?.progress as Int)
            }
        })
        segmentHeader.setOnClickListener { iSegmentOperateListener.onSegmentHeaderClick() }
    }

    /**
     * 通知是否可以撤销和重做状态的变化
     */
    override fun notifyCanUndoRedoStateChanged(canUndo: Boolean, canRedo: Boolean) {
        // Writes only when the value differs, so canUndo true with undo already selected leaves
        // the view untouched.
        if (undoBtn.isSelected != canUndo) {
            undoBtn.isSelected = canUndo
        }
        if (redoBtn.isSelected != canRedo) {
            redoBtn.isSelected = canRedo
        }
    }

    // Must be called before any click or drag end, or reading the lateinit field throws
    // UninitializedPropertyAccessException.
    fun setOperateListener(listener: ISegmentOperateListener) {
        iSegmentOperateListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 所有控件点击事件的接口回调
     */
    interface ISegmentOperateListener {
        fun onUndoClick()
        fun onRedoClick()
        fun onSegmentPaintClick()
        fun onSegmentEraserClick()
        fun onStopTrackingTouch(progress: Int)
        fun onSegmentHeaderClick()
    }

    companion object {

        /**
         * These bundle keys are used only between onSaveInstanceState and onViewCreated.
         */
        private const val SAVE_KEY_SEEK_BAR_NUM = "save_key_seek_bar_num"
        private const val SAVE_KEY_SEGMENT_PAINT_SELECTED = "save_key_segment_paint_selected"
        private const val SAVE_KEY_CAN_UNDO = "save_key_can_undo"
        private const val SAVE_KEY_CAN_REDO = "save_key_can_redo"

        /**
         * 创建该类对象
         */
        @JvmStatic
        fun newInstance(): SegmentToolFragment {
            return SegmentToolFragment()
        }
    }
}
