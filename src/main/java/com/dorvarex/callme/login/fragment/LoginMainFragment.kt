/*
 * Runs the first login screen, which lets the user start a phone login and shows a privacy-policy
 * link. The fragment subscribes to EventBus2 in onCreate and unsubscribes in onDestroy, so bus
 * messages reach it for its whole lifetime, not only while its view exists. onViewCreated gets the
 * activity-scoped LoginViewModel, wires the views and starts a network check. The phone button and
 * an ActionMessage with the action "eula_action_phone" both end in the same request to
 * LoginActivity to show the phone login fragment.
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
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.activity.LoginActivity
import com.dorvarex.callme.login.event.ActionMessage
import com.dorvarex.callme.login.event.NetworkConnectEvent
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.simpleui.util.SpannableUtil
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkChecker

class LoginMainFragment : Fragment() {
    companion object

    private lateinit var loginViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus2.subscribe(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the model to the activity gives every fragment of that activity the same
        // LoginViewModel instance; reading the lateinit field before this line throws.
        loginViewModel = ViewModelProviders.of(requireActivity()).get(LoginViewModel::class.java)
        setupViews()

        checkNetworkAvailable()
    }

    private fun setupViews() {
        requireView().findViewById<FrameLayout>(R.id.tv_phone).setOnClickListener {
            showPhoneLoginFragment()
        }

        // Privacy Policy
        val tip = this.context?.resources?.getString(R.string.login_main_tip)
        val tvPrivacyPolicy = requireView().findViewById<TextView>(R.id.tv_privacy_policy)
        val privacyPolicyTxt: String? = tvPrivacyPolicy.text as String
        // The link is built only when both strings are non-empty and the tip occurs in the view's
        // text. Otherwise the text stays plain.
        if (!TextUtils.isEmpty(privacyPolicyTxt) && !TextUtils.isEmpty(tip)) {
            // Example: text "Read our Policy" with tip "Policy" gives i = 9, so "Read our " stays
            // plain and "Policy" becomes the link. Only the part before the first match and the
            // tip itself are kept.
            val i = privacyPolicyTxt!!.indexOf(tip!!)
            if (-1 != i) {
                // Without LinkMovementMethod, taps would not reach the ClickableSpan's onClick.
                requireView().findViewById<TextView>(R.id.tv_privacy_policy).movementMethod = LinkMovementMethod.getInstance() //让超链接可以使用
                requireView().findViewById<TextView>(R.id.tv_privacy_policy).text = SpannableUtil.newInstance().append(privacyPolicyTxt.substring(0, i))
                        .append(tip, object : ClickableSpan() {
                            // The underline and the translucent white colour apply only to the tip
                            // span, not to the text before it.
                            override fun updateDrawState(ds: TextPaint?) {
                                ds?.let {
                                    it.isUnderlineText = true //显示下划线
                                    it.color = Color.parseColor("#66FFFFFF") //设置文本颜色
                                }
                            }

                            override fun onClick(widget: View) {
                                onUserAgreementClick()
                            }
                        })
                        .build()
                // A tap anywhere on the TextView opens the web page. The call is skipped when no
                // activity is attached or IWebViewService is not found.
                requireView().findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
                    val activity = getActivity()
                    activity?.let {
                        ServiceAxis.getService(IWebViewService::class.java)?.toJSSupportedWebView(activity, "https://topic.example/et/topic?pageId=5e09f41dbdd0e96a0db1680c")
                    }
                }
            }
        }
    }

    fun onUserAgreementClick() {

    }

    /**
     * The binder calls this method for each ActionMessage on the bus.
     */
    @MessageBinding
    fun channelEvent(action: ActionMessage) {
        handleChannelEvent(action)
    }

    private fun handleChannelEvent(action: ActionMessage) {
        // TextUtils.equals tolerates a null action, and any action other than this one is ignored.
        if (TextUtils.equals(action.action, "eula_action_phone")) {
            showPhoneLoginFragment()
        }
    }

    /**
     * The cast requires the host to be LoginActivity; any other host, or a detached fragment,
     * makes it throw.
     */
    private fun showPhoneLoginFragment() {
        (activity as LoginActivity).showFragment("login_phone_fragment")
    }

    private fun checkNetworkAvailable() {
        // Runs on each onViewCreated, so the check repeats whenever the view is recreated.
        NetworkChecker.check(requireActivity())
    }

    @MessageBinding
    fun networkConnect(event: NetworkConnectEvent) {
        // The connection state is only logged and does not change the screen.
        KLog.i("LoginMainFragment", "networkConnect() state is: ${event.isConnected}")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the subscribe call in onCreate, so the fragment gets no bus messages after it
        // is destroyed.
        EventBus2.unSubscribe(this)
    }
}
