/*
 * Binds a user account to this device's push tokens by posting a JSON request over HTTPS on a
 * background thread, then hands the server's answer to TokenStore. bindAccount reads the tokens
 * and app details and picks the release URL, or the test URL when a valid test IP is configured.
 * It fills the singleton's shared m_jsonData and calls asyncSubmitFrom. That starts a ReportTask,
 * which saves the bind info, retries doSubmit up to four times, reports counts through
 * PushReporter and dispatches a result code. The is_runing flag, changed only under the instance
 * lock, lets one task run at a time.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Message;

import com.melvirex.duowan.mobile.httpservice.AutoEventBinder;
import com.melvirex.duowan.mobile.httpservice.HttpServiceUtils;
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.PushDBHelper;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;
import com.yy.pushsvc.util.SystemUtil;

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

public class YYTokenBindHttp {
    private static final YYTokenBindHttp instance = new YYTokenBindHttp();
    public static String tag = "YYTokenBindHttp";
    public static String releaseBindUrl = "https://push-gateway.example/push/RegPushApp";
    public static String testBindUrl = "https://%s:4080/push/RegPushApp";

    public static int REPORT_SUCCESS = 0;
    public static int REPORT_FAILED = 1;
    public static int REPORT_TIMEOUT = 2;
    /**
     * True from the moment asyncSubmitFrom starts a task until that task's run ends. It is read
     * and written only inside blocks synchronized on this instance, which is how bindAccount can
     * answer ON_PENDING while a bind is in flight.
     */
    private Boolean is_runing = false;
    private String m_url;
    /**
     * Set by a task whose needed token is null or empty. It is volatile so a write from the task
     * thread is visible to other threads; it starts empty and is never reset here.
     */
    public volatile String saveAccount = "";

    /**
     * Request body shared by every bind. bindAccount overwrites its keys before each submit,
     * doSubmit serializes it on the task thread, and the catch in run reads appID and account back
     * from it.
     */
    private JSONObject m_jsonData = new JSONObject();

    private class ReportTask implements Runnable {

        private PushDBHelper.PushAccountInfo mAccountInfo = new PushDBHelper.PushAccountInfo();
        private Context mContext;
        /**
         * Body from this task's most recent attempt that reached a status below 400; null until
         * then.
         */
        private String reposeContent;


        public ReportTask(Context context,
                          PushDBHelper.PushAccountInfo accountInfo) {
            mContext = context;
            mAccountInfo = accountInfo;

        }

        @Override
        public void run() {

            // Where isMiUi() or isHuaWei() holds, only the system token is checked; the next block
            // checks the third token on every other device. A missing token only logs and records
            // the account, and the bind still goes ahead.
            if ((SystemUtil.isMiUi() || SystemUtil.isHuaWei())
                    && (null == mAccountInfo.mSysToken ||
                    mAccountInfo.mSysToken.length == 0)) {
                PushLog.inst().log(tag + ".wait for system or third token return to rebind account = " + mAccountInfo.mAccount);
                saveAccount = mAccountInfo.mAccount;
            }

            if (!SystemUtil.isMiUi() && !SystemUtil.isHuaWei()
                    && (null == mAccountInfo.mThirdToken ||
                    mAccountInfo.mThirdToken.length == 0)) {
                PushLog.inst().log(tag + ".wait for system or third token return to rebind account = " + mAccountInfo.mAccount);
                saveAccount = mAccountInfo.mAccount;
            }

            // Saved before any network attempt, so the bind info is stored even if every attempt
            // fails.
            TokenStore.getInstance().saveBindInfo(mAccountInfo);

            // Counted once per task, not once per attempt.
            PushReporter.getInstance().newReportReturnCodeToMetrics("AppBindByHttpState", "appBindReqByHttpCnt");

            // Local holder for the result code and body; it is never sent anywhere.
            Message m = new Message();
            m.what = REPORT_TIMEOUT;
            // timeout_count is pre-decremented from 5, so the loop makes at most four attempts
            // (count 4, 3, 2, 1). After each failed attempt it sleeps (5 - count) * 500 + 5000 ms,
            // which gives 5500, 6000, 6500 and then 7000 ms, including after the fourth attempt,
            // so a full failure sleeps 25 s.
            int timeout_count = 5;
            while (--timeout_count > 0) {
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
                    // An interrupt ends the retries at once, keeping the result of the attempt
                    // just made.
                    break;
                }
            }

            // Parses the last response body. If no attempt got a body, reposeContent is still null
            // and this throws; the catch below then dispatches 401 with the request's appID and
            // account.
            try {
                // The parsed response is kept apart from the request object.
                JSONObject resJson = new JSONObject(reposeContent);
                if (m.what == REPORT_SUCCESS) {
                    // The account is read as a long for the event report and as a string for the
                    // dispatch; if a key is absent, getLong or getInt throws and control passes to
                    // the catch.
                    PushReporter.getInstance().newReportSucEvtToHiido(resJson.getLong("account"),
                            "AppBindResByHttpEventId", TokenStore.getInstance().getTokenID());
                    PushReporter.getInstance().newReportReturnCodeToMetrics("AppBindByHttpState", "appBindResByHttpSucCnt");
                    // On success the server's own resCode is passed on to the listeners.
                    TokenStore.getInstance().dispatchBindRes(mContext, resJson.getInt("appID"),
                            resJson.getString("account"), resJson.getInt("resCode"));
                } else if (m.what == REPORT_FAILED) {
                    PushReporter.getInstance().newReportFailEvtToHiido(resJson.getLong("account"),
                            "AppBindResByHttpEventId", "401", null, TokenStore.getInstance().getTokenID());

                    PushReporter.getInstance().newReportReturnCodeToMetrics("AppBindByHttpState", "appBindsResByHttpFailCnt");
                    TokenStore.getInstance().dispatchBindRes(mContext, resJson.getInt("appID"),
                            resJson.getString("account"), resJson.getInt("resCode"));
                } else {
                    PushReporter.getInstance().newReportFailEvtToHiido(resJson.getLong("account"),
                            "AppBindResByHttpEventId", "0", null, TokenStore.getInstance().getTokenID());

                    PushReporter.getInstance().newReportReturnCodeToMetrics("AppBindByHttpState", "appBindResByHttpTimeoutCnt");
                    TokenStore.getInstance().dispatchBindRes(mContext, resJson.getInt("appID"),
                            resJson.getString("account"), -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // optInt and optString fall back to 0 and an empty string when appID or account is
                // absent from the request.
                TokenStore.getInstance().dispatchBindRes(mContext, m_jsonData.optInt("appID"),
                        m_jsonData.optString("account"), 401);
            }

            // Cleared under the same lock asyncSubmitFrom sets it under, so a new bind can start
            // only after this task has dispatched its result.
            synchronized (YYTokenBindHttp.this) {
                is_runing = false;
            }
        }


        /**
         * Makes one POST with a fresh client and returns true only when the status is below 400
         * and the body read is non-empty. Any exception, including a connect or read timeout,
         * returns false. The body is stored in reposeContent on every read under 400, even when it
         * is empty.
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
                // The entity is the JSON text of m_jsonData in UTF-8, sent under a form-encoded
                // content type.
                post.addHeader("content-type",
                        "application/x-www-form-urlencoded");
                StringEntity entity = new StringEntity(m_jsonData.toString(), HTTP.UTF_8);
                post.setEntity(entity);

                HttpResponse response = client.execute(post);
                headcode = response.getStatusLine().getStatusCode();
                // Any status below 400, including 3xx, is read as a reply; 400 and above only
                // logs, and result stays false.
                if (headcode < 400) {
                    InputStream inStream = response.getEntity().getContent();
                    reposeContent = HttpServiceUtils.readStream(inStream);
                    PushLog.inst().log(tag + ".doSubmit, mResult.content = " + reposeContent);
                    inStream.close();
                    // For example, a 200 reply with an empty body counts as a failure and is
                    // retried.
                    result = !(reposeContent == null || reposeContent.isEmpty());
                } else {
                    PushLog.inst().log(tag + ".doSubmit postfrom data error " + headcode);
                }
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
                PushLog.inst().log(tag + ".doSubmit, post failed "
                        + e.toString());
            } finally {
                if (client != null) {
                    // Shut down after every attempt, success or not, so no connection outlives the
                    // call.
                    client.getConnectionManager().shutdown();
                }
            }
            return result;
        }
    }

    /**
     * Sets one key in the shared request body and replaces any earlier value. In org.json a null
     * value removes the key, and a JSONException, such as one for a non-finite number, is logged
     * and leaves the body unchanged.
     */
    public void setReportValue(String key, Object value) {
        try {
            m_jsonData.put(key, value);
        } catch (JSONException e) {
            PushLog.inst().log("set json data exception " + e.getMessage());
        }
    }

    /**
     * The check, the thread start and the flag set happen in one locked block, so two concurrent
     * calls cannot both start a task. A call made while busy does nothing and reports nothing.
     */
    public void asyncSubmitFrom(Context context, PushDBHelper.PushAccountInfo accountInfo) {
        synchronized (this) {
            if (!is_runing) {
                Thread thread = new Thread(new ReportTask(context, accountInfo));
                thread.start();
                is_runing = !is_runing;
            }
        }
    }

    /**
     * Returns ON_PENDING without touching the request when a bind is running. Otherwise it fills
     * the request and the account info and returns SUCCESS once the task is handed over, before
     * any network reply; the bind result arrives later through dispatchBindRes.
     */
    public YYPushKitErrorCodes bindAccount(String account) {
        synchronized (this) {
            if(is_runing == true) {
                return YYPushKitErrorCodes.ON_PENDING;
            }
        }

        // Read once and used both in the JSON body and in accountInfo.
        String systoken = TokenStore.getInstance().getSysToken(YYPush.getInstace().getContext());
        String fcmtoken = TokenStore.getInstance().getFcmToken(YYPush.getInstace().getContext());

        PushDBHelper.PushAccountInfo accountInfo = new PushDBHelper.PushAccountInfo();


        String ip = AppPushInfo.getPushTestEnvIp();
        String url = releaseBindUrl;
        // An IP that passes StringUtil.isIp replaces %s, giving an https URL on port 4080; a null
        // or non-IP value keeps releaseBindUrl.
        if (ip != null && StringUtil.isIp(ip)) {
            // Test Environment
            url = String.format(testBindUrl, ip);
            PushLog.inst().log("YYPush.bindAccount, use config ip, ip : " + ip);
        } else {
            // Production Environment
            PushLog.inst().log("YYPush.bindAccount, connect to Production Environment");
        }

        Context context =  YYPush.getInstace().getContext();

        getinstance().setRequstUrl(url);
        getinstance().setReportValue("appID", AppPushInfo.getYYKey(context));
        getinstance().setReportValue("account", account);
        getinstance().setReportValue("ticket", AppPushInfo.getYYAuthTicket(context));
        getinstance().setReportValue("sdkVer", String.valueOf(AppPushInfo.getYYPushVersionNo(context)));
        getinstance().setReportValue("appVer", AppPushInfo.getAppVersion());
        getinstance().setReportValue("term", "1");
        getinstance().setReportValue("multiBind", false);
        getinstance().setReportValue("tokenID", TokenStore.getInstance().getTokenID());
        getinstance().setReportValue("deviceID", DeviceProxy.getHdid(context));
        getinstance().setReportValue("thirdtokenSys", systoken);
        getinstance().setReportValue("thirdtokenNonSys", fcmtoken);
        getinstance().setReportValue("thirdtokenMask", String.valueOf(TokenStore.getInstance().getTokenMask()));

        // Marks the vendor entry in mTokenState as reporting only when a non-empty system token is
        // about to be sent on a device that passes the matching check.
        if (SystemUtil.isMiUi()
                && !systoken.equals("")){
            TokenStore.getInstance().mTokenState.put("Xiaomi", TokenStore.reportTokenState.reporting);
        }

        if (SystemUtil.isHuaWei()
                && !systoken.equals("")){
            TokenStore.getInstance().mTokenState.put("HUAWEI", TokenStore.reportTokenState.reporting);
        }

        accountInfo.mAppID = AppPushInfo.getYYKey(context);
        accountInfo.mAccount = account;
        accountInfo.mAppver = AppPushInfo.getAppVersion();
        // Ticket and tokens are stored as bytes in the platform default charset. An empty token
        // gives a zero-length array, which ReportTask treats as missing.
        accountInfo.mTicket = AppPushInfo.getYYAuthTicket(context).getBytes();
        accountInfo.mMulti = false;
        accountInfo.mSysToken = systoken.getBytes();
        accountInfo.mThirdToken = fcmtoken.getBytes();

        getinstance().asyncSubmitFrom(context, accountInfo);

        PushLog.inst().log("YYPush.bindAccount, call asyncSubmitFrom, appid = "
                + AppPushInfo.getYYKey(context) + ", account = " + account);
        return YYPushKitErrorCodes.SUCCESS;
    }

    public static YYTokenBindHttp getinstance() {
        return instance;
    }

    /**
     * Read by doSubmit on the task thread; bindAccount sets it before the thread starts.
     */
    public void setRequstUrl(String url) {
        m_url = url;
    }

    private YYTokenBindHttp() {
    }
}
