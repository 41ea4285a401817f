/*
 * Login screen with two third-party login buttons, types 5 and 6. A click builds an
 * AccountLoginEntity, hands it to AccountManager and shows a loading state. AccountManager reports
 * back through accountLoginListener, which relies on onActivityResult being forwarded to it. On
 * success, the listener passes the platform data to LoginViewModel, with type 5 sent as 1 and type
 * 6 as 2. The loginResult observer then hides loading, shows a toast and finishes on success. The
 * listener is registered in initViews and removed in onDestroy. A clickable span in the privacy
 * text opens a web view.
 */
package com.ai.fly.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.webview.WebViewService
import com.sydero.account.AccountLoginListener
import com.sydero.account.AccountManager
import com.sydero.account.entity.AccountLoginEntity
import com.sydero.account.entity.AccountLoginResult
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.DebugPrinter
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.TaggedLogger
import com.dralavo.widget.toast.ToastUtil

import kotlinx.android.synthetic.main.login_activity.*

class LoginActivity : BizBaseActivity(), View.OnClickListener {

    companion object Starter {

        /**
         * JvmStatic lets Java callers use LoginActivity.start(...) without going through the
         * Starter companion.
         */
        @JvmStatic
        fun start(activity: Activity?, from: String?) {
            if (activity == null) {
                return
            }
            val intent = Intent(activity, LoginActivity::class.java)
            // initData reads this value back under the same "ext_from" key.
            intent.putExtra("ext_from", from)
            activity?.startActivity(intent)
            // This is the same fade pair that finish() applies when the screen closes.
            activity?.overridePendingTransition(R.anim.activity_anim_fade_in, R.anim.activity_anim_fade_out)
        }

    }

    override fun getLayoutId(): Int = R.layout.login_activity

    private lateinit var loginViewModel: LoginViewModel

    override fun initData(bundle: Bundle?) {

        val ext_from = intent.getStringExtra("ext_from")
        // A missing extra is recorded as an empty string rather than null.
        StatisticsManager.getInstance().onEvent("LoginFrom", ext_from ?: "")
    }


    override fun initViews() {
        mBtnFacebookLayout.setOnClickListener(this)
        mBtnGoogleLayout.setOnClickListener(this)
        mBtnCloseIv.setOnClickListener(this)

        // 添加登录监听
        AccountManager.getInstance().addLoginListener(accountLoginListener)

        // The view model is scoped to this activity, and the observer below stops at its lifecycle
        // end.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        loginViewModel.loginResult.observe(this, Observer { loginState ->
            // 登录状态
            hideLoading()
            if (loginState != null) {
                if (loginState.success) {
                    ToastUtil.showSuccess(R.string.login_success_tips)
                    finish()
                } else {
                    DebugPrinter.print("msg = ${loginState.token}")
                    ToastUtil.showError(R.string.login_failed_tips)
                }
            } else {
                // A null state is treated the same as a failed login.
                ToastUtil.showError(R.string.login_failed_tips)
            }
        })


        val agreePrivacyStr = "By signing up. you have to read and agree to our User Privacy"

        val spannableString = SpannableString(agreePrivacyStr)
        // The span starts at "User Privacy" and ends at the end of the string, so it covers
        // exactly that phrase, since the phrase ends the text.
        val indexOf = agreePrivacyStr.indexOf("User Privacy")
        spannableString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link is drawn orange with no underline.
                ds.color = Color.parseColor("#FF6C1D")
                ds.isUnderlineText = false
            }

            override fun onClick(view: View) {
                //用户隐私
                val policy_name = resources.getString(R.string.privacy_policy)
                val url = resources.getString(R.string.privacy_url)
                ComponentRegistry.getComponent(WebViewService::class.java).gotoWebView(this@LoginActivity, policy_name, url)
            }
        }, indexOf, agreePrivacyStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mLoginUserPrivacyTv.text = spannableString
        // Without LinkMovementMethod, taps would never reach the ClickableSpan.
        mLoginUserPrivacyTv.movementMethod = LinkMovementMethod.getInstance()
        mLoginUserPrivacyTv.setHintTextColor(Color.TRANSPARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops AccountManager from calling back into this activity after it
        // is destroyed.
        AccountManager.getInstance().removeLoginListener(accountLoginListener)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_anim_fade_in, R.anim.activity_anim_fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // AccountManager gets every activity result so it can finish the login it started with
        // login(this, entity).
        AccountManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View?) {
        // Views are matched by identity against the synthetic layout references.
        when (view) {
            mBtnFacebookLayout -> {
                loginWithPlatform(5)
                // Type 5 is logged as FACEBOOK and type 6 as GOOGLE, here and in the listener
                // below.
                StatisticsManager.getInstance().onEvent("LoginBtnClick", "FACEBOOK")
            }
            mBtnGoogleLayout -> {
                loginWithPlatform(6)
                StatisticsManager.getInstance().onEvent("LoginBtnClick", "GOOGLE")
            }
            mBtnCloseIv -> {
                onBackPressed()
            }
        }
    }

    private fun loginWithPlatform(loginType: Int) {
        // Only types 5 and 6 start a login; any other value is ignored.
        when (loginType) {
            5,
            6 -> {
                doLogin(loginType)
            }
            else -> {
                // nothing
            }
        }
    }


    private fun doLogin(loginType: Int) {
        // 第三方登录
        val entity = AccountLoginEntity()
        entity.loginType = loginType
        entity.callerId = this.hashCode()
        AccountManager.getInstance().login(this, entity)
        // The loading shown here is hidden by the observer, or by the cancel and failure branches
        // of the listener.
        showLoading()
    }

    private val accountLoginListener = object: AccountLoginListener {

        override fun onLoginResult(entity: AccountLoginEntity?, result: AccountLoginResult?) {
            // A null result or a null result code falls to the failure branch.
            val code = result?.resultCode ?: AccountLoginResult.ResultCode.FAIL
            when(code) {
                AccountLoginResult.ResultCode.SUCCESS -> {
                    // A success with any loginType other than 5 or 6 makes no view model call.
                    when(result?.loginType) {
                        5 -> {
                            StatisticsManager.getInstance().onEvent("LoginThirdSuccess", "FACEBOOK")
                            val token = result?.loginToken?.token
                            val account = result?.userId
                            val msg = result?.message
                            // Type 5 is forwarded as view model type 1 together with its platform
                            // token.
                            loginViewModel.login(1, account, msg, token, result)
                        }
                        6 -> {
                            StatisticsManager.getInstance().onEvent("LoginThirdSuccess", "GOOGLE")
                            val account = result?.userId
                            val loginToken : String?= null
                            val msg = result?.message
                            // Type 6 is forwarded as type 2 with a null token, so the view model
                            // gets only the account, the message and the raw result.
                            loginViewModel.login(2, account, msg, loginToken, result)
                        }
                    }
                }
                AccountLoginResult.ResultCode.CANCEL -> {
                    hideLoading()
                    ToastUtil.showError(R.string.login_third_auth_cancel)
                    // Any type other than 5, including a null result, is labelled GOOGLE.
                    StatisticsManager.getInstance().onEvent("LoginThirdCancel", when(result?.loginType) {
                        5 -> "FACEBOOK"
                        else -> "GOOGLE"
                    })
                }
                else -> {
                    hideLoading()
                    ToastUtil.showError(R.string.login_third_auth_fail)
                    StatisticsManager.getInstance().onEvent("LoginThirdFailed", when(result?.loginType) {
                        // The detail is appended to the label; for example, a null result gives
                        // "GOOGLE-null".
                        5 -> "FACEBOOK-${result?.detail}"
                        else -> "GOOGLE-${result?.detail}"
                    })
                    TaggedLogger.debug("Login", "login error: ${result?.detail}")
                }
            }
        }
    }
}
