/*
 * Shows a bottom dialog for live video beauty settings: a horizontal list of downloadable filters
 * and three sliders for skin, eye and thin levels. onCreate reads the saved levels from
 * MmkvPreferences. setupViews wires the list to FilterDataManager's LiveData and the sliders to
 * listeners, then sets each slider's progress so the saved levels reach the screen. Every change
 * becomes an effect built with EffectRenderDsl and passed to IVideoEffectService, and slider
 * values are stored under the keys "skin", "eye" and "thin". A filter is applied when it is tapped
 * in the DONE state or when its state turns DONE, and tapping one in NONE or FAIL starts its
 * download instead.
 */
package com.dorvarex.callme.videobeauty.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
import com.dorvarex.callme.videobeauty.R
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo
import com.dorvarex.callme.videobeauty.repository.FilterDataManager

import kotlinx.android.synthetic.main.videobeauty_fragment_effect.view.*

import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.live.component.videoeffect.IVideoEffectService
import tv.athena.live.component.videoeffect.render.EffectRenderDsl
import tv.athena.util.NetworkChecker
import tv.athena.util.common.SizeUtils

class BeautyDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(): BeautyDialogFragment = BeautyDialogFragment()
    }

    /**
     * Created in setupViews; the observers and the click path reach it through safe calls, so they
     * do nothing while it is null.
     */
    private var filterAdapter: FilterViewAdapter? = null

    /**
     * These hold the levels read in onCreate. Only the skin listener updates its level when it
     * applies one, so the skin revert goes back to the last saved and applied value.
     */
    private var skinLevel = 3
    private var eyeLevel = 3
    private var thinLevel = 3
    override val dialogTag: String
        get() = "BeautyDialogFragment"

    /**
     * MmkvPreferences is initialised with the context before the reads. Each level falls back to 3
     * when nothing is stored under its key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        super.onCreate(savedInstanceState)

        context?.let { MmkvPreferences.getInstance().init(it) }
        skinLevel = MmkvPreferences.getInstance().getInt("skin", 3)
        eyeLevel = MmkvPreferences.getInstance().getInt("eye", 3)
        thinLevel = MmkvPreferences.getInstance().getInt("thin", 3)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.videobeauty_fragment_effect, container, false)
        setupViews(root)
        return root
    }

    private fun setupViews(root: View) {
        filterAdapter = FilterViewAdapter(root.rl_filter)

        // Item spacing is 10dp converted with dpToPx, or a raw 10 pixels when no activity is
        // attached.
        val itemSpace = activity?.let { dpToPx(it, 10f) } ?: 10

        root.rl_filter.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        root.rl_filter.addItemDecoration(StickerViewAdapter.StickerSpacingDecoration(itemSpace))
        root.rl_filter.adapter = filterAdapter

        // Each new list is bound together with the current filter, so the adapter can mark which
        // item is selected.
        FilterDataManager.getInstance().getFilterList().observe(this, object : Observer<ArrayList<BeautyFileInfo>> {
            override fun onChanged(t: ArrayList<BeautyFileInfo>?) {
                bindFilterList(t)
            }

            private fun bindFilterList(list: ArrayList<BeautyFileInfo>?) {
                KLog.info("StickerDialogFragment", "===bindData===")
                filterAdapter?.bindData(list, FilterDataManager.getInstance().getCurrentFilter())
            }
        })

        // Fires when a single filter's state changes, such as a download finishing. The item is
        // refreshed first, and only a DONE filter is applied. It is marked applied inside the
        // builder, before the built effect is handed to the service, and nothing is applied when
        // the service is absent.
        FilterDataManager.getInstance().getFilterStateData().observe(this, object : Observer<BeautyFileInfo> {
            override fun onChanged(t: BeautyFileInfo?) {
                bindSelectedFilter(t)
            }

            private fun bindSelectedFilter(info: BeautyFileInfo?) {
                filterAdapter?.updateItem(info)

                if (info != null && info.state == BeautyFileInfo.FileState.DONE) {
                    val videoEffectService = ServiceAxis.getService(IVideoEffectService::class.java)
                    if (videoEffectService != null) {
                        val effect = EffectRenderDsl().apply {
                            val path = info.path
                            KLog.info("BeautyDialogFragment", "filter [path : $path]")
                            filter(path)
                            FilterDataManager.getInstance().markApplied(info)
                        }.build()

                        videoEffectService.consumeEffect(effect)
                    }
                }
            }
        })

        // The listener is a stateless object, so it holds no reference to this fragment.
        filterAdapter?.setItemClickListener(FilterClickListener)

        // Requests the filters; results reach the adapter only through the two observers above.
        FilterDataManager.getInstance().loadFilters()

        root.seekbar_skin.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The skin level is stored and applied only when the network check passes.
                if (NetworkChecker.isNetworkAvailable(context!!)) {
                    // Progress maps to tenths, so 3 becomes 0.3 and 10 becomes 1.0.
                    val progressF = (progress / 10f).toFloat()
                    root.tv_skin_num.text = progress.toString()
                    MmkvPreferences.getInstance().putInt("skin", progress)
                    skinLevel = progress
                    ServiceAxis.getService(IVideoEffectService::class.java)?.consumeEffect(EffectRenderDsl().apply {
                        skinLevel(progressF)
                    }.build())
                } else {
                    // The check failed: put the slider back to the last saved and applied level
                    if (progress != skinLevel) {
                        // Setting progress calls this listener again with the saved value, and
                        // because that value then equals skinLevel the check stops a loop. For
                        // example, dragging to 5 offline with skinLevel 3 resets the bar to 3, and
                        // the second call sees 3 == 3 and does nothing.
                        root.seekbar_skin.progress = skinLevel
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        root.seekbar_eye.setOnSeekBarChangeListener(EyeSeekListener(root))

        root.seekbar_thin.setOnSeekBarChangeListener(ThinSeekListener(root))

        // These are set after the listeners are attached, so a saved level that differs from the
        // bar's current progress runs through its listener: the label is updated, the value is
        // stored and the effect is applied. With the network down, the skin label and effect stay
        // unchanged, because the listener's revert target equals the new value.
        root.seekbar_skin.progress = skinLevel
        root.seekbar_eye.progress = eyeLevel
        root.seekbar_thin.progress = thinLevel
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    fun dpToPx(context: FragmentActivity, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * As a nested class, not an inner one, it sees only the root view it is given and none of the
     * fragment's fields. It stores and applies the eye level on every change, with no network
     * check, using the same tenths scale as the skin slider.
     */
    class EyeSeekListener(val root: View) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val progressF = (progress / 10f).toFloat()
            val result: Int = Math.round(5 * progressF).toInt()
            root.tv_eye_num.text = progress.toString()
            MmkvPreferences.getInstance().putInt("eye", progress)
            ServiceAxis.getService(IVideoEffectService::class.java)?.consumeEffect(EffectRenderDsl().apply {
                eye(progressF)
            }.build())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    }

    /**
     * Follows the same flow as EyeSeekListener for the thin level: it sets the label, stores the
     * value under "thin", then applies progress / 10 as the thin amount.
     */
    class ThinSeekListener(val root: View) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val progressF = (progress / 10f).toFloat()

            root.tv_thin_num.text = progress.toString()
            MmkvPreferences.getInstance().putInt("thin", progress)
            ServiceAxis.getService(IVideoEffectService::class.java)?.consumeEffect(EffectRenderDsl().apply {
                thin(progressF)
            }.build())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    }

    /**
     * Shapes the dialog into a full-width strip 70dp tall, anchored at the bottom, with a
     * transparent background and no dimming so the video behind stays visible. Touching outside
     * the strip or pressing back cancels it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setWindowAnimations(R.style.DialogAnimation)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(70f))
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.setOnKeyListener(DialogKeyListener(dialog))
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dismisses the dialog on any key event, whatever the key or action. It returns false, so the
     * event is not marked as consumed and goes on to normal handling.
     */
    class DialogKeyListener(private val dialog: Dialog) : DialogInterface.OnKeyListener {
        override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            dialog.dismiss()
            return false
        }
    }

    /**
     * A single shared instance for every dialog. A DONE filter is applied exactly as in the state
     * observer, and NONE or FAIL starts a download. If the manager later reports DONE through
     * getFilterStateData, that observer applies the filter. Any other state is ignored.
     */
    object FilterClickListener : FilterViewAdapter.FilterItemClickListener {
        override fun onItemClick(view: View?, position: Int, info: BeautyFileInfo) {
            KLog.info("BeautyDialogFragment", "onClick-> $position")
            if (info.state == BeautyFileInfo.FileState.DONE) {
                val videoEffectService = ServiceAxis.getService(IVideoEffectService::class.java)
                if (videoEffectService != null) {
                    val effect = EffectRenderDsl().apply {
                        val path = info.path
                        KLog.info("BeautyDialogFragment", "filter [path : $path]")
                        filter(path)
                        FilterDataManager.getInstance().markApplied(info)
                    }.build()
                    videoEffectService.consumeEffect(effect)
                }
            } else if (info.state == BeautyFileInfo.FileState.FAIL || info.state == BeautyFileInfo.FileState.NONE) {
                FilterDataManager.getInstance().downloadFilter(info)
            }
        }
    }
}
