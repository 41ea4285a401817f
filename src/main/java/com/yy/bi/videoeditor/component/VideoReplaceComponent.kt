/*
 * Lets the user record one or more video segments through EffectRecordActivity and keeps the
 * result as this input's EffectRecordData. bindData fills two parallel lists, one of video paths
 * and one of first-frame paths, and setFragment finds the views; when more than one camera entry
 * is configured it also builds a horizontal thumbnail strip. Tapping the title, the chooser or a
 * strip item goes through requestPermission and then startRecordActivity. onActivityResult merges
 * the returned recording, refreshes both lists and the views, then calls setSelectData and
 * handleInBackground. setFragment searches rootView, so initViews must have run first.
 */
package com.yy.bi.videoeditor.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.media.EffectRecordData
import com.bi.baseapi.service.image.IImageService
import com.bi.basesdk.login.LoginHelper
import com.bi.basesdk.pojo.InputBean
import com.bi.baseui.imageview.XuanCornerImageView
import com.bi.baseui.utils.RequestPermissionHelper
import com.bi.utils.PermissionUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.EffectRecordActivity
import com.yy.bi.videoeditor.report.VESrvMgr
import com.yy.bi.videoeditor.widget.RecordPopWindow
import com.yy.bi.videoeditor.widget.TipsPopWindow
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.util.pref.SharedPrefUtils
import tv.athena.core.axis.Axis

/**
 * 视频替换输入组件
 */
class VideoReplaceComponent(context: Context, container: ViewGroup, posInFormList: Int)
    : InputComponent<EffectRecordData>(context, container, posInFormList) {

    companion object

    private var titleView: TextView? = null

    private var replaceTextView: TextView? = null

    private var chooseView: ImageView? = null

    private var rootView: View? = null

    private var multiCameraView: View? = null

    private var multiCameraStub: ViewStub? = null

    private var multiCameraRecycler: RecyclerView? = null

    private var cameraAdapter: MultiCameraAdapter? = null

    private val chooseClickListener = ChooseClickListener()

    /**
     * Video file for each segment, index-aligned with firstFramePaths; an empty string marks a
     * segment not yet recorded, so two camera entries and no selection give ["", ""].
     */
    private val videoPaths = ArrayList<String>()

    /**
     * First-frame image for each segment. MultiCameraAdapter uses this same list as its data, so
     * it is cleared and refilled in place and the adapter is notified, never reassigned.
     */
    private val firstFramePaths = ArrayList<String>()

    /**
     * Inflated with attachToRoot false, so the view comes back detached; the ViewStub is only
     * looked up here and is inflated later in setFragment when several cameras exist.
     */
    fun inflateView(context: Context, container: ViewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_open_camera, container, false)
        multiCameraStub = rootView?.findViewById(R.id.multi_camera_layout)
    }

    override fun initViews(context: Context, container: ViewGroup) {
        inflateView(context, container)
    }

    override fun initListeners(context: Context) {

    }

    override fun getView(): View? {
        return rootView
    }

    /**
     * Returns the live field rather than a copy, so callers see later refills done by
     * onActivityResult and bindData.
     */
    fun getVideoPathList(): ArrayList<String> {
        return videoPaths
    }

    /**
     * Checks every slot: one empty path fails validation unless inputBean.ignoreValid is set, and
     * the inputBean.tips toast only shows when tips is true; true means the input counts as
     * complete.
     */
    override fun onBackPressed(tips: Boolean): Boolean {
        var isEmptyPath = false
        videoPaths.forEach {
            if (it == "") isEmptyPath = true
        }
        if (isEmptyPath && !inputBean.ignoreValid) {
            if (inputBean != null && tips) {
                VESrvMgr.getInstance().toastSrv.error(appContext, inputBean.tips)
            }
            return false
        }
        return true
    }


    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)
        titleView = rootView?.findViewById(R.id.title_tv)
        // A "%d" in the title is filled with the multiPath count, e.g. "Shoot %d clips" with 3
        // entries becomes "Shoot 3 clips".
        if (inputBean.title.contains("%d")) {
            titleView?.text = String.format(inputBean.title, inputBean.multiPath.size)
        } else {
            titleView?.text = inputBean.title
        }
        chooseView = rootView?.findViewById(R.id.choose_tv)
        chooseView?.setOnClickListener(chooseClickListener)
        titleView?.setOnClickListener(chooseClickListener)
        chooseView?.let {
            // Loads the first thumbnail into the chooser only when the list is non-empty and its
            // last entry is filled.
            if (firstFramePaths.isNotEmpty() && firstFramePaths.last().isNotEmpty())
                Glide.with(fragment.context!!).load(firstFramePaths[0]).centerCrop().into(it)
        }

        // The strip is built only for more than one camera entry; otherwise multiCameraView and
        // cameraAdapter stay null, which onActivityResult uses to pick the single-chooser branch.
        // The strip starts hidden.
        if (inputBean.multiCameraInfo?.size ?: 0 > 1) {
            multiCameraView = multiCameraStub?.inflate()
            replaceTextView = multiCameraView?.findViewById(R.id.take_video_replace_text)
            if (inputBean.title.contains("%d")) {
                replaceTextView?.text = String.format(inputBean.title, inputBean.multiPath.size)
            } else {
                replaceTextView?.text = inputBean.title
            }
            multiCameraRecycler = multiCameraView?.findViewById(R.id.multi_camera_recyclerview)
            multiCameraRecycler?.apply {
                layoutManager = LinearLayoutManager(fragment.context, RecyclerView.HORIZONTAL, false)
                cameraAdapter = MultiCameraAdapter(fragment.context, firstFramePaths)
                cameraAdapter?.setOnItemClickListener(CameraItemClickListener(this, this@VideoReplaceComponent, fragment))
                adapter = cameraAdapter
            }
            multiCameraView?.visibility = View.GONE
        }

        if (inputBean.selectData is EffectRecordData) {
            // When a recording is already selected and several cameras exist, the strip replaces
            // the title and chooser at once.
            if (inputBean.multiCameraInfo?.size ?: 1 > 1) {
                multiCameraView?.visibility = View.VISIBLE
                titleView?.visibility = View.GONE
                chooseView?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows each first-frame path as a strip item; the list it holds is the component's
     * firstFramePaths.
     */
    private class MultiCameraAdapter(private val context: Context?, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_multi_camera, data) {
        public override fun convert(helper: BaseViewHolder?, item: String?) {
            loadThumbnail(helper, item)
        }

        protected fun loadThumbnail(helper: BaseViewHolder?, item: String?) {
            helper ?: return
            val thumbnailView = helper.getView<XuanCornerImageView>(R.id.img_multi_camera) ?: return
            // Empty paths (unrecorded segments) and a missing context skip the load, leaving the
            // item's layout image.
            if (item != "" && context != null) {
                val imageService = Axis.getService(IImageService::class.java)
                imageService?.universalLoadUrl(item!!, thumbnailView, R.drawable.ve_open_camera_bg, false, false, 2)
            }
        }


    }

    /**
     * Opens a RecordPopWindow anchored on the tapped item; choosing replace requests permissions
     * for that position only, so just that segment is re-recorded, and then reports an event.
     */
    private class CameraItemClickListener(private val recyclerView: RecyclerView,
                                          private val component: VideoReplaceComponent, private val fragment: Fragment) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            RecordPopWindow(recyclerView.context, view!!).listener = (object : RecordPopWindow.OnRecordPopWindowClickListener {
                override fun onReplaceClick() {
                    component.requestPermission(position)
                    val property = Property()
                    property.putString("key1", component.materialId)
                    property.putString("key2", "4")
                    HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0007", property)
                }
            })
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Claims both request codes, but only firstRequestCode with RESULT_OK is handled and
        // returns true; every other case returns false.
        if (requestCode == firstRequestCode.toInt() || requestCode == secondRequestCode.toInt()) {
            if (requestCode == firstRequestCode.toInt() && resultCode == Activity.RESULT_OK) {
                val recodeData: EffectRecordData = data?.extras?.getSerializable("recode_data") as EffectRecordData
                var tempResultData = recodeData
                // A replaceIndex other than -1 means one segment was re-recorded: the last entry
                // of each returned list overwrites that index in the current selection, but only
                // where that index already exists. E.g. replaceIndex 1, returned videoList ["b2"],
                // selected ["a","b","c"] gives ["a","b2","c"]; missing values become 0F or "".
                if (recodeData.replaceIndex != -1) {
                    val selectedResult = inputBean.selectData as EffectRecordData
                    val replaceIndex = recodeData.replaceIndex
                    if (selectedResult.durationList?.getOrNull(replaceIndex) != null) {
                        selectedResult.durationList?.set(replaceIndex, recodeData.durationList?.lastOrNull() ?: 0F)
                    }
                    if (selectedResult.shadowList?.getOrNull(replaceIndex) != null) {
                        selectedResult.shadowList?.set(replaceIndex, recodeData.shadowList?.lastOrNull() ?: "")
                    }
                    if (selectedResult.videoList?.getOrNull(replaceIndex) != null) {
                        selectedResult.videoList?.set(replaceIndex, recodeData.videoList?.lastOrNull() ?: "")
                    }
                    if (selectedResult.firstFrameList?.getOrNull(replaceIndex) != null) {
                        selectedResult.firstFrameList?.set(replaceIndex, recodeData.firstFrameList?.lastOrNull() ?: "")
                    }
                    tempResultData = selectedResult
                }
                // Cleared and refilled in place so the adapter, which holds firstFramePaths, sees
                // the new data.
                videoPaths.clear()
                if (tempResultData.videoList != null) {
                    videoPaths.addAll(tempResultData.videoList!!)
                }
                firstFramePaths.clear()
                if (tempResultData.firstFrameList != null) {
                    firstFramePaths.addAll(tempResultData.firstFrameList!!)
                }

                if (cameraAdapter != null) {
                    titleView?.visibility = View.GONE
                    chooseView?.visibility = View.GONE
                    multiCameraView?.visibility = View.VISIBLE
                    cameraAdapter?.notifyDataSetChanged()
                    // The replace hint shows at most once per stored flag: it is set to true right
                    // after the first display.
                    val replaceTipsFlag = SharedPrefUtils.getBoolean("share_pre_video_replace_tips", false)
                    val tipsAnchor = multiCameraView
                    if (tipsAnchor != null && !replaceTipsFlag) {
                        val tipsPopWindow = TipsPopWindow(fragment.context!!)
                        val replace = appContext.getString(R.string.shooting_photo_replace_tips)
                        tipsPopWindow.showTips(tipsAnchor, replace)
                        SharedPrefUtils.put("share_pre_video_replace_tips", true)
                    }

                } else {
                    // Single-camera mode: the chooser shows the first frame of the result.
                    chooseView?.let {
                        Glide.with(fragment.requireView()).load(tempResultData.firstFrameList?.getOrNull(0)).centerCrop().into(it)
                    }
                }
                // The merged data is stored before handleInBackground runs and before the event is
                // reported.
                setSelectData(tempResultData)
                handleInBackground()
                val property = Property()
                property.putString("key1", materialId)
                property.putString("key2", "4")
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0008", property)
                return true
            }
            return false
        }
        return false
    }

    private inner class ChooseClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // If segment 0 already has a video, only that segment is re-recorded; otherwise -1
            // starts a full recording.
            if (videoPaths.isNotEmpty() && videoPaths[0] != "") {
                requestPermission(0)
            } else {
                requestPermission(-1)
            }
        }

    }

    /**
     * With a selection, each non-null list replaces the current content; without one, one empty
     * placeholder per camera entry is appended to both lists, keeping them the same length.
     */
    override fun bindData(inputBean: InputBean) {
        titleView?.text = inputBean.title
        if (inputBean.selectData != null) {
            val firstFrameList = (inputBean.selectData as EffectRecordData).firstFrameList
            if (firstFrameList != null) {
                firstFramePaths.clear()
                firstFramePaths.addAll(firstFrameList)
            }
            val videoFrameList = (inputBean.selectData as EffectRecordData).videoList
            if (videoFrameList != null) {
                videoPaths.clear()
                videoPaths.addAll(videoFrameList)
            }
        } else {
            inputBean.multiCameraInfo?.forEach {
                videoPaths.add("")
                firstFramePaths.add("")
            }
        }
    }

    private fun requestPermission(position: Int) {
        // Recording continues only when all four permissions come back granted; a partial grant
        // still opens the manual-settings dialog.
        val requestPermission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionUtils.permission(true, *requestPermission).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: MutableList<String>?) {
                if (requestPermission.size == (permissionsGranted?.size ?: 0)) {
                    val property = Property()
                    property.putString("key1", materialId)
                    property.putString("key2", "1")
                    HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0002", property)
                    startRecordActivity(position)
                } else {
                    RequestPermissionHelper(fragment).showManualSettingsDialog()
                }
            }

            override fun onDenied(permissionsDeniedForever: MutableList<String>?, permissionsDenied: MutableList<String>?) {
                // Reports and opens the settings dialog when the denied list is null or non-empty.
                if (permissionsDenied == null || permissionsDenied.isNotEmpty()) {
                    val property = Property()
                    property.putString("key1", materialId)
                    property.putString("key2", "2")
                    HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0002", property)
                    RequestPermissionHelper(fragment).showManualSettingsDialog()
                }
            }
        }).request()
    }

    /**
     * Recording starts only through requestPermission, after all permissions are granted.
     */
    private fun startRecordActivity(replaceIndex: Int) {
        if (replaceIndex != -1) {
            // Fresh record data with one zero duration and empty lists, tagged with replaceIndex
            // so onActivityResult knows which slot to overwrite.
            val obj = EffectRecordData()
            obj.index = 0
            obj.state = 0
            obj.replaceIndex = replaceIndex
            obj.durationList = floatArrayOf(0F)
            obj.videoList = ArrayList()
            obj.shadowList = ArrayList()
            obj.firstFrameList = ArrayList()
            val selectedResult = inputBean.selectData as? EffectRecordData
            if (selectedResult != null) {
                // shadow of the preceding segment
                val shadow = selectedResult.shadowList?.getOrNull(replaceIndex - 1)
                if (shadow != null) {
                    obj.shadowList?.add(shadow)
                }
            }
            val multiCameraInfo: ArrayList<InputBean.CameraInfo> = ArrayList()
            // The recorder gets a clone of inputBean narrowed to the single camera entry at
            // replaceIndex, with enable_shadow turned off.
            val cloneBean = inputBean.clone()
            val info = cloneBean.multiCameraInfo[replaceIndex]
            info.enable_shadow = false
            multiCameraInfo.add(info)
            cloneBean.multiCameraInfo = multiCameraInfo
            EffectRecordActivity.start(fragment, firstRequestCode.toInt(), content, cloneBean, obj, "4")
        } else {
            val selectedResult = inputBean.selectData as? EffectRecordData
            // Full recording passes the whole inputBean and the current selection, which may be
            // null.
            EffectRecordActivity.start(fragment, firstRequestCode.toInt(), content, inputBean, selectedResult, "4")
        }
        // Reported after either launch path.
        val property = Property()
        property.putString("key1", materialId)
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0001", property)
    }
}
