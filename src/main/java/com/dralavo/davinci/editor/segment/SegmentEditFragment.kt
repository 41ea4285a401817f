/*
 * Lets the user cut a subject out of a picked image: it loads the picture into gestureImageView,
 * gets an alpha mask, lets the user refine it, then saves the cut-out as a PNG for
 * DavinciEditorActivity. A mask comes either from MaskBitmapUtils.getSavedMask() or from the
 * segmentation service on a TaskExecutor background task. Background masks are scaled to fit the
 * view before showSegmentResult applies them on the UI thread. sourceBitmap, maskBitmap and
 * pendingTask are shared between those background tasks and UI callbacks. The child
 * SegmentToolFragment drives undo, redo, paint, eraser and brush width through the
 * ISegmentOperateListener callbacks below.
 */
package com.dralavo.davinci.editor.segment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.davinci.R
import com.dralavo.davinci.util.CachePaths
import com.dralavo.davinci.util.MaskBitmapUtils
import com.dralavo.davinci.util.StatisticsReporter
import com.dralavo.davinci.editor.BaseDialogFragment
import com.dralavo.davinci.editor.DavinciEditorActivity
import com.dralavo.davinci.editor.DavinciServices
import com.dralavo.module.davincijni.DavinciNative
import kotlinx.android.synthetic.main.de_fragment_segment.*
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * Hosts the segment tool fragment as a child and receives its button events through
 * ISegmentOperateListener.
 */
class SegmentEditFragment : BaseDialogFragment(), SegmentToolFragment.ISegmentOperateListener {

    /**
     * Assigned in setupToolFragment, which must run before bindListeners reads it; otherwise the
     * lateinit access throws.
     */
    private lateinit var segmentToolFragment: SegmentToolFragment
    /**
     * Written on background threads by runAutoSegment and saveSegment, and read by
     * onSegmentHeaderClick; it stays null until the first decode.
     */
    private var sourceBitmap: Bitmap? = null
    var imagePath: String? = null
        private set

    /**
     * 外部的mask
     */
    private var maskBitmap: Bitmap? = null
    /**
     * Holds only the most recently submitted task, since each submit overwrites it; onDestroy
     * cancels just that one.
     */
    private var pendingTask: TaskExecutor.TaskFuture? = null

    fun hasImagePath(): Boolean {
        return imagePath != null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        gestureImageView.restoreState(outState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_segment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listener binding needs segmentToolFragment, so the tool fragment is created first.
        setupToolFragment(savedInstanceState)
        bindListeners()
    }

    private fun setupToolFragment(savedInstanceState: Bundle?) {
        val transaction = childFragmentManager.beginTransaction()
        segmentToolFragment = SegmentToolFragment.newInstance()
        transaction.replace(R.id.editToolLayout, segmentToolFragment, "segment_tool_frag_tag")
        transaction.commit()
        savedInstanceState?.let {
            gestureImageView.saveState(it)
        }
        gestureImageView.setZoomViewShape(0)
    }

    private fun bindListeners() {
        closeSegmentFrag.setOnClickListener { finishEditing() }
        confirmSegmentFrag.setOnClickListener {
            // Mode 1 means the head-segment success event is not reported for a plain confirm.
            saveSegment(1)
            StatisticsReporter.instance.onEvent("DavinciSegmentExportClick")
        }
        addSegmentBtn.setOnClickListener {
            //选图请求码为1001，在onActivityResult中处理
            DavinciServices.getImagePicker()?.startImagePickerForResult(
                    this,
                    3,
                    false,
                    0,
                    true,
                    0F,
                    getString(R.string.de_pick_segment_image_tip),
                    1001
                )
            StatisticsReporter.instance.onEvent("DavinciSegmentReplaceBtnClick")
        }
        segmentToolFragment.setOperateListener(this)
        gestureImageView.setICallback(segmentToolFragment as ISegmentCallback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            // When the picker result parses to null, the ?.let skips loading and the current image
            // stays.
            DavinciServices.getImagePicker()?.parseImagePickerResult(requestCode, resultCode, data)?.let {
                loadImage(it)
            }
        }
    }

    /**
     * 加载原始图片
     *
     * @param path
     */
    fun loadImage(path: String) {
        // Set before runAutoSegment because the background decode reads imagePath.
        imagePath = path
        gestureImageView.clear()
        gestureImageView.setImageURI(Uri.fromFile(File(path)))
        gestureImageView.fitImage()
        runAutoSegment()
    }

    /**
     * 执行自动检测
     */
    private fun runAutoSegment() {
        // A saved mask is used directly, without decoding or scaling, and the result is shown
        // synchronously.
        if (MaskBitmapUtils.getSavedMask() == null) {//没有拿到mask的情况
            showProgressDialog(
                getString(R.string.de_pic_identifying),
                R.drawable.davinci_make_segment_progress
            )
            // Decode, segment and scale all run off the UI thread; showSegmentResult is posted
            // even when decoding or segmentation yields nothing, so the progress dialog is always
            // dismissed.
            pendingTask = TaskExecutor.submit {
                sourceBitmap = BitmapFactory.decodeFile(imagePath)
                if (sourceBitmap != null && !sourceBitmap!!.isRecycled) {
                    //得到蒙版结果
                    maskBitmap =
                        DavinciServices.getSegment()?.getAlphaMaskWithoutBg(sourceBitmap!!, MaskDrawOperate.paintColor)
                }
                if (sourceBitmap != null && !sourceBitmap!!.isRecycled && maskBitmap != null && !maskBitmap!!.isRecycled) {
                    scaleMaskToView(sourceBitmap!!)//缩放mask
                }
                TaskExecutor.runOnUiThread { showSegmentResult(1) }
            }

        } else {
            maskBitmap = MaskBitmapUtils.getSavedMask()
            showSegmentResult(1)
        }
        // Runs immediately, before the background task finishes, so canExit prompts from this
        // point on.
        gestureImageView.setHasChanged(true)
    }

    /**
     * 缩放蒙版
     *
     * @param sourceBitmap
     */
    private fun scaleMaskToView(sourceBitmap: Bitmap) {
        if (maskBitmap != null) {
            var bitmap = sourceBitmap
            val bw = bitmap.width
            val bh = bitmap.height
            val iw: Int
            val ih: Int

            // Picks a target box: for a 1000x800 view and a 600-wide bitmap, 600 < 750 gives a
            // 750x600 box; a 900x700 bitmap fits inside the view and keeps 900x700; larger bitmaps
            // use the full view size.
            if (bw < gestureImageView.getWidth() * 3 / 4) {
                iw = gestureImageView.getWidth() * 3 / 4
                ih = gestureImageView.getHeight() * 3 / 4
            } else if (bw <= gestureImageView.getWidth() && bh <= gestureImageView.getHeight()) {
                iw = bw
                ih = bh
            } else {
                iw = gestureImageView.getWidth()
                ih = gestureImageView.getHeight()
            }
            // The smaller ratio keeps the mask's aspect ratio inside the box: a 300x400 mask in a
            // 750x600 box gets min(2.5, 1.5) = 1.5, giving 450x600.
            val scale = Math.min(iw.toFloat() / maskBitmap!!.width, ih.toFloat() / maskBitmap!!.height)
            val mw = (maskBitmap!!.width * scale).toInt()
            val mh = (maskBitmap!!.height * scale).toInt()
            // Replaces maskBitmap with an unfiltered scaled copy, which is then edge-smoothed
            // natively.
            maskBitmap = Bitmap.createScaledBitmap(maskBitmap!!, mw, mh, false)

            DavinciNative.edgeSmooth(maskBitmap, 1, 13)
        }
    }

    private fun showSegmentResult(segmentMode: Int) {
        // Posted from background tasks, so the fragment may already be detached or its view gone
        // by the time this runs.
        if (!isAdded || view == null) {
            return
        }

        dismissProgressDialog()
        if (maskBitmap == null) {
            showToast(R.string.de_choose_portrait_pic)
            return
        }
        gestureImageView.setMaskBitmap(maskBitmap!!)
        // The mask is saved right after being shown, so a fresh result is exported without a
        // confirm tap.
        saveSegment(segmentMode)
    }

    private fun finishEditing() {
        if (activity is DavinciEditorActivity) {
            (activity as DavinciEditorActivity).showEditor()
        }
        // Clears the change flag so a later canExit returns true without prompting.
        gestureImageView.setHasChanged(false)
    }


    override fun onUndoClick() {
        gestureImageView.undo()
    }

    override fun onRedoClick() {
        gestureImageView.redo()
    }

    override fun onSegmentPaintClick() {
        gestureImageView.setMaskMode(false)
    }

    override fun onSegmentEraserClick() {
        gestureImageView.setMaskMode(true)
    }

    override fun onStopTrackingTouch(progress: Int) {
        gestureImageView.setMaskPaintWidth(progress)
    }

    override fun onSegmentHeaderClick() {
        //显示loading
        showProgressDialog(
            getString(R.string.de_pic_identifying),
            R.drawable.davinci_make_segment_progress
        )
        //点击了人像分割
        StatisticsReporter.instance.onEvent("DavinciHeadSegmentClick")
        this.pendingTask = TaskExecutor.submit {

            // Relies on sourceBitmap from an earlier decode in runAutoSegment or saveSegment; when
            // it is null or recycled, maskBitmap keeps its previous value and the result still
            // shows in mode 2.
            if (sourceBitmap != null && !sourceBitmap!!.isRecycled) {
                maskBitmap =
                    DavinciServices.getSegment()?.getAlphaHeadMask(sourceBitmap!!, MaskDrawOperate.paintColor)
                // View calls are posted to the UI thread from this background task.
                TaskExecutor.runOnUiThread { gestureImageView?.clear() }
            }


            if (sourceBitmap != null && !sourceBitmap!!.isRecycled && maskBitmap != null && !maskBitmap!!.isRecycled) {
                scaleMaskToView(sourceBitmap!!)//缩放mask
            }

            TaskExecutor.runOnUiThread {
                showSegmentResult(2)
            }
        }
    }

    /**
     * @param segmentMode 1: 自动抠图, 2: 头部抠图
     */
    private fun saveSegment(segmentMode: Int) {
        // With no image loaded there is nothing to cut out, so the editor is simply closed.
        if (imagePath == null) {
            finishEditing()
            return
        }

        //得到mask
        val tempMask = maskBitmap
        // Without a usable mask the save is skipped silently and no progress dialog is shown.
        if (tempMask == null || tempMask.isRecycled) {
            return
        }
        //显示loading
        showProgressDialog(
            getString(R.string.de_pic_editing),
            R.drawable.davinci_make_segment_progress
        )
        //异步处理图片分割
        pendingTask = TaskExecutor.submit {
            // The source is decoded again from file so the cut-out uses the full-size image rather
            // than the scaled mask's dimensions.
            sourceBitmap = BitmapFactory.decodeFile(imagePath)
            // The mask is read from gestureImageView rather than from maskBitmap.
            val tempMask = gestureImageView.getMaskBitmap()
            MaskBitmapUtils.invertMask(tempMask)
            val result = MaskBitmapUtils.cutOut(sourceBitmap, tempMask)//抠图
            val cropped = cropToRect(result)//切边
            //保存
            val path = CachePaths.segmentResultPath(context!!)
            val saveOK = MaskBitmapUtils.saveBitmap(
                cropped,
                path,
                100,
                Bitmap.CompressFormat.PNG
            )
            TaskExecutor.runOnUiThread {
                // Same detach guard as showSegmentResult, because this runs after background work.
                if (!isAdded || view == null) return@runOnUiThread
                
                dismissProgressDialog()
                if (saveOK) {
                    (activity as? DavinciEditorActivity)?.run {
                        // Head segmentation (mode 2) reports an extra success event before the
                        // common one.
                        if (segmentMode == 2) {
                            StatisticsReporter.instance.onEvent("DavinciHeadSegmentSuccess")
                        }
                        StatisticsReporter.instance.onEvent("DavinciSegmentAddedEvent")
                        showResult(path)
                    }
                } else {
                    showToast(R.string.de_save_fail)
                }
                //图片保存后，将hasChanged设置为false，表示没有操作图片
                gestureImageView?.setHasChanged(false)
            }
        }
    }

    /**
     * 切边(去除边缘透明部分)
     *
     * @param result
     * @return
     */
    private fun cropToRect(result: Bitmap): Bitmap {
        // The array is read as left, top, right, bottom; null or an empty box returns the bitmap
        // uncropped.
        val rect = DavinciNative.getRect(result)
        return if (rect != null && rect[0] < rect[2] && rect[1] < rect[3]) {
            // Adds a 5 px margin clamped to the bitmap: rect [10,20,110,220] on a 200x200 result
            // gives Rect(5,15,115,200), so the crop is 110x185.
            val cutrect = Rect(
                Math.max(rect[0] - 5, 0),  //left
                Math.max(rect[1] - 5, 0), //top
                Math.min(rect[2] + 5, result.width),  //right
                Math.min(rect[3] + 5, result.height)  //bottom
            )
            Bitmap.createBitmap(
                result, cutrect.left, cutrect.top, cutrect.width(), cutrect.height()
            )
        } else {
            result
        }

    }

    /**
     * 是否可以退出
     *
     * @return
     */
    fun canExit(): Boolean {
        // Unsaved changes block exit and open the apply dialog instead; the caller gets false.
        if (gestureImageView.isChanged()) {
            showApplyDialog()
            return false
        }
        return true
    }

    private fun showApplyDialog() {
        // "Yes" saves in mode 1 and "no" discards by leaving the editor.
        showDialog(
            null,
            getString(R.string.de_do_you_want_do_apply_this_change),
            getString(R.string.de_yes),
            { _, _ -> saveSegment(1) },
            getString(R.string.de_no),
            { _, _ -> finishEditing() }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel(true) requests interruption of the last submitted task only.
        pendingTask?.cancel(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Exposed as a static factory so Java callers can use SegmentEditFragment.newInstance().
         */
        @JvmStatic
        fun newInstance(): SegmentEditFragment {
            return SegmentEditFragment()
        }

    }

}
