/*
 * Bridges a web page's JavaScript call into native code. invoke dispatches on the method name to a
 * nested handler, and any unknown name or thrown error gets a JSON ResultData(-1). The bind-mobile
 * handler parses the page's JSON into a BindMobileResult, saves the uid and credit through
 * AuthModel, then sets result 1 on the hosting activity and finishes it.
 */
package com.dorvarex.guestclient.jsapi

import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.guestclient.login.BindMobileResult
import com.bi.basesdk.util.JsonParser
import com.duowan.jswebview.web.model.ResultData
import tv.athena.auth.api.AuthModel

class GuestJsApiModule : IJsApiModule{
    companion object{

    }

    /**
     * Only "lgnBindMobileSuccess" returns from inside the when. Every other name falls through to
     * the -1 result, and so does any Throwable from the handler, which is logged instead of
     * reaching the web view.
     */
    override fun invoke(method: String, param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        try {
            when (method) {
                "lgnBindMobileSuccess" -> {
                    return bindMobileMethod.invoke(param,callback,webApi)
                }
            }
        } catch (e: Throwable) {
            Logger.error("JsApiModule", "", e)
        }
        return JsonParser.toJson(ResultData(-1))
    }

    override fun moduleName(): String {
        return "ui"
    }

    override fun release() {
    }

    private val bindMobileMethod = BindMobileMethod()

    class BindMobileMethod : IJsApiModule.IJsApiMethod {
        override fun methodName(): String {
            return "lgnBindMobileSuccess"
        }

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger.info("JsApiModule", "lgnBindMobileSuccess:$param")
            var result : BindMobileResult? = null
            try {
                result = JsonParser.fromJson<BindMobileResult>(param,BindMobileResult::class.java)
            } catch (e:Throwable){
                // unparsable data is reported as a failure
                Logger.error("JsApiModule", "lgnBindMobileSuccess parse error", e)
                return JsonParser.toJson(ResultData(-1))
            }
            // When parsing yields null, nothing is saved and the activity stays open, but the same
            // empty JSON string is returned as on success.
            if(result != null){
                AuthModel.saveCredit(result.uid.toLong(),result.credit)
                // setResult comes before finish() because a result set after finishing is not
                // delivered to the caller.
                webApi.activity?.setResult(1)
                webApi.activity?.finish()
            }
            return JsonParser.toJson("")
        }

    }
}
