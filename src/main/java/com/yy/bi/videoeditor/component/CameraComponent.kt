/*
 * Builds the camera input of an editor form: a record button and a horizontally snapping strip of
 * effect materials, both driven by a VideoRecordModel shared through the host activity.
 * setFragment relies on the views found in initViews, and if they are still null its ?. calls skip
 * the wiring. It connects the button, the adapter, the snap helper and the separate listener and
 * observer classes. Those classes read this component's private fields through the companion
 * accessors. Every path to a recording message on SlyBus goes through the permission check.
 * Observers follow the fragment lifecycle and are removed again in onDestroy.
 */
package com.yy.bi.videoeditor.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import com.bi.basesdk.pojo.InputBean
import com.bi.baseui.basecomponent.BaseActivity.PermissionCallback
import com.bi.baseui.utils.RequestPermissionHelper
import com.bi.utils.PermissionUtils
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.component.camera.CenterLayoutManager
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.component.camera.MaterialEffectAdapter
import com.yy.bi.videoeditor.component.camera.MaterialItemDecoration
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo
import com.yy.bi.videoeditor.event.RecordMessage
import com.yy.bi.videoeditor.record.VideoRecordModel
import com.yy.bi.videoeditor.record.ui.CameraComponetButton
import com.yy.bi.videoeditor.record.ui.EffectRecordButton
import tv.athena.core.sly.SlyBus

class CameraComponent(context: Context, parent: ViewGroup, formPos: Int) :
    InputMediaComponent(context, parent, formPos) {
    private var recordButton: CameraComponetButton? = null
    private var recyclerView: FastFlingRecyclerView? = null
    private var effectAdapter: MaterialEffectAdapter? = null
    /**
     * Comes from the activity-scoped ViewModelProviders store, so every fragment of the same
     * activity gets this same model instance.
     */
    private var recordViewModel: VideoRecordModel? = null
    private var permissionHelper: RequestPermissionHelper? = null
    /**
     * The three observers are kept in fields so removeRecordObservers can detach exactly these
     * instances later.
     */
    private var stateObserver: RecordStateObserver? = null
    private var progressObserver: RecordProgressObserver? = null
    private var materialListObserver: MaterialListObserver? = null

    override fun initViews(context: Context, parent: ViewGroup) {
        // Inflated with attachToRoot false, so parent only supplies layout params and the view is
        // not added to it here.
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_layout_camera, parent, false)
        recordButton = rootView.findViewById(R.id.camera_record_button)
        recyclerView = rootView.findViewById(R.id.camera_record_recyclerview)
    }

    override fun initListeners(context: Context) {
    }

    /**
     * Every multiCameraInfo entry that takes video sets the button maximum to its record_duration,
     * so if there are several, the last one wins.
     */
    override fun bindData(bean: InputBean) {
        bean.multiCameraInfo?.forEach {
            if (it.isTakeVideo()) {
                recordButton?.max = it.record_duration.toFloat()
            }
        }
        // A previous selection stored as a path string in inputBean.selectData is restored as
        // videoPath.
        if (inputBean.selectData != null) {
            videoPath = inputBean.selectData as String
        }
    }

    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)
        // Runs the permission check with false when the fragment is attached: if access is already
        // granted, RecordMessage(false) is posted at once, otherwise the user is prompted.
        requestPermissionAndRecord(false)
        fragment.activity?.let { activity ->
            recordViewModel = ViewModelProviders.of(activity).get(VideoRecordModel::class.java)
            recordViewModel?.materialItems?.observe(fragment, Observer {
                // drawInner is true when the list is null or has at most one item. For example, 3
                // items give drawInner false and setCameraComponent(true).
                recordButton?.drawInner = (it?.size ?: 0) <= 1
                recordButton?.setCameraComponent(recordButton?.drawInner?.not() ?: false)
            })
            recordButton?.pressListener = (object : EffectRecordButton.IRecordPressListener {
                override fun onClick() {
                    // A tap goes through the same permission check with true, so
                    // RecordMessage(true) is posted only once all four permissions are held.
                    requestPermissionAndRecord(true)
                }

                override fun onCacnel() {
                }
            })

            val recyclerView: FastFlingRecyclerView? = this.recyclerView
            recyclerView?.let { flingRecyclerView ->
                flingRecyclerView.setHasFixedSize(true)
                // The adapter starts with the list value current at this moment, and later updates
                // reach it through MaterialListObserver.setNewData.
                val items: MutableList<MaterialItemInfo> =
                    recordViewModel?.materialItems?.value!! as MutableList<MaterialItemInfo>
                effectAdapter = MaterialEffectAdapter(activity, items)
                val snapHelper = LinearSnapHelper()
                // LinearSnapHelper settles each fling with an item centred, and
                // EffectScrollListener and EffectSelectListener read that snapped view.
                snapHelper.attachToRecyclerView(flingRecyclerView)
                flingRecyclerView.addItemDecoration(MaterialItemDecoration())
                flingRecyclerView.layoutManager =
                    CenterLayoutManager(
                        flingRecyclerView.context, LinearLayoutManager.HORIZONTAL, false
                    )
                flingRecyclerView.adapter = effectAdapter
                effectAdapter?.effectSelectListener = (
                    EffectSelectListener(
                        flingRecyclerView,
                        snapHelper,
                        activity,
                        this,
                        fragment
                    )
                )

                effectAdapter?.let {
                    val headerView = View(fragment.context)
                    val footerView = View(fragment.context)
                    // Blank header and footer views about half the screen wide let the first and
                    // last materials reach the centre. For example, a 1080 px screen at density 3
                    // gives 540 - 96 = 444 px.
                    val width = DisplayUtil.getScreenWidth() / 2 - DisplayUtil.dpToPx(32f)
                    val height = DisplayUtil.dpToPx(60f)
                    val params = ViewGroup.LayoutParams(width, height)
                    headerView.layoutParams = params
                    footerView.layoutParams = params
                    it.setHeaderView(headerView, 0, 0)
                    it.setFooterView(footerView, 0, 0)
                }

                flingRecyclerView.addOnScrollListener(
                    EffectScrollListener(
                        flingRecyclerView,
                        snapHelper,
                        activity,
                        this,
                        fragment
                    )
                )

                flingRecyclerView.flingFactor = 2f
                // These observers are bound to the fragment's lifecycle and are removed when the
                // component is destroyed. materialItems is also observed above with the fragment as owner.
                removeRecordObservers()
                // Because removeRecordObservers runs just before this, calling setFragment again
                // still leaves one instance of each observer registered.
                stateObserver = RecordStateObserver(flingRecyclerView, activity, this, fragment)
                progressObserver = RecordProgressObserver(activity, this, fragment)
                materialListObserver = MaterialListObserver(flingRecyclerView, activity, this, fragment)
                recordViewModel?.stateLiveData?.observe(fragment, stateObserver!!)
                recordViewModel?.durations?.observe(fragment, progressObserver!!)
                recordViewModel?.materialItems?.observe(fragment, materialListObserver!!)
                // Posted rather than run directly, so the scroll to the selected material is
                // attempted from the view's message queue after the pending layout.
                flingRecyclerView.post(ScrollToSelectedRunnable(flingRecyclerView, activity, this, fragment))
            }
        }
    }

    /**
     * All four permissions must be granted. If they are, the message goes out now. If not, they
     * are requested, and PermissionGrantCallback posts the same message once they are granted.
     */
    private fun requestPermissionAndRecord(requestRecord: Boolean) {
        val permissions =
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        if (PermissionUtils.hasPermissions(*permissions)) {
            SlyBus.sendMessage(RecordMessage(requestRecord))
        } else {
            val activity: Activity = fragment.activity as Activity
            requestPermissions(PermissionGrantCallback(permissions, this, requestRecord), *permissions)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Only a result whose request code equals this bean's id and that reports RESULT_OK is
        // taken. Its "result_path" extra becomes the shown content before background handling
        // starts. Any other result returns false.
        if (requestCode == inputBean.id.toInt() && resultCode == Activity.RESULT_OK) {
            videoPath = data.getStringExtra("result_path")
            setContent(videoPath)
            handleInBackground()
            return true
        }
        return false
    }

    /**
     * The base cleanup runs first. The stored observers are then detached and the adapter
     * disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeRecordObservers()
        effectAdapter?.dispose()
    }

    /**
     * Each stored observer is removed from its LiveData and then cleared. A second call with
     * nothing stored does nothing.
     */
    private fun removeRecordObservers() {
        stateObserver?.let { recordViewModel?.stateLiveData?.removeObserver(it) }
        progressObserver?.let { recordViewModel?.durations?.removeObserver(it) }
        materialListObserver?.let { recordViewModel?.materialItems?.removeObserver(it) }
        stateObserver = null
        progressObserver = null
        materialListObserver = null
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        recyclerView?.let {
            val location = intArrayOf(0, 0)
            it.getLocationInWindow(location)
            // Touches are consumed when they fall inside the strip's horizontal span and at or
            // below its top edge in window coordinates. For example, with the strip at x 0–1080
            // and top 1500, (300, 1600) returns true and (300, 1400) returns false.
            if (event != null && event.x >= location[0] && event.x <= location[0] + it.width && event.y >= location[1]) {
                return true
            }
        }
        return false
    }

    /**
     * An empty permission list is a no-op. The helper is created from the fragment's activity on
     * first use and reused after that.
     */
    private fun requestPermissions(callback: PermissionCallback, vararg permissions: String) {
        if (permissions.isEmpty()) {
            return
        }
        if (permissionHelper == null) {
            val activity: Activity = fragment.activity as Activity
            permissionHelper = RequestPermissionHelper(activity)
        }
        permissionHelper!!.requestPermissions(callback, *permissions)
    }

    /**
     * The listener and observer classes are separate top-level classes that cannot reach private
     * members, so they go through these accessors.
     */
    companion object {
        fun getRecordButton(cameraComponent: CameraComponent): CameraComponetButton? {
            return cameraComponent.recordButton
        }

        fun notifyRecordAction(cameraComponent: CameraComponent, requestRecord: Boolean) {
            cameraComponent.requestPermissionAndRecord(requestRecord)
        }

        fun getRecordViewModel(cameraComponent: CameraComponent): VideoRecordModel? {
            return cameraComponent.recordViewModel
        }

        fun getEffectAdapter(cameraComponent: CameraComponent): MaterialEffectAdapter? {
            return cameraComponent.effectAdapter
        }
    }
}
