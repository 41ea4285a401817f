/*
 * Shows stickers in a five-column grid inside a bottom-anchored dialog, keeps that grid in sync
 * with StickerDataManager and sends the chosen sticker to the video effect service. initView first
 * builds the adapter and grid, then registers two LiveData observers. The first observer rebinds
 * the whole list together with the current chosen sticker. The second observer refreshes single
 * items and applies a sticker as soon as its state reaches DONE. Item clicks either apply a DONE
 * sticker the same way or start a download for FAIL or NONE items. The data load is requested only
 * after both observers are in place.
 */
package com.dorvarex.callme.videobeauty.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
import com.dorvarex.callme.videobeauty.R
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import com.dorvarex.callme.videobeauty.repository.StickerDataManager
import kotlinx.android.synthetic.main.videobeauty_sticker_layout.view.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.live.component.videoeffect.IVideoEffectService
import tv.athena.live.component.videoeffect.render.EffectRender
import tv.athena.live.component.videoeffect.render.EffectRender.EffectRenderBuilder
import tv.athena.util.common.SizeUtils

class StickerDialogFragment : BaseDialogFragment() {

    private lateinit var mArStickerAdapter: StickerViewAdapter

    override val dialogTag: String
        get() = "StickerDialogFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be set before onCreateDialog builds the dialog, so it comes before
        // super.onCreate; onCreateDialog later shrinks the window to a 240dp strip at the bottom.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.videobeauty_sticker_layout, container, false)

        initView(view)

        return view
    }

    private fun initView(view: View) {
        KLog.i("StickerDialogFragment", "===initView===")

        view.apply {
            // The adapter is handed the RecyclerView itself, in addition to being set as its
            // adapter below.
            mArStickerAdapter = StickerViewAdapter(rl_sticker)

            val spaceLength: Int
            // The 10dp gap is converted with dpToPx, for example 10 × 3.0 density + 0.5 = 30.5,
            // truncated to 30 px; when the fragment has no activity the value falls back to 10 raw
            // pixels.
            spaceLength = activity?.run {
                dpToPx(this, 10.0f)
            } ?: 10 // 设置item之间的间距

            rl_sticker.apply {
                // Five columns per row; the spacing decoration below applies the computed pixel
                // gap between cells.
                layoutManager = GridLayoutManager(this@StickerDialogFragment.context, 5)
                addItemDecoration(StickerViewAdapter.StickerSpacingDecoration(spaceLength))
                adapter = mArStickerAdapter
            }
        }

        // 绑定观察者 观察贴纸数据
        StickerDataManager.getInstance().stickersLiveData.observe(this, Observer<ArrayList<BeautyFileInfo>> {
            // Both observers use the fragment as lifecycle owner, so LiveData stops delivering to
            // them once the fragment is destroyed.
            KLog.i("StickerDialogFragment", "===bindData===")

            mArStickerAdapter.bindData(it, StickerDataManager.getInstance().getChosenSticker())
        })

        // 绑定观察者 观察各个贴纸的状态
        StickerDataManager.getInstance().itemStateLiveData.observe(this, Observer<BeautyFileInfo> { arContact ->
            mArStickerAdapter.updateItem(arContact)
            // Reaching DONE here applies the sticker immediately with the same render settings as
            // a click; a null item is still passed to updateItem but applies nothing.
            if (arContact?.state == BeautyFileInfo.FileState.DONE) {
                val videoEffectService = ServiceAxis.getService(IVideoEffectService::class.java)
                videoEffectService?.let {
                    val builder = EffectRenderBuilder()
                    builder.setStickerDirPath(arContact.path.also {
                        KLog.i("StickerDialogFragment", "effect [path : $it]")
                    })
                    // Alpha 0.6 and index 1 are fixed values, repeated identically in the click
                    // path.
                    builder.setAlpha(0.6f)
                    builder.setIndex(1f)
                    // The chosen sticker is recorded before the effect is built, so a later list
                    // rebind passes this sticker to bindData.
                    StickerDataManager.getInstance().updateChosenSticker(arContact)
                    val effect: EffectRender = builder.build()
                    videoEffectService.consumeEffect(effect)
                }
            }
        })

        // 设置点击监听
        mArStickerAdapter.setItemClickListener(DefaultStickerClickListener)

        // Called last so that any data emitted by the load reaches observers that are already
        // registered.
        StickerDataManager.getInstance().ensureStickersLoaded()

    }


    // sticker item click listener
    private object DefaultStickerClickListener : StickerViewAdapter.ArStickerItemClickListener {
        /**
         * Only DONE, FAIL and NONE lead to an action; any other state makes the click a no-op
         * apart from the log line.
         */
        override fun onItemClick(view: View, position: Int, arContact: BeautyFileInfo) {
            KLog.i("StickerDialogFragment", "onClick-> $position")

            // 点击后根据贴纸状态做不同操作
            if (arContact.state == BeautyFileInfo.FileState.DONE) { // 点击后完成确定把贴纸传入
                val videoEffectService = ServiceAxis.getService(IVideoEffectService::class.java)
                videoEffectService?.let {
                    val builder = EffectRenderBuilder()
                    builder.setStickerDirPath(arContact.path.also {
                        KLog.i("StickerDialogFragment", "effect [path : $it]")
                    })
                    builder.setAlpha(0.6f)
                    builder.setIndex(1f)
                    StickerDataManager.getInstance().updateChosenSticker(arContact)
                    val effect: EffectRender = builder.build()
                    videoEffectService.consumeEffect(effect)
                }

            } else
            if (arContact.state == BeautyFileInfo.FileState.FAIL || arContact.state == BeautyFileInfo.FileState.NONE) { // 下载失败则重新下载
                // FAIL and NONE both start a download; the click itself does not update the grid.
                StickerDataManager.getInstance().downloadSticker(arContact)
            }
        }
    }

    /**
     * The +0.5 rounds to the nearest pixel before toInt truncates.
     */
    fun dpToPx(context: FragmentActivity, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.let {
                it.setWindowAnimations(R.style.DialogAnimation)
                // ColorDrawable(0) is fully transparent, and clearing FLAG_DIM_BEHIND keeps the
                // content behind the dialog undimmed.
                it.setBackgroundDrawable(ColorDrawable(0))
                it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            // The window is asserted non-null here, unlike the safe call above; full width, 240dp
            // high, pinned to the bottom.
            window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(240f))
            window!!.setGravity(Gravity.BOTTOM)
            setOnKeyListener(DialogKeyListener(dialog))
        }

        return dialog
    }

    // 任意按键都关闭弹窗
    private class DialogKeyListener(private val dialog: Dialog) :
        DialogInterface.OnKeyListener {
        override fun onKey(dialogInterface: DialogInterface?, keyCode: Int,
                           eventAction: KeyEvent?): Boolean {
            // Every key event dismisses the dialog, both the down and up events of any key;
            // returning false leaves the event unconsumed, so the dialog's default key handling
            // still runs.
            dialog.dismiss()
            return false
        }
    }

    companion object {
        fun newInstance(): StickerDialogFragment {
            return StickerDialogFragment()
        }
    }
}
