/*
 * Runs the login entry screen: Facebook, phone, Google, Instagram and Snapchat sign-in, an EULA
 * checkbox, and a line of text with clickable EULA and privacy policy links. Each login click
 * first passes an action string to EulaUtil.interceptAction, and a true result stops the click
 * there. ActionMessage events from EventBus2 carry such action strings, and channelEvent uses them
 * to refresh the checkbox and start the matching login. The subscription lasts from onCreate to
 * onDestroy, so events can arrive while there is no view, and the handlers allow for that. Network
 * state is checked once when the view is created and is then kept current by NetworkConnectEvent.
 */
package com.dorvarex.callme.login.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.activity.LoginActivity
import com.dorvarex.callme.login.event.ActionMessage
import com.dorvarex.callme.login.event.NetworkConnectEvent
import com.dorvarex.callme.login.util.EulaUtil
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.simpleui.animator.AnimatorListener
import com.yy.simpleui.animator.SimpleAnimator
import com.yy.simpleui.util.SpannableUtil
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkChecker
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct

class LoginMainPageFragment : Fragment() {
    /**
     * Holds the most recent SimpleAnimator started by a tip click and is replaced on each click.
     */
    private var animator: SimpleAnimator? = null
    /**
     * Taken from the activity's ViewModel scope in onViewCreated. Every login path that uses it
     * needs that step to have run first.
     */
    private lateinit var loginViewModel: LoginViewModel

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with unSubscribe in onDestroy; the event handlers also run while the view is
        // destroyed but the fragment still exists.
        EventBus2.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment must be attached here, or `activity!!` throws. Because the scope is the
        // activity, other fragments of the same LoginActivity share this LoginViewModel instance.
        loginViewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
        initViews()
        // Only sets the banner when offline at creation; later connectivity changes arrive through
        // networkConnect.
        showNetworkErrorIfOffline()
    }

    private fun initViews() {
        requireView().findViewById<FrameLayout>(R.id.tv_facebook).setOnClickListener {
            // A true result swallows the click. The action string is the key handleEulaEvent later
            // matches to choose which login to run.
            if (EulaUtil.interceptAction("eula_action_facebook"))return@setOnClickListener
            loginWithFacebook()
        }
        requireView().findViewById<FrameLayout>(R.id.tv_phone).setOnClickListener {
            if (EulaUtil.interceptAction("eula_action_phone"))return@setOnClickListener
            showPhoneFragment()
        }
        requireView().findViewById<FrameLayout>(R.id.tv_google).setOnClickListener {
            if (EulaUtil.interceptAction("eula_action_google"))return@setOnClickListener
            loginWithGoogle()
        }
        requireView().findViewById<LinearLayout>(R.id.tip).setOnClickListener {
            // Slides the login container up by 30dp, converted to pixels for this screen.
            val moveDistance = ScreenUtils.dpToPx(30F).toFloat()
            animator = SimpleAnimator
                    .animate(requireView().findViewById<LinearLayout>(R.id.ll_login_container))
                    .duration(200)
                    .translationY(0F, -moveDistance)
                    .onStart(object : AnimatorListener.Start {
                        override fun onStart() {
                            // `it` is the tapped tip view. It hides, and ll_third shows, when the
                            // animation starts rather than when it ends, so the extra options
                            // appear while the container is still moving.
                            it.visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_third).visibility = View.VISIBLE
                        }
                    })
                    .start()
        }
        requireView().findViewById<ImageView>(R.id.img_instagram).setOnClickListener {
            if (EulaUtil.interceptAction("eula_action_instagram"))return@setOnClickListener
            loginWithInstagram()
        }
        requireView().findViewById<ImageView>(R.id.img_snapchat).setOnClickListener {
            if (EulaUtil.interceptAction("eula_action_snapchat"))return@setOnClickListener
            loginWithSnapchat()
        }
        requireView().findViewById<ImageView>(R.id.cb_eula).apply {
            // EulaUtil stores an "unchecked" flag, so the checkbox shows its inverse: a stored
            // unchecked=false appears selected.
            isSelected = !EulaUtil.isEulaUnchecked()
        }
        requireView().findViewById<ImageView>(R.id.cb_eula).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.cb_eula).apply {
                isSelected = !isSelected
                // Writes the inverse of the new state back, so selecting the box stores
                // unchecked=false.
                EulaUtil.setEulaUnchecked(!isSelected)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_privacy_policy).apply {
            // The transparent highlight removes the tap highlight on the links. LinkMovementMethod
            // is needed for the ClickableSpan onClick callbacks to fire.
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()

            // Entries 0 and 2 are plain text, and entries 1 and 3 become clickable links. The
            // resource strings are null if the fragment has no context.
            val tips = arrayOfNulls<String>(4)
            tips[0] = this@LoginMainPageFragment.context?.resources?.getString(R.string.login_mainpage_tip1)
            tips[1] = "EULA"
            tips[2] = this@LoginMainPageFragment.context?.resources?.getString(R.string.login_mainpage_tip3)
            tips[3] = this@LoginMainPageFragment.context?.resources?.getString(R.string.login_mainpage_tip5)

            val spannableBuilder = SpannableUtil.newInstance()
                    .append(tips[0])
                    .append(tips[1], object : ClickableSpan() {
                        // Does not call super, so the link gets only this colour and not
                        // ClickableSpan's default link colour and underline.
                        override fun updateDrawState(ds: TextPaint?) {
                            ds?.color = Color.parseColor("#3ac990")
                        }

                        override fun onClick(widget: View) {
                            onEulaClick()
                        }
                    })
                    .append(tips[2])
                    .append(tips[3], object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint?) {
                            ds?.color = Color.parseColor("#3ac990")
                        }

                        override fun onClick(p0: View) {
                            onPrivacyPolicyClick()
                        }
                    })
            text = spannableBuilder.build()
        }
    }

    private fun getAeActivity(): AeFragmentActivity? {
        // Returns null when the host is not an AeFragmentActivity; the login methods below then
        // throw on `!!`.
        return activity as? AeFragmentActivity
    }

    @MessageBinding
    fun channelEvent(event: ActionMessage) {

        // Refreshes the checkbox first, because the EULA state may have changed before this
        // message was sent. With no view, this step does nothing and the action still runs.
        view?.findViewById<ImageView>(R.id.cb_eula)?.isSelected = !EulaUtil.isEulaUnchecked()
        handleEulaEvent(event)
    }

    private fun handleEulaEvent(event:ActionMessage){

        // Compares the action string against fixed constants; an action that matches none of them
        // has no effect.
        if (TextUtils.equals(event.action, "eula_action_google")) {
            loginWithGoogle()
        }else if (TextUtils.equals(event.action, "eula_action_phone")) {
            showPhoneFragment()
        }else if (TextUtils.equals(event.action, "eula_action_facebook")) {
            loginWithFacebook()
        }else if (TextUtils.equals(event.action, "eula_action_twitter")) {
            loginWithSnapchat()
        }else if (TextUtils.equals(event.action, "eula_action_instagram")) {
            loginWithInstagram()
        }
    }

    /**
     * The cast throws ClassCastException if the host activity is not a LoginActivity.
     */
    private fun showPhoneFragment() {
        (activity as LoginActivity).showFragment("login_phone_fragment")
    }

    private fun loginWithFacebook() {
        // Facebook and Google go through the shared LoginViewModel, while Instagram and Snapchat
        // call AuthModel directly with a ThirdPartyProduct.
        loginViewModel.loginWithFacebook(getAeActivity()!!)
    }

    private fun loginWithSnapchat() {
        AuthModel.loginWithThirdParty(getAeActivity()!!, ThirdPartyProduct.SNAPCHAT)
    }

    private fun loginWithGoogle() {
        loginViewModel.loginWithGoogle(getAeActivity()!!)
    }

    private fun loginWithInstagram() {
        AuthModel.loginWithThirdParty(getAeActivity()!!, ThirdPartyProduct.INSTAGRAM)
    }

    private fun showNetworkErrorIfOffline() {
        // Requires an attached activity; `activity!!` throws otherwise.
        if (!NetworkChecker.isNetworkAvailable(activity!!)) {
            requireView().findViewById<TextView>(R.id.tv_network_error).visibility = View.VISIBLE
        }
    }

    @MessageBinding
    fun networkConnect(event: NetworkConnectEvent) {
        KLog.i("LoginMainPageFragment", "networkConnect() state is: ${event.isConnected}")
        // An event that arrives with no view is dropped. The next onViewCreated re-checks the
        // network through showNetworkErrorIfOffline.
        view?.findViewById<TextView>(R.id.tv_network_error)?.visibility = if (event.isConnected) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus2.unSubscribe(this)
    }

    fun onEulaClick() {
        // A missing IPersonalService or a null URL reaches openPage as null, which then opens
        // nothing.
        openPage(ServiceAxis.getService(IPersonalService::class.java)?.getUserAgreementUrl())
    }

    fun onPrivacyPolicyClick() {
        openPage(ServiceAxis.getService(IPersonalService::class.java)?.getPrivacyPolicyUrl())
    }

    private fun openPage(url: String?) {
        // Stops quietly when the fragment is detached. The web view also does nothing if
        // IWebViewService is not available.
        val activity = activity ?: return
        url?.let { ServiceAxis.getService(IWebViewService::class.java)?.toJSSupportedWebView(activity, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
