/*
 * Shows the submitted anchor application as under review and, when created with anchor data,
 * uploads that data through ApplyAnchorViewModel once the view exists. The creation flags travel
 * in the arguments bundle and are read in onCreateView, while the AnchorInfo is passed by setter
 * and kept only in a field. onViewCreated must set up the view model and its observer before
 * bindViews starts the upload, because bindViews reads the lateinit viewModel. A failed upload
 * sends the fragment back, and when opened from login the back button needs two presses within two
 * seconds.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.personal.ApplyAnchorViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.model.AnchorInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.util.toast.ToastUtil

/**
 * @description : 审核主播信息展示
 *
 */
class ReviewAnchorFragment : BaseFragment2() {
    /**
     * Assigned only in observeUploadResult when toApplyAnchor is true, and bindViews returns
     * before using it in the other case.
     */
    private lateinit var viewModel: ApplyAnchorViewModel
    /**
     * 是否从登录中来
     */
    private var fromLogin: Boolean = false;
    /**
     * Overwritten in onCreateView; a bundle without the key yields false, since the elvis fallback
     * only covers null arguments.
     */
    private var toApplyAnchor:Boolean = true
    private var anchorInfo : AnchorInfo? = null

    /**
     * 上次点击返回按钮时间
     */
    private var lastBackClickTime : Long = 0

    companion object Factory {
        private const val TAG = "ReviewAnchorFragment"

        fun newInstance(anchorInfo: AnchorInfo,fromLogin : Boolean): ReviewAnchorFragment {
            val fragment = ReviewAnchorFragment()
            fragment.setAnchorInfo(anchorInfo)
            val args = Bundle()
            args.putBoolean("isToApplyAnchor", true)
            args.putBoolean("isFromLogin", fromLogin)//由登录进入该界面，需要退出应用
            fragment.arguments = args
            return fragment
        }

        /**
         * Sets no AnchorInfo, so the upload is skipped unless setAnchorInfo is called before the
         * view is created.
         */
        fun newInstanceWithFlags(isToApplyAnchor: Boolean, isFromLogin: Boolean): ReviewAnchorFragment {
            val fragment = ReviewAnchorFragment()
            val bundle = Bundle()
            bundle.putBoolean("isToApplyAnchor", isToApplyAnchor)
            bundle.putBoolean("isFromLogin", isFromLogin)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setAnchorInfo(anchorInfo: AnchorInfo?) {
        this.anchorInfo = anchorInfo
    }
    fun isFromLogin () :Boolean{
        return fromLogin
    }

    fun setLastBackClickTime(time : Long) {
        lastBackClickTime = time
    }

    fun getLastBackClickTime() : Long{
        return lastBackClickTime
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val args = arguments
        toApplyAnchor = args?.getBoolean("isToApplyAnchor") ?: true
        fromLogin = args?.getBoolean("isFromLogin") ?: false
        return inflater.inflate(R.layout.fragment_review_anchor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //初始化view系
        observeUploadResult()
        bindViews()
    }

    private fun bindViews() {
        requireView().findViewById<ImageView>(R.id.review_anchor_backbtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (isFromLogin()){
                    // Example: presses at 10000 and 11500 ms give 1500, not over 2000, so the
                    // activity finishes; a press at 12500 instead gives 2500, re-shows the prompt
                    // and resets the timer.
                    var currentTime = System.currentTimeMillis()
                    var intervalTime = currentTime - getLastBackClickTime()
                    if (intervalTime > 2000){//第一次按下返回键
                        Logger.info(TAG,"first click")
                        ToastUtil.show(R.string.exit_app_or_not)
                        setLastBackClickTime(currentTime)
                    } else{
                        Logger.info(TAG,"second click")
                        activity?.finish()
                    }
                } else{
                    activity?.finish()
                }
            }
        });
        // The local copy lets the null check smart-cast the mutable field.
        val anchorInfo = this.anchorInfo
        if (!toApplyAnchor || anchorInfo == null){
            return;
        }
        Logger.info(TAG,"name:${anchorInfo.name} region:${anchorInfo.region} birthday:${anchorInfo.birthday}" +
                " contact:${anchorInfo.contact} remark:${anchorInfo.remark} ");
        viewModel.applyAnchor(anchorInfo.name,anchorInfo.region,anchorInfo.birthday,anchorInfo.contact ,
                anchorInfo.remark , ReviewAnchorUploadCallback())
    }

    /**
    *通过viewmodel里的liveData拿到上传结果
    */
    private fun observeUploadResult() {
        if (!toApplyAnchor){//不上传信息
            return;
        }
        viewModel = ViewModelProviders.of(this).get(ApplyAnchorViewModel::class.java);
        // Tied to viewLifecycleOwner, so the observer is removed with the view; true only logs,
        // false leaves through onBackPressed.
        viewModel.successLiveData.observe(viewLifecycleOwner, Observer {
            if (it!!){
                Logger.info(TAG,"uploadAnchorinfo success,will goto home page")
            } else{
                Logger.info(TAG,"uploadAnchorinfo fail,return to before")
                onBackPressed()
            }
        })
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment; only code -42 gives user
     * feedback and every other code is ignored.
     */
    class ReviewAnchorUploadCallback : UpdateCallback {
        override fun uploadFail(code: Int) {
            when (code) {
                -42->{//含敏感词
                    AndroidSchedulers.mainThread()
                    ToastUtil.show(R.string.container_sensitive_words)
                }
            }
        }
    }


    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
