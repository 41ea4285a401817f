/*
 * Hosts the effect recording fragment and carries a VideoRecordModel through one or more takes.
 * onCreate fills the model from the launch intent, lets saved instance state override it, then
 * asks for permissions. The fragment is added only once they are granted. Each finished take
 * either resets the state for the next camera entry or returns the model as a result. The key
 * "recode_data" is shared by the launch extra, the saved bundle and the result intent.
 */
package com.yy.bi.videoeditor.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.bi.baseapi.media.EffectRecordData
import com.bi.basesdk.pojo.InputBean
import com.bi.baseui.utils.RequestPermissionHelper
import com.bi.utils.PermissionUtils
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.yy.bi.videoeditor.R

@Route(path = "/MaterialCamera/record")
class EffectRecordActivity : FragmentActivity(), EffectRecordFragment.EffectRecordListener {

    private lateinit var immersionBar: ImmersionBar
    private lateinit var mModel: VideoRecordModel
    private var fragment: EffectRecordFragment? = null

    companion object Launcher {

        /**
         * The caller fragment gets the outcome in onActivityResult under the same requestCode,
         * with the record data stored under "recode_data".
         */
        fun start(
            fragment: Fragment?,
            requestCode: Int,
            resourcePath: String?,
            inputBean: InputBean?,
            recordData: EffectRecordData?,
            sourceFrom: String?
        ) {
            val intent = Intent(fragment?.activity, EffectRecordActivity::class.java)
            intent.putExtra("input_bean", inputBean)
            intent.putExtra("input_resource_path", resourcePath)
            intent.putExtra("request_code", requestCode)
            intent.putExtra("recode_data", recordData)
            intent.putExtra("source_from", sourceFrom)
            fragment?.startActivityForResult(intent, requestCode)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_effect_record)
        initImmersionBar()
        // This must run before requestPermissions, which reads mModel; the lateinit property would
        // throw if it were not yet set.
        restoreModelState(savedInstanceState)
        requestPermissions()
    }

    private fun requestPermissions() {
        val cameraInfo = mModel.getCameraInfo()
        // if shoot picture, no need record audio
        val permissions: Array<String> = if (cameraInfo?.isTakeVideo() != false) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        PermissionUtils.permission(true, *permissions)
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(granted: MutableList<String>?) {
                    // The recording fragment is created only here, so nothing is recorded until
                    // every requested permission is granted.
                    addRecordFragment()
                }

                override fun onDenied(
                    deniedForever: MutableList<String>?,
                    denied: MutableList<String>?
                ) {
                    // if user don't allow the permission
                    if (denied == null || denied.isNotEmpty()) {
                        RequestPermissionHelper(this@EffectRecordActivity).showManualSettingsDialog()
                        finish()
                    }
                }
            }).request()
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).transparentBar()
        immersionBar.init()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The model is serialized under the same key as the launch extra, so restoreModelState
        // reads both with one format.
        outState.putSerializable("recode_data", mModel.toEffectRecordData())
    }

    private fun restoreModelState(bundle: Bundle?) {
        // ViewModelProviders returns the same model across configuration changes for this
        // activity.
        mModel = ViewModelProviders.of(this).get(VideoRecordModel::class.java)
        intent.apply {
            getSerializableExtra("input_bean")?.let {
                if (it is InputBean) {
                    mModel.inputBean = it
                }
            }
            mModel.audioPath = intent.getStringExtra("input_resource_path")
            val recordData = getSerializableExtra("recode_data") as? EffectRecordData
            // Without launch data, the model starts fresh: state NONE, empty path and duration
            // lists, index 0 and replaceIndex -1.
            if (recordData == null) {
                mModel.stateLiveData.setValue(RecordState.NONE)
                mModel.videoPaths.setValue(ArrayList())
                mModel.durations.setValue(ArrayList())
                mModel.index = 0
                mModel.shadowPaths.setValue(ArrayList())
                mModel.replaceIndex = -1
                mModel.firstFramePaths.setValue(ArrayList())
            } else {
                mModel.stateLiveData.setValue(RecordState.fromValue(recordData.state))
                mModel.videoPaths.setValue(recordData.videoList)
                mModel.durations.setValue(recordData.durationList?.toMutableList() as ArrayList<Float>)
                mModel.index = recordData.index
                mModel.shadowPaths.setValue(recordData.shadowList)
                mModel.replaceIndex = recordData.replaceIndex
                mModel.firstFramePaths.setValue(recordData.firstFrameList)
            }
        }
        // This runs after the intent values, so on recreation the saved bundle wins over the
        // original launch extras.
        if (bundle != null) {
            val record = bundle.getSerializable("recode_data") as EffectRecordData
            mModel.stateLiveData.setValue(RecordState.fromValue(record.state))
            mModel.videoPaths.setValue(record.videoList)
            mModel.durations.setValue(record.durationList?.toMutableList() as ArrayList<Float>)
            mModel.index = record.index
            mModel.shadowPaths.setValue(record.shadowList)
            mModel.replaceIndex = record.replaceIndex
            mModel.firstFramePaths.setValue(record.firstFrameList)

        }
    }

    private fun addRecordFragment() {
        fragment = EffectRecordFragment()
        // A missing "source_from" extra defaults to "0".
        fragment?.inputSource = intent.getStringExtra("source_from") ?: "0"
        fragment?.recordListener = this
        // Using replace means a second grant swaps in a new fragment instead of stacking a second
        // one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.effect_record_container, fragment!!)
            .commit()
    }

    override fun onRecordFinished(requestId: Int, outputPath: String?) {
        val index = mModel.index
        // With 3 multiCameraInfo entries and index 1, 2 < 3, so the state resets to NONE and index
        // becomes 2. At index 2, 3 < 3 fails and the result is returned. A null inputBean gives
        // size 0, so the activity finishes after the first take.
        if (index + 1 < (mModel.inputBean?.multiCameraInfo?.size ?: 0)) {
            mModel.stateLiveData.setValue(RecordState.NONE)
            mModel.index += 1
        } else {
            val intent = Intent()
            intent.putExtra("recode_data", mModel.toEffectRecordData())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onBackPressed() {
        // A missing fragment, or one returning true, lets the activity close. A false result means
        // the fragment handled back itself.
        if (fragment?.onBackPressed() != false) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // When finishing, the fragment's onDestroy is called during pause, before the activity's
        // own onDestroy.
        if (isFinishing) {
            fragment?.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        // The bar hiding and transparency are reapplied on each resume.
        initImmersionBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bar was created in onCreate, so the lateinit property is set by this point.
        immersionBar.destroy()
    }
}
