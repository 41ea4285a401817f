/*
 * Hosts the login flow as a main fragment and a phone fragment that share one container and are
 * switched with hide and show. LoginViewModel decides what happens next: a new user goes to
 * ConfirmInfoActivity, and a finished login with user info closes the page. A successful login
 * starts watching ApplyAnchorViewModel, which routes to the main screen, the anchor application or
 * the anchor review. The fragment map and the current tag are saved and restored across
 * recreation. Back returns from the phone fragment to the main one; otherwise two presses within 2
 * seconds end the app.
 */
package com.dorvarex.callme.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.setStatusBarTextWhite
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.fragment.LoginMainFragment
import com.dorvarex.callme.login.fragment.LoginPhoneFragment
import com.dorvarex.callme.login.viewmodel.ApplyAnchorViewModel
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.personal.api.IApplyAnchorService
import com.dorvarex.hostclient.IHostClientService
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity

/**
 *
 * 登录入口
 *
 */
class LoginActivity : AeFragmentActivity() {

    /**
     * Maps a tag to its fragment; only the two tags filled in by restoreFragments are present, so
     * showFragment ignores any other tag.
     */
    private val fragments = HashMap<String, Fragment>()
    /**
     * Tag of the fragment now shown; it stays null until the first showFragment call.
     */
    private var currentTag: String? = null
    /**
     * Time in ms of the first back press of an exit attempt, where 0 means none yet.
     */
    private var lastBackPressTime: Long = 0
    private var hideBackPress = false
    private lateinit var mViewModel: LoginViewModel
    private lateinit var applyAnchorViewModel: ApplyAnchorViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTextWhite()
        // FLAG_SECURE keeps screenshots and screen recording from capturing this window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        window.setBackgroundDrawable(null)
        setContentView(R.layout.login_activity_single)
        hideBackPress = intent.getBooleanExtra(argHideBackPress, false)
        // Both view models are scoped to this activity, so they keep the same instances across
        // configuration changes.
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        applyAnchorViewModel = ViewModelProviders.of(this).get(ApplyAnchorViewModel::class.java)
        restoreFragments(savedInstanceState)
        observeViewModel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        KLog.info("LoginActivity","onSaveInstanceState")
        var f: Fragment?
        for (tag in fragments.keys) {
            f = fragments[tag]
            if (f != null && f.isAdded) {
                // Only added fragments can be stored, and they are stored under the same tags that
                // restoreFragments reads back.
                supportFragmentManager.putFragment(outState, tag, f)
            }
        }
        currentTag?.let {
            outState.putString("login_current_tag", it)
        }
        super.onSaveInstanceState(outState)
    }

    private fun restoreFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // After recreation getFragment returns the instance the fragment manager already
            // restored, so it is not added twice; a fresh fragment is made only when no instance
            // was saved under that tag.
            fragments["login_main_fragment"] = supportFragmentManager.getFragment(
                savedInstanceState, "login_main_fragment"
            ) ?: LoginMainFragment()

            fragments["login_phone_fragment"] = supportFragmentManager.getFragment(
                savedInstanceState, "login_phone_fragment"
            ) ?: LoginPhoneFragment()
        } else {
            fragments["login_main_fragment"] = LoginMainFragment()
            fragments["login_phone_fragment"] = LoginPhoneFragment()
        }
        // With no saved tag, as on a first launch, the main fragment is shown.
        val fragmentTag = savedInstanceState?.getString("login_current_tag") ?: "login_main_fragment"
        showFragment(fragmentTag)
    }

    private fun observeViewModel() {
        // 登录成功，查询是否是主播
        mViewModel.loginSuccess.observe(this, Observer {
            // Anchor status is watched only once login has succeeded.
            observeAnchorStatus()
        })

        // 新用户：先确认资料
        mViewModel.newUser.observe(this, Observer {
            // A null nickname or headUrl is sent as an empty string.
            startActivity(Intent(this, ConfirmInfoActivity::class.java)
                    .putExtra("uid", it.uid)
                    .putExtra("gender", it.gender)
                    .putExtra("nickname", it.nickname ?: "")
                    .putExtra("headUrl", it.headUrl ?: ""))
            finish()
        })

        // 拿到用户信息后关闭登录页
        mViewModel.loginFinished.observe(this, Observer {
            // The page closes only when the view model holds user info.
            mViewModel.userInfo?.run {
                finish()
            }
        })
    }

    private fun observeAnchorStatus() {
        //监听是否有主播审核和状态
        applyAnchorViewModel.applyStatus.observe(this, Observer {
            // false opens the anchor application page and closes login; true does nothing here and
            // leaves routing to anchorLiveData.
            if (!it!!) {
                Logger.info("LoginActivity", "hasAnchor info: false")
                tv.athena.core.axis.ServiceAxis.getService(IApplyAnchorService::class.java)?.toApplyAnchor(this, null, true)
                finish()
            }
        })
        applyAnchorViewModel.anchorLiveData.observe(this, Observer {
            // true goes to the main screen and false to the anchor review page; in both cases
            // login closes.
            if (it!!) {
                Logger.info("LoginActivity", "hasAnchor info: true")
                tv.athena.core.axis.ServiceAxis.getService(IHostClientService::class.java)?.toMain(this)
                finish()
            } else {
                tv.athena.core.axis.ServiceAxis.getService(IApplyAnchorService::class.java)?.toReviewAnchor(this, true)
                finish()
            }
        })
        //更新主播状态
        applyAnchorViewModel.fetchUserInfo(null)
    }


    /**
     * Adds the target fragment on first use, then hides the current one and shows the target in
     * one transaction, so each fragment keeps its state between switches. Example: while main is
     * shown, showFragment("login_phone_fragment") adds the phone fragment if needed, hides main,
     * shows phone and sets currentTag to the phone tag.
     */
    fun showFragment(showTag: String) {
        val f: Fragment? = fragments[showTag]
        if (f == null) {
            // NO-OP Not created
        } else {
            val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (!f.isAdded) {
                ft.add(R.id.container, f)
            }
            val cur: Fragment? = currentTag?.let {
                fragments[it]
            }
            if (cur != null) {
                ft.hide(cur)
            }
            if (!f.isVisible) {
                ft.show(f)
            }
            ft.commit()
            // commit runs the transaction later, but currentTag changes right away.
            currentTag = showTag
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 调用Fragments的onActivityResult
        supportFragmentManager.fragments.forEach {
            // Every fragment receives every result, so each one must check requestCode itself.
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (currentTag == "login_phone_fragment") {
            showFragment("login_main_fragment")
        } else {
            exitOnDoubleBack()
        }
    }

    private fun exitOnDoubleBack() {
        // Example: a press at 10000 ms shows the toast and saves the time. A second press at 11500
        // ms (1500 ms later) exits. A second press at 12500 ms (2500 ms later) starts a new window
        // with a new toast instead.
        if (lastBackPressTime <= 0 || (System.currentTimeMillis() - lastBackPressTime > 2000)) {
            lastBackPressTime = System.currentTimeMillis()
            Toast.makeText(applicationContext, R.string.home_exit_the_application, Toast.LENGTH_SHORT).show()
        } else {
            // Closes the activities of this task, clears Glide's memory cache and then ends the
            // process.
            finishAffinity()
            GlideUtils.clearMemoryCache(this)
            System.exit(0)
        }
    }

    companion object {
        /**
         * Intent extra key under which launch passes hideBackPress.
         */
        private var argHideBackPress: String = "ARGS_HIDE_BACKPRESS"

        fun launch(act: Activity, hideBackPress: Boolean) {
            // From an Activity, the login page opens on top of the caller's task.
            val intent = Intent(act, LoginActivity::class.java)
            intent.putExtra(argHideBackPress, hideBackPress)
            act.startActivity(intent)
        }

        fun launch(context: Context, hideBackPress: Boolean) {
            val intent = Intent(context, LoginActivity::class.java).apply {
                // NEW_TASK is needed to start from a non-Activity Context, and combined with
                // CLEAR_TASK it clears the existing task so that login becomes its only activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            intent.putExtra(argHideBackPress, hideBackPress)
            context.startActivity(intent)
        }
    }

    override fun finish() {
        // The keyboard is hidden before finishing.
        hideKeyboard()
        super.finish()
    }

    /**
     * hide keyboard
     */
    private fun hideKeyboard() {
        val inputMethodManager = this
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null when no decor view was created, and then there is no keyboard
        // to hide.
        window.peekDecorView()?.let {
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
