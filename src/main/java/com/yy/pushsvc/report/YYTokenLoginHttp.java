/*
 * Logs the device in to the push gateway over HTTPS and hands the returned token ID to TokenStore.
 * registerYYPush picks the release URL, or the test URL when a valid test IP is configured. It
 * fills the singleton's shared m_jsonData with app, device and token fields, then calls
 * syncSubmitFrom on the caller's thread. syncSubmitFrom claims the is_runing flag through
 * tryStartRun and retries doSubmit up to four times with growing sleeps. On success it re-applies
 * a pending tag through YYSetTagHttp before dispatching the token, and the outcome is counted
 * through PushReporter.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.melvirex.duowan.mobile.httpservice.AutoEventBinder;
import com.melvirex.duowan.mobile.httpservice.HttpServiceUtils;
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class YYTokenLoginHttp {
    private static final YYTokenLoginHttp instance = new YYTokenLoginHttp();
    public static String tag = "YYTokenLoginHttp";
    public static String releaseLoginUrl = "https://push-gateway.example/push/PushLogin";
    public static String testLoginUrl = "https://%s:4080/push/PushLogin";

    public static int REPORT_SUCCESS = 0;
    public static int REPORT_FAILED = 1;
    public static int REPORT_TIMEOUT = 2;
    /**
     * Set only inside the synchronized tryStartRun and cleared without the lock at the end of
     * syncSubmitFrom; volatile makes that clear visible to the next tryStartRun.
     */
    private volatile boolean is_runing = false;
    private String m_url;
    /**
     * Holds the body from the last successful read and is never cleared. It is parsed only when the
     * current call succeeds.
     */
    private String reposeContent;
    /**
     * Shared request body: registerYYPush writes its keys and doSubmit serializes it.
     */
    private JSONObject m_jsonData = new JSONObject();
    private static String TAG = "YYTokenLoginHttp";

    public void setReportValue(String key, Object value) {
        try {
            m_jsonData.put(key, value);
        } catch (JSONException e) {
            PushLog.inst().log("set json data exception " + e.getMessage());
        }
    }

    /**
     * One POST with a fresh client. It returns true only for a status below 400 with a non-empty
     * body, and false on any exception. A 401 also calls removeDeviceinfo before returning false,
     * and the loop in syncSubmitFrom still retries after that.
     */
    private boolean doSubmit() {
        AutoEventBinder.HttpSession client = null;
        int headcode = 0;
        boolean result = false;
        try {
            BasicHttpParams http_params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(http_params, HttpServiceUtils.connectTimeout);
            HttpConnectionParams.setSoTimeout(http_params, HttpServiceUtils.soTimeout);
            client = AutoEventBinder.newClient(http_params);
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Android ....");
            PushLog.inst().log(tag + ".doSubmit start to upload");
            HttpPost post = new HttpPost(m_url);
            post.setHeader("User-Agent", "Apache-HttpClient/android");
            post.setHeader("Accept", "*/*");
            post.setHeader("Cache-Control", "no-cache");
            post.setHeader("Keep-alive", "115");
            post.addHeader("content-type",
                    "application/x-www-form-urlencoded");
            StringEntity entity = new StringEntity(m_jsonData.toString(), HTTP.UTF_8);
            post.setEntity(entity);

            HttpResponse response = client.execute(post);
            headcode = response.getStatusLine().getStatusCode();
            if (headcode < 400) {
                InputStream inStream = response.getEntity().getContent();
                reposeContent = HttpServiceUtils.readStream(inStream);
                PushLog.inst().log(tag + ".doSubmit, mResult.content = " + reposeContent);
                inStream.close();
                result = !(reposeContent == null || reposeContent.isEmpty());
            } else {
                PushLog.inst().log(tag + ".doSubmit postfrom data error " + headcode);
                // Only 401 clears the stored device info; every other error status just logs.
                if(headcode == 401) {
                    PushLog.inst().log(tag + ".doSubmit post from data errorcode is 401, remove yyToken from db");
                    TokenStore.getInstance().removeDeviceinfo();
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            PushLog.inst().log(tag + ".doSubmit, post failed "
                    + e.toString());
        } finally {
            if (client != null) {
                // The client is shut down after each attempt, whatever the outcome.
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Test-and-set under the instance lock, so when two threads call at once only one gets true.
     * The other's syncSubmitFrom returns at once, without submitting or reporting.
     */
    private synchronized boolean tryStartRun() {
        if (is_runing) {
            return false;
        }
        is_runing = true;
        return true;
    }

    /**
     * Blocks the calling thread for the whole retry. Four failed attempts sleep 5500, 6000, 6500
     * and 7000 ms, which is 25 s plus request time, because the pre-decremented count runs 4, 3,
     * 2, 1 and the sleep follows every failure.
     */
    public void syncSubmitFrom(Context context) {
        if (tryStartRun()) {
            PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate", "YYLoginReqByHttpCnt");
            Message m = new Message();
            m.what = REPORT_TIMEOUT;
            int timeout_count = 5;
            while (--timeout_count > 0) {
                // A success breaks out before the sleep, and each failure leaves FAILED.
                if (doSubmit()) {
                    m.what = REPORT_SUCCESS;
                    m.obj = reposeContent;
                    break;
                } else {
                    m.what = REPORT_FAILED;
                }

                try {
                    Thread.sleep((5 - timeout_count) * 500 + 5000);
                } catch (InterruptedException e) {
                    PushLog.inst().log(tag + ".run sleep exception " + e.getMessage());
                    // An interrupt stops retrying with the last attempt's result.
                    break;
                }
            }

            try {
                // The body is parsed only on success; jsonData stays null otherwise and the
                // failure branches never read it.
                JSONObject jsonData = m.what == REPORT_SUCCESS ? new JSONObject(reposeContent) : null;
                if (m.what == REPORT_SUCCESS) {
                    // 重试机制，如果设置过tag，登录成功后再次检查是否需要设置
                    if (YYSetTagHttp.getInstance().getPostFailTag() != null){
                        YYSetTagHttp.getInstance().setTag(YYSetTagHttp.getInstance().getPostFailTag(),
                                YYSetTagHttp.getInstance().getAppendValue());
                    }
                    // A success body with no tokenID string throws here, which skips the dispatch
                    // and the success counts and leaves only the printed trace.
                    TokenStore.getInstance().dispatchToken(context, "yypush", jsonData.getString("tokenID"));
                    PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate", "YYLoginResByHttpSucCnt");
                    PushReporter.getInstance().newReportSucEvtToHiido(TokenStore.getInstance().getBindAccount(),
                            "YyTokenResEventId", TokenStore.getInstance().getTokenID());
                } else if (m.what == REPORT_FAILED) {
                    PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate", "YYLoginResFailCnt");
                    PushReporter.getInstance().newReportFailEvtToHiido(TokenStore.getInstance().getBindAccount(),
                            "YyTokenResEventId", "401", null, TokenStore.getInstance().getTokenID());
                } else {
                    PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate", "YYLoginResTimeOutCnt");
                    PushReporter.getInstance().newReportFailEvtToHiido(TokenStore.getInstance().getBindAccount(),
                            "YyTokenResEventId", "0", null, TokenStore.getInstance().getTokenID());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the catch, so the flag is released even when parsing or dispatch throws
            // an Exception.
            is_runing = false;
        }
    }

    /**
     * Rewrites every request key on each call, then submits synchronously. If a login is already
     * in progress, syncSubmitFrom returns at once and the rewritten body is not sent by this call.
     */
    public void registerYYPush(Context context) {
        PushLog.inst().log(TAG + ".registerYYPush, begin to registerYYPush.");

        String ip = AppPushInfo.getPushTestEnvIp();
        String url = releaseLoginUrl;
        // An IP that passes StringUtil.isIp replaces %s, giving an https URL on port 4080;
        // otherwise releaseLoginUrl is kept.
        if (ip != null && StringUtil.isIp(ip)) {
            // Test Environment
            url = String.format(testLoginUrl, ip);
            PushLog.inst().log(TAG + ".registerYYPush, login to config ip, ip : " + ip);
        } else {
            // Production Environment
            PushLog.inst().log(TAG + ".registerYYPush, login to Production Environment");
        }

        getinstance().setRequstUrl(url);
        getinstance().setReportValue("appid", AppPushInfo.getYYKey(context));
        getinstance().setReportValue("sdkVer", AppPushInfo.getYYPushVersionNo(context));
        getinstance().setReportValue("verify", "");
        getinstance().setReportValue("hdid", DeviceProxy.getHdid(context));
        getinstance().setReportValue("macAddr", AppPushInfo.getMac(context));
        getinstance().setReportValue("cliType", 0);
        getinstance().setReportValue("tokenID", TokenStore.getInstance().getTokenID());
        getinstance().setReportValue("deviceID", DeviceProxy.getHdid(context));
        getinstance().setReportValue("thirdtokenSys", TokenStore.getInstance().getSysToken(context));
        getinstance().setReportValue("thirdtokenNonSys", TokenStore.getInstance().getFcmToken(context));
        getinstance().setReportValue("thirdtokenMask", String.valueOf(TokenStore.getInstance().getTokenMask()));

        // Built fresh on each call and nested as an object inside the body. If a put throws, the
        // failure is logged and the partly filled object is still sent.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("brand", android.os.Build.BRAND);
            deviceInfo.put("model", android.os.Build.MODEL);
            // Build.VERSION.SDK is the API level as a string.
            deviceInfo.put("android_sdk_ver", android.os.Build.VERSION.SDK);
            deviceInfo.put("sys_ver", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("app_ver", AppPushInfo.getAppVersion());
        } catch (JSONException e) {
            PushLog.inst().log("set json data exception " + e.getMessage());
        }
        getinstance().setReportValue("deviceInfo", deviceInfo);
        PushLog.inst().log("YYPush.registerYYPush, call syncSubmitFrom, appid = " + AppPushInfo.getYYKey(context));
        getinstance().syncSubmitFrom(context);
    }

    public static YYTokenLoginHttp getinstance() {
        return instance;
    }

    /**
     * doSubmit reads this on the same thread, after registerYYPush sets it.
     */
    public void setRequstUrl(String url) {
        m_url = url;
    }

    private YYTokenLoginHttp() {
    }
}
