/*
 * Hosts the image editor: a DavinciView canvas plus three child panels (background, sticker, text)
 * stacked in one container and switched by hiding and showing them. The panels report user choices
 * through their callback interfaces, and this fragment turns each choice into a layer on the
 * canvas, often after Glide has loaded the bitmap. The canvas reports back undo/redo availability
 * and layer selection, which drive the toolbar buttons and the text panel. Exporting writes the
 * canvas to a cache file after a delay and returns the path to the hosting activity, which must
 * implement DavinciEditorCallback.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.OneShotPreDrawListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.davinci.R
import com.dralavo.davinci.util.CachePaths
import com.dralavo.davinci.util.StatisticsReporter
import com.dralavo.davinci.util.getImageSizeFromUrl
import com.dralavo.davinci.editor.layers.Layer
import com.dralavo.davinci.editor.layers.LayerFactory
import com.dralavo.davinci.editor.layers.TextLayer
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.editor.module.bean.TextItem
import com.dralavo.davinci.widget.DavinciView

/**
 * DavinciEditor 的编辑器页面
 *
 * DavinciEditorFragment.newInstance()
 */
class DavinciEditorFragment : BaseDialogFragment(),
    BgMainFragment.BgCallback,
    StickerMainFragment.StickerCallback,
    TextMainFragment.TextCallback,
    DavinciView.DavinciCallback {

    companion object {

        @JvmStatic
        fun newInstance(): DavinciEditorFragment = DavinciEditorFragment()
    }

    /**
     * Contract the host activity must fulfil; onAttach rejects any context that does not implement
     * it.
     */
    interface DavinciEditorCallback {

        fun onExportSuccess(resultPath: String)

        //返回到文字界面
        fun switchToTextTab()
    }

    /**
     * Set in onAttach and cleared in onDetach, so results that arrive after detach are dropped
     * through the safe calls.
     */
    private var callback: DavinciEditorCallback? = null

    /**
     * Tracks which panel switchPanel last showed; it is left unchanged when switchPanel gets an
     * unknown name.
     */
    private var currentPanel: BaseDialogFragment? = null

    //统计上报使用的id
    private var bgId: String? = null
    /**
     * Like bgId, this is recorded only after an item's bitmap has loaded and is applied, and it is
     * reported only when the user finishes editing.
     */
    private var stickerId: String? = null

    // fragment

    private val bgMainFragmentLazy = lazy {
        // Looking the panel up by tag first means a fragment that the FragmentManager restored
        // after recreation is reused instead of being added a second time; the tag must match the
        // one used in switchPanel.
        val fragment = childFragmentManager.findFragmentByTag("BgMainFragment") as? BgMainFragment
        fragment ?: BgMainFragment.newInstance()
    }
    private val stickerMainFragmentLazy = lazy {
        val fragment = childFragmentManager.findFragmentByTag("StickerMainFragment") as? StickerMainFragment
        fragment ?: StickerMainFragment.newInstance()
    }
    private val textMainFragmentLazy = lazy {
        val fragment = childFragmentManager.findFragmentByTag("TextMainFragment") as? TextMainFragment
        fragment ?: TextMainFragment.newInstance()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_davinci_editor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            // Canvas state is restored before any buttons or listeners are wired, so callbacks are
            // attached to the restored view.
            requireView().findViewById<DavinciView>(R.id.davinciView)!!.restoreState(savedInstanceState)
        }

        setupButtons()
        setupOnPreDraw()

        //配置tab
        switchPanel("BgMainFragment")
    }

    private fun setupButtons() {
        // The selected state of the undo/redo buttons is driven by onLayerUndoChanged and
        // onLayerRedoChanged, not by these click handlers.
        requireView().findViewById<ImageView>(R.id.undoBtn)!!.setOnClickListener {
            requireView().findViewById<DavinciView>(R.id.davinciView)!!.undo()
            StatisticsReporter.onEvent("DavinciEditUndoClick")
        }
        requireView().findViewById<ImageView>(R.id.redoBtn)!!.setOnClickListener {
            requireView().findViewById<DavinciView>(R.id.davinciView)!!.redo()
            StatisticsReporter.onEvent("DavinciEditRedoClick")
        }

        requireView().findViewById<ImageView>(R.id.backBtn)!!.setOnClickListener {
            activity?.onBackPressed()
        }
        //完成编辑: 未添加分段图时提示添加, 否则导出图片
        requireView().findViewById<TextView>(R.id.doneBtn)!!.setOnClickListener {
            // When the canvas reports that nothing can be undone, the user gets the add-segment
            // prompt instead of an export.
            if (!requireView().findViewById<DavinciView>(R.id.davinciView)!!.isUndoEnable) {
                buildAddSegmentDialog()
                return@setOnClickListener
            }

            //导出图片
            startExport()

            //上传bgid和stickerid
            bgId?.let {
                // The statistics calls run right after startExport returns, while the file is
                // still being written in the background.
                StatisticsReporter.onEventWithValue("DavinciBgSelectClick", it)
            }
            stickerId?.let {
                StatisticsReporter.onEventWithValue("DavinciStickerSelectClick", it)
            }
            // A missing id is sent as an empty string, so this event always carries two labels.
            StatisticsReporter.onEventWithLabel("DavinciEditCompleteClick", bgId ?: "", stickerId ?: "")

            StatisticsReporter.onEventWithValue(
                "DavinciTextLayerCount",
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.layerSize.toString()
            )
        }

        requireView().findViewById<ImageView>(R.id.addSegmentBtn)!!.setOnClickListener {
            pickSegmentImage()

            StatisticsReporter.onEvent("DavinciSegmentAddBtnClick")
        }

        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setDavinciCallback(this)
        // Reading these delegated properties triggers the lazy lookup or creation of each panel,
        // before switchPanel adds them to the container.
        stickerMainFragment.setCallback(this)
        bgMainFragment.setCallback(this)
        textMainFragment.setCallback(this)
    }

    private fun setupOnPreDraw() {
        //添加透明底背景图层
        val view = requireView().findViewById<DavinciView>(R.id.davinciView)!!
        // The listener runs once, just before the first draw, when the canvas has its laid-out
        // width and height; the transparent background layer is sized from those values.
        OneShotPreDrawListener.add(view) {
            view.addLayer(
                LayerFactory.createTransparentBgLayer(
                    requireContext(),
                    requireView().findViewById<DavinciView>(R.id.davinciView)!!.width,
                    requireView().findViewById<DavinciView>(R.id.davinciView)!!.height,
                    requireView().findViewById<DavinciView>(R.id.davinciView)!!.width,
                    requireView().findViewById<DavinciView>(R.id.davinciView)!!.height
                )
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DavinciEditorCallback) {
            callback = context
        } else {
            // Failing here makes a host that lacks the callback crash at attach time rather than
            // later, when an export or tab switch needs it.
            throw RuntimeException("$context must implement DavinciEditorCallback")
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Uses view?. because the state can be saved after the view has been destroyed, when
        // requireView() would throw.
        view?.findViewById<DavinciView>(R.id.davinciView)?.saveState(outState)
    }

    // 撤销, 重做按钮的状态
    override fun onLayerUndoChanged(undo: Boolean) {
        // The selected state mirrors whether an undo step is available.
        requireView().findViewById<ImageView>(R.id.undoBtn)!!.isSelected = undo
    }

    override fun onLayerRedoChanged(redo: Boolean) {
        requireView().findViewById<ImageView>(R.id.redoBtn)!!.isSelected = redo
    }

    // 贴纸处理

    override fun onStickerSelected(item: StickerItem) {
        addStickerLayer(item)
    }

    override fun onChooseStickerFromAlbum(imagePath: String?) {
        // A null path ends the call with nothing added; a null context (fragment detached) is
        // ignored as well.
        imagePath ?: return
        context?.let {
            requireView().findViewById<DavinciView>(R.id.davinciView)!!.addLayerAtCenter(
                LayerFactory.createBitmapLayerFromPath(it, imagePath)
            )
        }
    }

    // 背景处理

    override fun onBgSelected(item: BgItem, isInit: Boolean) {
        applyBgItem(item, isInit)
    }

    override fun onRemoveBgItemClick() {
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.clearLayers()
    }

    override fun onChooseBgFromAlbum(path: String) {
        // Any mask from a previously applied background item is removed before the album image
        // becomes the new background.
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setImageMaskLayer(null)
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setImageBgLayer(
            LayerFactory.createImageBgLayerFromPath(
                requireContext(),
                path,
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.width,
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.height
            )
        )
    }

    /**
     * 应用背景图片
     * @param bitmap 背景图片
     * @param isInit 是否是初始化
     */
    private fun applyBgBitmap(bitmap: Bitmap, isInit: Boolean) {
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.updateImageBgLayer(
            LayerFactory.createImageBgLayer(
                requireContext(),
                bitmap,
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.width,
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.height
            ), isInit
        )
    }

    // 片段处理

    /**
     * 增加片段图片
     * @param path 片段图路径
     */
    fun addSegment(path: String) {
        // The add-segment button is hidden once a segment is supplied, whatever path that segment
        // came from.
        if (requireView().findViewById<ImageView>(R.id.addSegmentBtn)!!.visibility == View.VISIBLE) {
            requireView().findViewById<ImageView>(R.id.addSegmentBtn)!!.visibility = View.GONE
        }
        // A width of zero means the canvas has not been laid out yet, so adding is deferred to the
        // next pre-draw; otherwise the layer is added at once.
        if (requireView().findViewById<DavinciView>(R.id.davinciView)!!.width == 0) {
            OneShotPreDrawListener.add(requireView().findViewById<DavinciView>(R.id.davinciView)!!) {
                addSegmentLayer(path)
            } // 等待View布局完成
        } else {
            addSegmentLayer(path)
        }
    }

    private fun addSegmentLayer(path: String) {
        val imageLayer = LayerFactory.createImageLayerFromPath(requireContext(), path)
        imageLayer.rotation = requireView().findViewById<DavinciView>(R.id.davinciView)!!.width / 2f

        imageLayer.scale = requireView().findViewById<DavinciView>(R.id.davinciView)!!.height / 2f

        // The new segment also becomes the selected layer, which triggers onLayerSelected and so
        // updates the text panel.
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setSegmentLayer(imageLayer)
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setSelectedLayer(imageLayer)
    }

    // 其他处理

    /**
     * 应用半透明遮罩
     * @param bitmap 半透明遮罩图片
     * @param isInit 是否是初始化
     */
    private fun applyMaskBitmap(bitmap: Bitmap, isInit: Boolean) {
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.updateImageMaskLayer(
            LayerFactory.createImageMaskLayer(
                requireContext(),
                bitmap,
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.width,
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.height
            ), isInit
        )
    }

    /**
     * These delegates read the lazy objects declared above when the fragment is constructed, so
     * those declarations must stay earlier in the class.
     */
    private val bgMainFragment by bgMainFragmentLazy
    private val stickerMainFragment by stickerMainFragmentLazy
    private val textMainFragment by textMainFragmentLazy

    private fun switchPanel(panel: String) {
        val fragmentManager = childFragmentManager
        val ft = fragmentManager.beginTransaction()

        // Any panel not yet in the child FragmentManager is added in the same transaction that
        // shows or hides it, so the first switch adds all three panels.
        if (!fragmentManager.fragments.contains(bgMainFragment)) {
            ft.add(R.id.editPanelLayout, bgMainFragment, "BgMainFragment")
        }
        if (!fragmentManager.fragments.contains(stickerMainFragment)) {
            ft.add(R.id.editPanelLayout, stickerMainFragment, "StickerMainFragment")
        }
        if (!fragmentManager.fragments.contains(textMainFragment)) {
            ft.add(R.id.editPanelLayout, textMainFragment, "TextMainFragment")
        }

        // Exactly one panel is shown and the other two are hidden; a name that matches no branch
        // adds missing panels but changes no visibility.
        when (panel) {
            "BgMainFragment" -> {
                ft.hide(stickerMainFragment)
                ft.hide(textMainFragment)
                ft.show(bgMainFragment)

                currentPanel = bgMainFragment
            }

            "StickerMainFragment" -> {
                ft.hide(bgMainFragment)
                ft.hide(textMainFragment)
                ft.show(stickerMainFragment)

                currentPanel = stickerMainFragment
            }

            "TextMainFragment" -> {
                ft.hide(bgMainFragment)
                ft.hide(stickerMainFragment)
                ft.show(textMainFragment)

                currentPanel = textMainFragment
            }
        }
        // commit() schedules the transaction, so the panels become visible asynchronously, after
        // this method returns.
        ft.commit()
    }

    fun showBgPanel() {
        switchPanel("BgMainFragment")
    }

    fun showStickerPanel() {
        switchPanel("StickerMainFragment")
    }

    fun showTextPanel() {
        switchPanel("TextMainFragment")
        // A selected text layer is being edited, so the add-text form is hidden; otherwise the
        // form is offered.
        if (requireView().findViewById<DavinciView>(R.id.davinciView)!!.isTextLayerSelected) {
            textMainFragment.hideAddTextLayout()
        } else {
            textMainFragment.showAddTextLayout()
        }
    }

    // 处理图片的选择和导出

    // 通过 DavinciServices 提供的图片选择器选择分段图片, 结果在 onActivityResult 中处理
    fun pickSegmentImage() {
        // If DavinciServices provides no image picker, nothing happens. The request code here must
        // match the one checked in onActivityResult.
        DavinciServices.getImagePicker()?.startImagePickerForResult(
            this,
            3,
            false,
            0,
            true,
            0f,
            getString(R.string.de_pick_segment_image_tip),
            1002
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the segment picker's request code are handled; any other code is passed
        // to super and otherwise ignored.
        if (requestCode == 1002) {
            DavinciServices.getImagePicker()?.apply {
                parseImagePickerResult(requestCode, resultCode, data)?.let {
                    // A parsed result goes to the activity only when it is a
                    // DavinciEditorActivity; with any other host the picked image is discarded.
                    if (activity is DavinciEditorActivity) {
                        (activity as DavinciEditorActivity).showSegmentImage(it)
                    }
                }
            }
        }
    }

    // 调用 DavinciView 的导出功能, 导出配置的页面
    private fun startExport() {
        // Without a context (fragment detached) the export is skipped, and the progress dialog is
        // never shown.
        val context = context ?: return

        val resultPath = CachePaths.getExportPath(context)
        // Clearing the selection and invalidating makes the canvas redraw with no layer selected
        // before saveToFile runs.
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setSelectedLayer(null)

        requireView().findViewById<DavinciView>(R.id.davinciView)!!.invalidate()

        showProgress(getString(R.string.de_export_image))

        // The save runs 500 ms later through TaskExecutor, and every UI follow-up is posted back
        // with postCallback.
        TaskExecutor.submitDelayed(Runnable {
            try {
                // If this throws, including requireView() failing because the view is gone by
                // then, the catch posts the error toast instead of the success callback.
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.saveToFile(resultPath)
                TaskExecutor.postCallback(object : TaskExecutor.Callback {
                    override fun onCallback(`object`: Any?) {
                        callback?.onExportSuccess(resultPath)
                    }
                }, resultPath)
            } catch (e: Exception) {
                TaskExecutor.postCallback(object : TaskExecutor.Callback {
                    override fun onCallback(`object`: Any?) {
                        Toast.makeText(context, R.string.de_pic_export_error, Toast.LENGTH_LONG).show()
                    }
                }, null)
            } finally {
                // The finally block posts the dismissal after either the success or the error
                // callback, so the progress dialog is closed on both paths.
                TaskExecutor.postCallback(object : TaskExecutor.Callback {
                    override fun onCallback(`object`: Any?) {
                        dismissProgressDialog()
                    }
                }, null)
            }
        }, 500)
    }

    /**
     * 应用选择好的背景
     * @param item 背景数据
     * @param isInit 是否是刚进入界面自动初始化的
     */
    private fun applyBgItem(item: BgItem, isInit: Boolean) {
        // Despite its name, this flag is true when the item has no mask URL: the background
        // callback then clears the old mask, and the mask load below is skipped.
        val needLoadMask = TextUtils.isEmpty(item.maskUrl)
        val bgSize = item.bgUrl.getImageSizeFromUrl(720, 720)
        // The square load target uses the smaller of the two sizes derived from the URL (called
        // with 720, 720); if they came back as 720 and 1280, the bitmap would be requested at 720
        // x 720.
        val size = Math.min(bgSize[0], bgSize[1])
        Glide.with(requireActivity()).asBitmap().load(item.bgUrl).into(object : SimpleTarget<Bitmap>(size, size) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // On failure, only a toast is shown: the canvas and bgId stay as they were.
                Toast.makeText(context, R.string.de_pic_download_error, Toast.LENGTH_LONG).show()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (needLoadMask) {
                    // 清空半透明遮罩层
                    requireView().findViewById<DavinciView>(R.id.davinciView)!!.setImageMaskLayer(null)
                }

                applyBgBitmap(resource, isInit)

                // bgId is recorded only after the bitmap has been applied, so a failed download
                // leaves the previous id for reporting.
                bgId = item.id
            }
        })

        if (needLoadMask) {
            return
        }

        //设置半透明mask
        val maskBgSize = item.maskUrl.getImageSizeFromUrl(720, 720)
        val maskSize = Math.min(maskBgSize[0], maskBgSize[1])

        // The background and mask load independently, so the mask can be applied before or after
        // the background it belongs to.
        Glide.with(requireActivity()).asBitmap().load(item.maskUrl).into(object : SimpleTarget<Bitmap>(maskSize, maskSize) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                Toast.makeText(context, R.string.de_pic_download_error, Toast.LENGTH_LONG).show()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                applyMaskBitmap(resource, isInit)
            }
        })
    }

    /**
     * 添加贴纸图层
     * @param item 贴纸数据
     */
    private fun addStickerLayer(item: StickerItem) {
        // Stickers go through the same sizing rule with 200, 200, so the target is the smaller
        // derived dimension squared.
        val stickerSize = item.url.getImageSizeFromUrl(200, 200)
        val size = Math.min(stickerSize[0], stickerSize[1])
        Glide.with(requireActivity()).asBitmap().load(item.url).into(object : SimpleTarget<Bitmap>(size, size) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                Toast.makeText(context, R.string.de_pic_download_error, Toast.LENGTH_LONG).show()
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // By the time Glide delivers, the fragment may be detached; a null context
                // abandons the sticker without adding a layer or recording its id.
                val ctx = context ?: return
                // The canvas picks the placement, and the new sticker is selected immediately so
                // the user can move it.
                val position = requireView().findViewById<DavinciView>(R.id.davinciView)!!.getNewLayerLocation()
                val stickerLayer = LayerFactory.createBitmapLayer(ctx, resource)
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.addLayerAt(stickerLayer, position.x, position.y)
                requireView().findViewById<DavinciView>(R.id.davinciView)!!.setSelectedLayer(stickerLayer)

                stickerId = item.id
            }
        })
    }

    /**
     * 提示添加分段图的对话框
     */
    private fun buildAddSegmentDialog() {
        // Confirming the dialog opens the same picker as the add-segment button.
        showDialog(
            null,
            getString(R.string.de_please_add_segment),
            getString(R.string.de_yes),
            { _, _ ->
                // 添加分段图
                pickSegmentImage()
                StatisticsReporter.onEvent("DavinciSegmentTipAddDialogConfirmClick")
            },
            getString(R.string.de_no)
        )
    }

    override fun onTextFgColorChanged(color: Int) {
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setSelectedTextColor(color)
    }

    override fun onTextBgColorChanged(color: Int) {
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setSelectedTextSize(color)
    }

    override fun onTextEffectSelected(item: TextItem) {
    }

    override fun onTextChanged(content: String) {
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setSelectedText(content)
    }

    override fun onTextAdd(content: String, textColor: Int, bgColor: Int) {
        // The text layer is created at the position the canvas proposes; the position's integer
        // coordinates are converted to floats for the factory.
        val position = requireView().findViewById<DavinciView>(R.id.davinciView)!!.getNewLayerLocation()
        val textLayer = LayerFactory.createTextLayer(requireContext(), content, textColor, bgColor, position.x.toFloat(), position.y.toFloat())
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.addLayer(textLayer)
        requireView().findViewById<DavinciView>(R.id.davinciView)!!.setSelectedLayer(textLayer)

        // Once the layer exists, the add-text form is hidden because the layer is now selected for
        // editing.
        textMainFragment.hideAddTextLayout()
    }

    //编辑文字，添加文字或编辑已有文字
    override fun onLayerSelected(layer: Layer?, previousLayer: Layer?) {
        // A selected text layer loads its text and colours into the text panel; any other layer,
        // or null when nothing is selected, brings back the add-text form.
        if (layer is TextLayer) {
            textMainFragment.hideAddTextLayout()
            textMainFragment.applyTextAndColors(layer.getText(), layer.getTextColor(), layer.getBgColor())
        } else {
            textMainFragment.showAddTextLayout()
        }
    }

    override fun onTextLayerEditBtnClick(textLayer: TextLayer) {
        // The host switches its tab first; showTextPanel then sets the form from the current
        // selection, and the calls below force edit mode for this layer no matter what that check
        // decided.
        callback?.switchToTextTab()
        showTextPanel()
        textMainFragment.hideAddTextLayout()
        textMainFragment.applyTextAndColors(textLayer.getText(), textLayer.getTextColor(), textLayer.getBgColor())
        textMainFragment.editText(textLayer.getText())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
