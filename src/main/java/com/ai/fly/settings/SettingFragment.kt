/*
 * Settings screen that offers feedback, contact, cache clearing, privacy policy, logout and a
 * hidden debug entry, routing every tap through one onClick. Cache work goes through CacheCleaner,
 * whose callbacks write cacheSize back here, and showClearCacheDialog reads that field, so a size
 * must be calculated before clearing is offered. initCacheHelper must run before any cache tap
 * because it creates the lateinit helper. Logout goes through SettingViewModel.
 */
package com.ai.fly.settings

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.biz.base.BaseFragment2
import com.ai.fly.settings.contactus.ContactUsDialog
import com.ai.fly.view.BiAlertDialog
import com.ai.fly.webview.WebViewService
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.Method
import com.dralavo.commonutil.util.PreferenceUtils
import com.dralavo.commonutil.util.statistics.StatisticsManager
import kotlinx.android.synthetic.main.setting_fragment.*

class SettingFragment : BaseFragment2(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(): SettingFragment = SettingFragment()

        private const val REQ_PERM_CLEAR_CACHE = 200
    }

    private lateinit var mCacheCleanHelper: CacheCleaner
    private lateinit var mViewModel: SettingViewModel

    // Last size in bytes reported by the calculation task; it stays 0 until a calculation
    // finishes, which makes the clear action show the no-cache toast.
    private var cacheSize: Long = 0
    private var cacheSizeText: String? = null

    // Counts logo taps and is never reset, so from the twentieth tap on every tap opens the unlock
    // dialog.
    private var debugTapCount = 0

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        mViewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
        if (PreferenceUtils.getBoolean(R.string.pref_key_show_debug, false)) {
            mDebugLayout.visibility = View.VISIBLE
        } else {
            mDebugLayout.visibility = View.GONE
        }
        // Login state is read once here; after a logout the button is hidden directly in
        // showLogoutDialog.
        mBtnLogout.visibility = if (mViewModel.isLoggedIn) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int = R.layout.setting_fragment

    override fun initCacheHelper() {
        mCacheCleanHelper = CacheCleaner()
        // The size is only calculated when storage permission is already held, leaving cacheSize
        // at 0 otherwise.
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            calculateCacheSize()
        }
    }

    override fun bindClickListeners() {
        mFeedbackLayout.setOnClickListener(this)
        mContactUsLayout.setOnClickListener(this)
        mClearCacheLayout.setOnClickListener(this)
        mUserAgreementPrivacyLayout.setOnClickListener(this)
        mDebugLayout.setOnClickListener(this)
        mBtnLogout.setOnClickListener(this)
        mLogoIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == mFeedbackLayout) {
            activity?.let {
                FeedbackActivity.start(it, 1, "")
                StatisticsManager.getInstance().onEvent("FeedbackBtnClick")
            }
        } else if (v == mClearCacheLayout) {
            // Without permission, a grant only starts a size calculation and the dialog does not
            // open, so the user taps again to clear; a denial does nothing.
            if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                showClearCacheDialog()
            } else {
                requestPermissions(
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                    REQ_PERM_CLEAR_CACHE,
                    Runnable { calculateCacheSize() },
                    EmptyRunnable
                )
            }
        } else if (v == mContactUsLayout) {
            ContactUsDialog(activity as Context).show()
        } else if (v == mUserAgreementPrivacyLayout) {
            val title = resources.getString(R.string.privacy_policy)
            val url = resources.getString(R.string.privacy_url)
            ComponentRegistry.getComponent(WebViewService::class.java).gotoWebView(activity, title, url)
        } else if (v == mDebugLayout) {
            DebugActivity.start(activity)
        } else if (v == mBtnLogout) {
            StatisticsManager.getInstance().onEvent("SettingLogoutBtnClick")
            showLogoutDialog()
        } else if (v == mLogoIv) {
            // Example: after 19 taps nothing happens; tap 20 raises the count to 20 and the dialog
            // appears.
            ++debugTapCount
            if (debugTapCount >= 20) {
                showDebugUnlockDialog()
            }
        }
    }

    // Asks for the passphrase that permanently shows the debug entry
    private fun showDebugUnlockDialog() {
        // Returns early when detached, since the EditText and the builder both need a context.
        if (context == null) return
        val etContent = EditText(context)
        val dialog = AlertDialog.Builder(context as Context)
            .setTitle("请写下你的心里话：")
            .setView(etContent)
            .setPositiveButton("确定",
                DialogInterface.OnClickListener { _, _ ->
                    if (etContent.text.toString() == "happy@vfly") {
                        // Only an exact text match unlocks, and the preference write keeps the row
                        // visible on later visits.
                        mDebugLayout.visibility = View.VISIBLE
                        PreferenceUtils.putBoolean(R.string.pref_key_show_debug, true)
                    }
                })
            .setNegativeButton("取消", null)
            .create()
        dialog.show()
    }

    private fun showClearCacheDialog() {
        // Relies on the last calculated size: zero or less, including when no calculation has run,
        // shows a toast instead of the dialog.
        if (cacheSize <= 0) {
            Toast.makeText(activity, R.string.setting_no_cache_tips, Toast.LENGTH_LONG).show()
            return
        }
        activity?.let {
            val alertDialog = BiAlertDialog(it)
            alertDialog.setCancelTextRes(R.string.cancel)
            alertDialog.setOkTextRes(R.string.yes)
            alertDialog.setMessageRes(R.string.setting_clear_cache_msg)
            alertDialog.setOnButtonClickListener(
                DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        // In this listener, 0 is the cancel button and 1 the confirm button.
                        0 -> alertDialog.dismiss()
                        1 -> {
                            alertDialog.dismiss()
                            showLoading()
                            // The callback may arrive after the fragment is detached, so it
                            // returns before touching views, leaving the loading indicator as it
                            // was.
                            mCacheCleanHelper.clearCache(Method.Func<Unit> {
                                if (!isAdded || activity == null) return@Func
                                hideLoading()
                                // Resetting the stored size makes a second clear tap show the
                                // no-cache toast instead of the dialog.
                                cacheSize = 0
                                cacheSizeText = null
                                mCacheSizeTv.text = "0M"
                                Toast.makeText(
                                    activity,
                                    R.string.setting_cache_cleaned_tips,
                                    Toast.LENGTH_LONG
                                ).show()
                            })
                        }
                    }
                })
            alertDialog.show()
        }
    }

    private fun calculateCacheSize() {
        // A result arriving after detach is dropped, the same as when clearing.
        mCacheCleanHelper.calculateCacheSize(Method.Func2<String, Long, Unit> { sizeStr, size ->
            if (!isAdded || activity == null) return@Func2
            mCacheSizeTv.text = sizeStr
            cacheSize = size
            cacheSizeText = sizeStr
        })
    }

    private fun showLogoutDialog() {
        activity?.let {
            val alertDialog = BiAlertDialog(it)
            alertDialog.setCancelTextRes(R.string.cancel)
            alertDialog.setOkTextRes(R.string.yes)
            alertDialog.setMessageRes(R.string.setting_logout_confirm_dialog_msg)
            alertDialog.setOnButtonClickListener(
                DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        0 -> dialog.dismiss()
                        1 -> {
                            dialog.dismiss()
                            // The logout is only enqueued; the toast and the hidden button follow
                            // at once without waiting for the response, which LogoutCallback just
                            // logs.
                            mViewModel.logout()
                            Toast.makeText(activity, R.string.setting_logout_tips, Toast.LENGTH_LONG)
                                .show()
                            mBtnLogout.visibility = View.GONE
                        }
                    }
                })
            alertDialog.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
