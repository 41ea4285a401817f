/*
 * Hosts a profile screen that swaps one container between a profile fragment and a login fragment,
 * based on the launch extras and the login state. The companion starters put extras into an
 * Intent. In onCreate, initContent reads them and picks showPersonal, showPersonalSimple or
 * showLogin. Those methods set isOwnPage and showingLogin, which onResume and the login bus event
 * read to swap fragments after a logout or login. onDestroy releases the feed data keyed by uid
 * and unbinds the event binder.
 */
package com.duowan.minivideo.community.personal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.duowan.baseapi.user.UserEvent
import com.duowan.baseui.basecomponent.BaseActivity
import com.duowan.baseui.basecomponent.BusEventBinder
import com.duowan.basesdk.login.AccountHelper
import com.duowan.minivideo.main.R
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor

class PersonalActivity : BaseActivity() {

    companion object {
        /**
         * An empty or null name or avatar is left out of the Intent, so the fragment receives each
         * only when it is present.
         */
        fun start(from: Context, uid: Long, name: String?, avatar: String?) {
            val intent = Intent(from, PersonalActivity::class.java).apply {
                putExtra(PersonalFragment.argKeys.uidKey(), uid)
                if (!TextUtils.isEmpty(name)) putExtra(PersonalFragment.argKeys.nameKey(), name)
                if (!TextUtils.isEmpty(avatar)) putExtra(PersonalFragment.argKeys.avatarKey(), avatar)
            }

            from.startActivity(intent)
        }

        /**
         * Passes no uid extra, so initContent takes the account path: the user's own profile if
         * logged in, otherwise the login fragment.
         */
        fun startWithFlag(from: Context, flag: Boolean) {
            val intent = Intent(from, PersonalActivity::class.java).apply {
                putExtra(PersonalFragment.argKeys.fromLoginKey(), flag)
            }

            from.startActivity(intent)
        }

    }

    lateinit var personalFragment: PersonalFragment
    lateinit var loginFragment: PersonalLoginFragment

    /**
     * True while the shown profile belongs to the logged-in account; onResume reads it to switch
     * to login after a logout.
     */
    private var isOwnPage: Boolean = false
    /**
     * Set only by showLogin and cleared by both profile methods; it gates onResume and
     * onLoginSuccess.
     */
    private var showingLogin: Boolean = false

    private var eventBinder5: EventBinder<PersonalActivity>? = null

    private val mContainerId = R.id.personal_fragment_container
    private var uid = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_noizz_personal)
        initViews()
        initContent()

        // The binder is created once and bound to this activity, so @BusEvent methods such as
        // onLoginSuccess receive UserEvent until onDestroy unbinds it.
        if (eventBinder5 == null) {
            eventBinder5 = BusEventBinder()
        }
        eventBinder5?.bindEvent(this)
    }

    private fun initContent() {
        personalFragment = PersonalFragment()
        loginFragment = PersonalLoginFragment()

        // A uid extra takes precedence over login state: start(ctx, 42, null, null) shows user
        // 42's profile even when nobody is logged in.
        if (intent != null && intent.hasExtra(PersonalFragment.argKeys.uidKey())) {
            showPersonal(
                    intent.getLongExtra(PersonalFragment.argKeys.uidKey(), 0L),
                    intent.getStringExtra(PersonalFragment.argKeys.nameKey()),
                    intent.getStringExtra(PersonalFragment.argKeys.avatarKey())
            )
        } else {
            if (AccountHelper.isLogin()) {
                if (intent != null && intent.hasExtra(PersonalFragment.argKeys.fromLoginKey())) {
                    showPersonalSimple(AccountHelper.getUid(), intent.getBooleanExtra(PersonalFragment.argKeys.fromLoginKey(), false))
                } else {
                    showPersonalSimple(AccountHelper.getUid())
                }
            } else {
                showLogin()
            }

        }

        if (intent != null) {
            // Defaults to 0 when no uid extra was passed, as on the own-page and login paths, so
            // the user's list is then keyed by 0.
            uid = intent.getLongExtra(PersonalFragment.argKeys.uidKey(), 0L)

            // The returned instance is not kept here; onDestroy later clears and resets the
            // instances keyed by this same uid.
            FeedsDataManager.getUserInstance(uid)
        }

    }

    override fun onResume() {
        super.onResume()
        MLog.info("PersonalActivity", "onResume Personal Fragment! ")
        // Example: the own profile is shown, the user logs out elsewhere and comes back, so
        // isOwnPage is true and login is false, giving the login fragment. Conversely, if the
        // login fragment is up and a login happened, the profile for the new account uid is shown.
        if (isOwnPage && !AccountHelper.isLogin()) {
            MLog.info("PersonalActivity", "onResume Personal Had Logout!  ")
            showLoginDelayed()
        } else if (showingLogin && AccountHelper.isLogin()) {
            MLog.info("PersonalActivity", "onResume Personal Had Login!  ")
            showPersonalDelayed(AccountHelper.getUid())
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // Uses the uid captured in initContent, which is 0 unless a uid extra was passed.
        FeedsDataManager.getUserInstance(uid).clear(uid)
        FeedsDataManager.getReleaseInstance(uid).reset()

        eventBinder5?.unBindEvent()
    }

    private fun showLoginDelayed() {
        // The profile fragment's saved state decides whether to switch now or post the switch 100
        // ms later; in the delayed path any Throwable is only logged.
        if (!personalFragment.isStateSaved) {
            showLogin()
            MLog.info("PersonalActivity", "TRY Show Login Fragment")
        } else {
            // fragment state already saved: retry shortly afterwards
            YYTaskExecutor.execute({
                try {
                    showLogin()
                    MLog.info("PersonalActivity", "Show Login Fragment")
                } catch (th: Throwable) {
                    MLog.warn("PersonalActivity", "Failed Show Login Fragment $th")
                }
            }, 100L)
            MLog.info("PersonalActivity", "Delay Show Login Fragment")
        }
    }

    /**
     * Same two-way decision as showLoginDelayed, but the target is the profile of the given uid.
     */
    private fun showPersonalDelayed(userid: Long) {
        if (!personalFragment.isStateSaved) {
            showPersonalSimple(userid)
            MLog.info("PersonalActivity", "TRY Show Personal Fragment")
        } else {
            YYTaskExecutor.execute({
                try {
                    showPersonalSimple(userid)
                } catch (th: Throwable) {
                    MLog.warn("PersonalActivity", "Show Personal Fragment $th")
                }
            }, 100L)
            MLog.info("PersonalActivity", "Delay Try Show Personal Fragment")
        }
    }


    @BusEvent
    fun onLoginSuccess(event: UserEvent) {
        // Acts only while the login fragment is shown, so a login event during a profile view does
        // not replace it.
        if (showingLogin) try {
            showPersonalSimple(AccountHelper.getUid())
        } catch (th: Throwable) {
            MLog.warn("PersonalActivity", "OnLoginSuccess " + Log.getStackTraceString(th))
        }
    }

    /**
     * The single personalFragment instance gets a fresh argument bundle before each replace, so
     * earlier arguments are overwritten. The name and avatar are added only when non-empty, and
     * fromActivityKey is always true.
     */
    fun showPersonal(uid: Long, name: String? = null, avatar: String? = null, flag: Boolean = false) {
        isOwnPage = uid == AccountHelper.getUid()
        showingLogin = false
        clearStatusBarColor()
        val bundle = Bundle()
        bundle.putLong(PersonalFragment.argKeys.uidKey(), uid)
        if (!TextUtils.isEmpty(name)) {
            bundle.putString(PersonalFragment.argKeys.nameKey(), name)
        }
        if (!TextUtils.isEmpty(avatar)) {
            bundle.putString(PersonalFragment.argKeys.avatarKey(), avatar)
        }
        bundle.putBoolean(PersonalFragment.argKeys.fromLoginKey(), flag)
        bundle.putBoolean(PersonalFragment.argKeys.fromActivityKey(), true)

        personalFragment.apply {
            arguments = bundle
        }
        val t = supportFragmentManager.beginTransaction()
        t.replace(mContainerId, personalFragment).commitAllowingStateLoss()
    }

    /**
     * Like showPersonal without the name and avatar; used for the account's own uid and for
     * re-showing the profile after login.
     */
    fun showPersonalSimple(uid: Long, flag: Boolean = false) {
        isOwnPage = uid == AccountHelper.getUid()
        showingLogin = false
        clearStatusBarColor()
        val bundle = Bundle()
        bundle.putLong(PersonalFragment.argKeys.uidKey(), uid)
        bundle.putBoolean(PersonalFragment.argKeys.fromLoginKey(), flag)
        bundle.putBoolean(PersonalFragment.argKeys.fromActivityKey(), true)
        personalFragment.apply {
            arguments = bundle
        }
        val t = supportFragmentManager.beginTransaction()
        t.replace(mContainerId, personalFragment).commitAllowingStateLoss()
    }


    /**
     * Reuses the single loginFragment instance; commitAllowingStateLoss lets the replace run even
     * after state is saved, though such a transaction may be lost on restore.
     */
    fun showLogin() {
        showingLogin = true
        setStatusBarDark()
        val t = supportFragmentManager.beginTransaction()
        t.replace(mContainerId, loginFragment).commitAllowingStateLoss()
    }

    /**
     * The status bar color is set only from Lollipop on; the profile uses transparent and the
     * login view uses a dark gray.
     */
    private fun clearStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private fun setStatusBarDark() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
            window.statusBarColor = Color.parseColor("#1f1f1f")
        }
    }

    /**
     * Empty; all setup happens in initContent.
     */
    private fun initViews() {

    }
}
