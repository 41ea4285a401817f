/*
 * Shows a slide-up chooser for getting an image from a third-party login or from the local album,
 * and returns the pick to the caller as its activity result. It is launched for result by start,
 * registers a login listener on ThirdLoginInfoManager in onCreate and removes it in onDestroy. The
 * login path downloads the returned image in a background task, then on the main thread packs the
 * file path into a result and finishes. The album path opens the resource selector and passes its
 * result straight through. Every dismissal except a login success goes through onBackPressed,
 * which finishes only after a 250 ms exit animation.
 */
package com.yy.bi.videoeditor.thirdlogininfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ai.fly.base.ILoadingView
import com.sydero.account.AccountLoginListener
import com.sydero.account.entity.AccountLoginEntity
import com.sydero.account.entity.AccountLoginResult
import com.bumptech.glide.Glide
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.thread.TaskExecutor
import com.dralavo.commonutil.util.DebugPrinter
import com.dralavo.mediaprocessing.IMediaPicker
import com.dralavo.widget.toast.ToastUtil
import com.yy.bi.videoeditor.R
import com.ai.fly.utils.ImageSelectorLoader
import com.yy.bimodule.resourceselector.resource.CropOption
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter
import com.yy.bimodule.resourceselector.resource.loader.LocalResource

import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class ThirdLoginInfoAndAlbumDialogActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private const val REQUEST_CODE_ALBUM_SELECT = 10000

        @JvmStatic
        fun start(fragment: Fragment?, requestCode: Int) {
            val intent = Intent(fragment!!.activity, ThirdLoginInfoAndAlbumDialogActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.activity_anim_null, R.anim.activity_anim_null)
        }
    }

    private var loadingView: ILoadingView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.login_fetch_info_activity)

        initViews()
        startEnterAnimation()
    }

    private fun initViews() {
        // Registered here and removed in onDestroy, so login results reach this screen only while
        // it exists.
        ThirdLoginInfoManager.getInstance().addListener(loginListener)

        findViewById<RelativeLayout>(R.id.mRootView).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mBtnFacebookLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mBtnLocalLayout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mBtnCancelLayout).setOnClickListener(this)
    }

    private fun startEnterAnimation() {
        val maskBg = findViewById<View>(R.id.maskBgView)
        val alphaEnterAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in)
        alphaEnterAnim.duration = 250
        maskBg.startAnimation(alphaEnterAnim)
        val contentLayout = findViewById<RelativeLayout>(R.id.contentLayout)
        val contentEnterAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom)
        contentEnterAnim.duration = 250
        contentLayout.startAnimation(contentEnterAnim)
    }

    /**
     * Replaces the default back behaviour: the mask fades and the panel slides out over 250 ms.
     * The activity finishes only when the slide ends, hiding the root first and suppressing the
     * system exit transition.
     */
    override fun onBackPressed() {
        val maskBg = findViewById<View>(R.id.maskBgView)
        val alphaExitAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_out)
        alphaExitAnim.duration = 250
        maskBg.startAnimation(alphaExitAnim)
        val contentLayout = findViewById<RelativeLayout>(R.id.contentLayout)
        val contentExitAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom)
        contentExitAnim.duration = 250
        contentExitAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                val rootView = findViewById<RelativeLayout>(R.id.mRootView)
                rootView.visibility = View.GONE
                finish()
                overridePendingTransition(R.anim.anim_null, R.anim.anim_null)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        contentLayout.startAnimation(contentExitAnim)
    }

    override fun onDestroy() {
        super.onDestroy()
        ThirdLoginInfoManager.getInstance().removeListener(loginListener)
    }

    private val loginListener: AccountLoginListener = object : AccountLoginListener {
        override fun onLoginResult(entity: AccountLoginEntity?, result: AccountLoginResult?) {
            // A null result is handled as a failure.
            val resultCode = if (result != null) result.resultCode else AccountLoginResult.ResultCode.FAIL
            when (resultCode) {
                AccountLoginResult.ResultCode.SUCCESS -> {
                    hideLoadingView()
                    val loginType = result?.loginType
                    // Only login type 5 leads to an image; a success for any other type just hides
                    // the loading view.
                    if (result != null && loginType != null && loginType == 5) {
                        DebugPrinter.log("LoginFetchInfoActivity", "loginResult.userIconUrl-->" + result.accessToken)
                        // Glide's get() blocks until the download finishes, so it runs on
                        // TaskExecutor rather than the main thread. The URL handed to Glide is the
                        // result's accessToken field.
                        TaskExecutor.submit(Runnable {
                            try {
                                val file = Glide.with(applicationContext)
                                        .load(result.accessToken)
                                        .downloadOnly(200, 200).get()
                                // A missing file ends the task silently, leaving the dialog open
                                // with no result set.
                                if (file == null || !file.exists()) {
                                    return@Runnable
                                }
                                // Back on the main thread, the downloaded file is returned as a
                                // one-item LocalResource list under select_result, flagged with
                                // use_third_avatar. The third-party session is logged out before
                                // finishing.
                                TaskExecutor.getMainHandler().post(Runnable {
                                    val intent = Intent()
                                    val out = java.util.ArrayList<LocalResource>()
                                    val resource = LocalResource()
                                    resource.path = file.absolutePath
                                    resource.type = 1
                                    out.add(resource)
                                    intent.putExtra("select_result", out as Serializable)
                                    intent.putExtra("use_third_avatar", true)
                                    setResult(Activity.RESULT_OK, intent)
                                    ThirdLoginInfoManager.getInstance().logout(loginType)
                                    finish()
                                })
                            } catch (e: ExecutionException) {
                                e.printStackTrace()
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        })
                    }
                }
                AccountLoginResult.ResultCode.CANCEL -> {
                    hideLoadingView()
                    ToastUtil.show(R.string.login_third_auth_cancel)
                }
                else -> {
                    hideLoadingView()
                    ToastUtil.show(R.string.login_third_auth_fail)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ALBUM_SELECT) {
            // Parsing only feeds the debug log. Any failure, including a null result reaching the
            // forced unwrap, is printed, and the picker's resultCode and data are still passed
            // back unchanged before the exit animation.
            try {
                val result = ComponentRegistry.getComponent(IMediaPicker::class.java)?.parseImageResult(requestCode, resultCode, data)
                DebugPrinter.log("LoginFetchInfoActivity", "onActivityResult-->${result!!.uri.path}")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            setResult(resultCode, data)
            onBackPressed()
        } else {
            ThirdLoginInfoManager.getInstance().onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh findViewById lookup, so only the four
        // views registered in initViews match. Tapping the root area outside the buttons dismisses
        // the dialog just like Cancel.
        when (v) {
            findViewById<RelativeLayout>(R.id.mBtnFacebookLayout) -> {
                login(5)
            }
            findViewById<RelativeLayout>(R.id.mBtnLocalLayout) -> {
                openImagePicker(this, 0, REQUEST_CODE_ALBUM_SELECT, false)
            }
            findViewById<RelativeLayout>(R.id.mBtnCancelLayout) -> {
                onBackPressed()
            }
            findViewById<RelativeLayout>(R.id.mRootView) -> {
                onBackPressed()
            }
        }
    }

    private fun login(loginType: Int) {
        // Only type 5 is acted on, starting loginWithFacebook; any other value does nothing.
        if (loginType == 5) {
            ThirdLoginInfoManager.getInstance().loginWithFacebook(this)
        }
    }

    private fun openImagePicker(
            activity: Activity, filterType: Int,
            requestCode: Int, isIP: Boolean
    ) {
        // Defaults: no compression, single-item mode, a maximum of 9, an empty preselection and no
        // crop options.
        openImagePicker(activity, filterType, requestCode, isIP, false,
                1, 9, ArrayList(), null)
    }

    private fun openImagePicker(
            activity: Activity, filterType: Int,
            requestCode: Int, isIP: Boolean,
            needCompress: Boolean, mode: Int,
            maxNum: Int, list: ArrayList<String>,
            cropOptions: ArrayList<CropOption>?
    ) {
        // Each preselected path is wrapped as a LocalResource so the list can be handed to
        // setSelectedList.
        val selected = ArrayList<LocalResource>()
        for (path in list) {
            val resource = LocalResource()
            resource.path = path
            selected.add(resource)
        }
        // Unless bit 4 of filterType is set, gif and bmp files are filtered out; filterType 0
        // keeps that filter.
        // Mode 1 picks a single item. The selector has no IP or compression option.
        val builder = ResourceSelectorAPI.fromActivity(activity).setSelectedList(selected).setType(1)
                .setImageLoader(ImageSelectorLoader::class.java).setMaxNumber(maxNum).setMultiSelect(mode != 1)
        if ((filterType and 4) == 0) builder.setSelectableFilters(FileTypeSelectableFilter(2, "gif", "bmp"))
        // The crop options may be null and are passed on as given. The selector is started with
        // requestCode, which onActivityResult checks to recognise album results.
        builder.setCropOptions(cropOptions).setRequestCode(requestCode).start()
    }

    private fun hideLoadingView() {
        loadingView?.hide()
    }
}
