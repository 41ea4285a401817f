/*
 * Runs an Instagram sign-in by opening InstagramAuthActivity, handing it the request object and a
 * callback that builds the screen's toolbar. The activity calls requestAccessToken with a success
 * flag, a token URL and form params. That method POSTs them through the IHttp service, reads
 * access_token and the user object from the JSON reply, and reports the result. The listener field
 * is the only shared state: login must set it before any result arrives, and release clears it.
 * After release, every outcome is dropped.
 */
package tv.athena.thirdparty.impl.instagram

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.json.JSONException
import org.json.JSONObject
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.http.api.IHttp
import tv.athena.thirdparty.http.api.IHttpCallback
import tv.athena.thirdparty.impl.BaseThirdPartyLogin
import tv.athena.thirdparty.impl.web.R

/**
 * Holds one listener at a time, so a second login replaces the first and any result still pending
 * from the earlier flow goes to the newer listener.
 */
class InstagramLogin(override val product: ThirdPartyProduct) : BaseThirdPartyLogin(product) {

    /**
     * Read only through safe calls, so a null here silently discards success, failure and cancel
     * results.
     */
    private var listener: IThirdPartyListener? = null

    override fun login(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        this.listener = listener

        // The activity drives the token exchange through the request object and builds its toolbar
        // from this callback.
        InstagramAuthActivity.start(activity, request, object : InstagramAuthActivity.AuthToolbarCallback {
            override fun onSetupToolbar(
                parentView: ViewGroup,
                backClickListener: View.OnClickListener,
                clearAuthClickListener: View.OnClickListener
            ): View {
                // Inflated with parentView only for layout params and not attached, because the
                // view is returned instead.
                val toolbarView =
                    LayoutInflater.from(parentView.context).inflate(R.layout.third_layout_title, parentView, false)

                val backView = toolbarView.findViewById<ImageView>(R.id.third_img_back)
                // Wrapped in a lambda that forwards the clicked view to the activity's back
                // handler.
                backView.setOnClickListener { backClickListener.onClick(it) }

                val titleView = toolbarView.findViewById<TextView>(R.id.third_txt_title)
                titleView.text = "Instagram"

                val rightView = toolbarView.findViewById<TextView>(R.id.third_txt_right)
                // The right-hand text view triggers the activity's clear-authorization handler
                // directly.
                rightView.setOnClickListener(clearAuthClickListener)

                return toolbarView
            }

            override fun cancel() {
                // Cancelling the auth screen is reported as onCancel, not as a failure.
                this@InstagramLogin.listener?.onCancel(product)
            }
        })
    }

    /**
     * Only logs, because this class keeps no token or session to discard.
     */
    override fun logout() {
        KLog.info("InstagramLogin", "logout")
    }

    override fun release() {
        listener = null
    }

    /**
     * Returns false because results arrive through the auth activity's callbacks, not through
     * onActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return false
    }

    /**
     * Created once per instance and shared by every login call on it.
     */
    private val request = object : InstagramRequest {
        override fun requestAccessToken(isRequestSuccess: Boolean, tokenUrl: String, params: Map<String, String>) {
            // A false flag is reported as failure 200003 before any HTTP call is made.
            if (!isRequestSuccess) {
                listener?.onTPLFailed(
                    this@InstagramLogin.product,
                    ThirdPartyFailResult(
                        ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                        200003, "third login's result code is empty"
                    ),
                    Exception("third login's result code is empty.")
                )
                return
            }

            val httpService = ServiceAxis.getService(IHttp::class.java)
            httpService?.requestByPost(tokenUrl, params, object : IHttpCallback {
                override fun onResponse(responseCode: Int, content: String) {
                    // The body carries the access token, so only the status is logged
                    KLog.info("InstagramLogin", "response code: $responseCode")
                    // Only status 200 with a non-empty body is parsed. For example, a 400 with an
                    // error body takes the else branch and reports "content is empty".
                    if (responseCode == 200 && !content.isNullOrEmpty()) {
                        val json: JSONObject
                        try {
                            // On a parse error the callback reports the failure and returns, so no
                            // success can follow.
                            json = JSONObject(content)
                        } catch (e: JSONException) {
                            KLog.info("InstagramLogin", "parse json is fail $e")
                            listener?.onTPLFailed(
                                this@InstagramLogin.product,
                                ThirdPartyFailResult(
                                    ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                                    200003, "parse json fail"
                                ),
                                e
                            )
                            return
                        }

                        // The "" default means a missing key and an empty value both lead to the
                        // failure branch.
                        val accessToken = json.optString("access_token", "")
                        if (accessToken.isNullOrEmpty().not()) {
                            val user = json.optJSONObject("user")
                            // A missing user object still yields success, with empty uid, nickname
                            // and picture; Uri.parse("") then gives an empty Uri rather than null.
                            val uid = user?.optString("id", "") ?: ""
                            val nickName = user?.optString("username", "") ?: ""
                            val headUrl = user?.optString("profile_picture", "") ?: ""

                            listener?.onTPLSuccess(
                                this@InstagramLogin.product,
                                ThirdPartyUserInfo(accessToken, uid, nickName, -1, Uri.parse(headUrl), "")
                            )
                        } else {
                            KLog.info("InstagramLogin", "accessToken is empty in result $json")
                            listener?.onTPLFailed(
                                this@InstagramLogin.product,
                                ThirdPartyFailResult(
                                    ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                                    200003, "access_token is empty"
                                ),
                                Exception("access_token is empty.")
                            )
                        }
                    } else {
                        KLog.info("InstagramLogin", "fetch access_token fail for result is empty.")
                        listener?.onTPLFailed(
                            this@InstagramLogin.product,
                            ThirdPartyFailResult(
                                ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                                200003, "content is empty"
                            ),
                            Exception("content is empty.")
                        )
                    }
                }

                // A transport failure is reported with the supplied throwable, or a new Exception
                // when it is null.
                override fun onFailure(desc: String, throwable: Throwable?) {
                    listener?.onTPLFailed(
                        this@InstagramLogin.product,
                        ThirdPartyFailResult(
                            ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                            200003, "content is empty"
                        ),
                        throwable ?: Exception("content is empty.")
                    )
                }
            })
        }
    }

    companion object
}
