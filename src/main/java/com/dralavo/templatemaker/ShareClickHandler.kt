/*
 * Wires a set of share buttons to per-app sharing for one activity. Each with* call stores a view,
 * makes this handler its click listener and returns the handler for chaining. onClick checks that
 * the target app's package is installed and shows a toast when it is missing. Otherwise it shares
 * directly, except for the Instagram button, which first asks WatermarkViewModel to export a video
 * and shares the exported path once its LiveData reports it. The extra click listener is then told
 * about every click.
 */
package com.dralavo.templatemaker

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.share.FaceBookShareUtils
import com.ai.fly.share.ShareChooserUtils
import com.ai.fly.share.SocialAppShare
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.dralavo.commonutil.util.ProcessUtil
import com.dralavo.commonutil.util.ToastUtil
import com.yy.mobile.util.DimenConverter
import java.util.ArrayList

class ShareClickHandler(val activity: FragmentActivity) : View.OnClickListener {

    private var facebookView: View? = null
    private var whatsappView: View? = null
    private var messengerView: View? = null
    private var tiktokView: View? = null
    private var instagramView: View? = null
    private var moreView: View? = null

    private var faceBookShareUtils: FaceBookShareUtils? = null
    private var shareContent: String? = null
    private var shareTitle: String? = null

    /**
     * Fetched on the first Instagram click and observed from then on; null until then.
     */
    private var viewModel: WatermarkViewModel? = null
    /**
     * Reset to null when the dialog is dismissed, so the next progress status builds a new one.
     */
    private var loadingDialog: ProgressLoadingDialog? = null

    private var clickListener: View.OnClickListener? = null

    /**
     * Read at click time, so it must be set before the user taps a share view.
     */
    fun setShareContent(shareContent: String?) {
        this.shareContent = shareContent
    }

    fun setShareTitle(shareTitle: String?) {
        this.shareTitle = shareTitle
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Also creates the Facebook share helper, but only when a view is given; without one the
     * Facebook branch has no helper.
     */
    fun withFacebookView(view: View?): ShareClickHandler {
        facebookView = view
        facebookView?.setOnClickListener(this)
        if (facebookView != null) {
            faceBookShareUtils = FaceBookShareUtils(activity)
        }
        return this
    }

    fun withWhatsappView(view: View?): ShareClickHandler {
        whatsappView = view
        whatsappView?.setOnClickListener(this)
        return this
    }

    fun withMessengerView(view: View?): ShareClickHandler {
        messengerView = view
        messengerView?.setOnClickListener(this)
        return this
    }

    fun withTiktokView(view: View?): ShareClickHandler {
        tiktokView = view
        tiktokView?.setOnClickListener(this)
        return this
    }

    fun withInstagramView(view: View?): ShareClickHandler {
        instagramView = view
        instagramView?.setOnClickListener(this)
        return this
    }

    fun withMoreView(view: View?): ShareClickHandler {
        moreView = view
        moreView?.setOnClickListener(this)
        return this
    }

    /**
     * Returns true when the package is missing, after showing a toast, so callers share only on
     * false; the other check methods follow the same pattern for their packages.
     */
    private fun checkFacebookInstalled(): Boolean {
        if (!ProcessUtil.isPackageInstalled(
                "com.facebook.katana",
                16384
            )
        ) {
            ToastUtil.show(R.string.str_facebook_is_not_installed)
            return true
        }
        return false
    }

    private fun checkWhatsappInstalled(): Boolean {
        if (!ProcessUtil.isPackageInstalled(
                "com.whatsapp",
                16384
            )
        ) {
            ToastUtil.show(R.string.str_whatsapp_is_not_installed)
            return true
        }
        return false
    }

    private fun checkMessengerInstalled(): Boolean {
        if (!ProcessUtil.isPackageInstalled(
                "com.facebook.orca",
                16384
            )
        ) {
            ToastUtil.show(R.string.str_messenger_is_not_installed)
            return true
        }
        return false
    }

    private fun checkTiktokInstalled(): Boolean {
        if (!ProcessUtil.isPackageInstalled(
                "com.ss.android.ugc.trill",
                16384
            )
        ) {
            ToastUtil.show(R.string.str_tiktok_is_not_installed)
            return true
        }
        return false
    }

    private fun checkInstagramInstalled(): Boolean {
        if (!ProcessUtil.isPackageInstalled(
                "com.instagram.android",
                16384
            )
        ) {
            ToastUtil.show(R.string.str_instagram_is_not_installed)
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        if (v == facebookView) {
            if (!checkFacebookInstalled()) {
                // A null or empty title picks the share call without a caption.
                if (TextUtils.isEmpty(shareTitle)) {
                    faceBookShareUtils?.shareVideo(shareContent, null)
                } else {
                    faceBookShareUtils?.shareVideo(shareContent, shareTitle ,null)
                }
            }
        } else if (v == whatsappView) {
            if (!checkWhatsappInstalled()) {
                if (TextUtils.isEmpty(shareTitle)) {
                    SocialAppShare.shareToWhatsApp(activity, shareContent)
                } else {
                    SocialAppShare.shareToWhatsAppWithText(activity ,shareContent ,shareTitle)
                }
            }
        } else if (v == messengerView) {
            if (!checkMessengerInstalled()) {
                SocialAppShare.shareVideoToMessenger(activity, shareContent)
            }
        } else if (v == tiktokView) {
            if (!checkTiktokInstalled()) {
                SocialAppShare.shareVideoToTikTok(activity, shareContent)
            }
        } else if (v == instagramView) {
            if (!checkInstagramInstalled()) {
                // The observer is attached only when the view model is first obtained, so repeated
                // clicks do not stack observers.
                if (viewModel == null) {
                    viewModel = ViewModelProviders.of(activity).get(WatermarkViewModel::class.java)
                    observeLoadStatus()
                }
                // A null or empty content path skips the export, so no status and no dialog
                // appear.
                if (null != viewModel && !shareContent.isNullOrEmpty()) {
                    viewModel?.exportVideo(shareContent!!)
                }
            }
        } else if (v == moreView) {
            // The system chooser leaves out the five packages that have their own buttons above.
            val packages: ArrayList<String> = ArrayList<String>()
            packages.add("com.facebook.katana")
            packages.add("com.whatsapp")
            packages.add("com.facebook.orca")
            packages.add("com.ss.android.ugc.trill")
            packages.add("com.instagram.android")
            ShareChooserUtils.shareExcludingPackages(activity, shareContent, packages)
        }

        // Runs after every click, including clicks where the app was missing or no branch matched.
        clickListener?.onClick(v)
    }

    @SuppressLint("SwitchIntDef")
    private fun observeLoadStatus() {
        viewModel?.apply {
            loadStatus.observe(
                activity,
                Observer { status ->
                    status?.apply {
                        when (status.status) {
                            0 -> {
                                loadingDialog?.dismissAllowingStateLoss()
                                // Skips the share when the activity has been destroyed by the time
                                // the result arrives.
                                if (!activity.isDestroyed) {
                                    SocialAppShare.shareVideoToInstagram(activity, status.message)
                                }
                            }
                            1 -> {
                                showProgressDialog(status.message)
                            }
                            2 -> {
                                loadingDialog?.dismissAllowingStateLoss()
                                ToastUtil.show(status.message)
                            }
                        }
                    }
                }
            )
        }

    }

    private fun showProgressDialog(s: String?) {
        if (activity.isDestroyed) {
            return
        }
        // The text is used only when the dialog is built, so later progress statuses reuse the
        // first message.
        if (null == loadingDialog) {
            // Sized 170 by 100 dp, converted to pixels for this activity's screen.
            loadingDialog =
                ProgressLoadingDialog.Builder()
                    .width(DimenConverter.dip2px(activity, 170F))
                    .height(DimenConverter.dip2px(activity, 100F))
                    .text(s)
                    .indeterminate(true)
                    .canceledOnTouchOutside(false)
                    .cancelable(true)
                    .build()

            loadingDialog?.setDialogListener(object : ProgressLoadingDialog.DialogListener {
                override fun onDismiss() {
                    loadingDialog = null
                }

                // Cancelling the dialog also cancels the running export.
                override fun onCancel() {
                    viewModel?.cancelExport()
                }
            })
        }
        // Shows again only when not already added and visible, so repeated progress statuses do
        // not stack dialogs.
        if (loadingDialog?.isAdded != true || loadingDialog?.isVisible != true) {
            loadingDialog?.showLoading(activity, "SharingDialog")
        }
    }

}
