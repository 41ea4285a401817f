/*
 * Sends an account unbind request to the push server over HTTP on a background thread and reports
 * the result. unBindAccount checks the account and picks either the production URL or a test URL
 * built from a configured IP. It then fills the singleton's shared JSON body and calls
 * asyncSubmitFrom. ReportTask clears the stored bind info, posts the body with up to four
 * attempts, parses the server reply and passes the result to TokenStore.dispatchUnBindRes. The
 * is_runing flag, guarded by the instance monitor, lets only one task run at a time: it is set
 * when a task starts and cleared when run ends.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Message;

import com.melvirex.duowan.mobile.httpservice.AutoEventBinder;
import com.melvirex.duowan.mobile.httpservice.HttpUtils;
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class  YYTokenUnBindHttp {

	public static String  tag                  = "YYTokenUnBindHttp";
	//账号解绑服务器地址
	public static String  releaseUnBindUrl     = "https://unbind.example/push/UnRegPushApp";
	public static String  testUnBindUrl        = "https://%s:4080/push/UnRegPushApp";
	
	private static final YYTokenUnBindHttp instance = new YYTokenUnBindHttp();

	/**
	 * These values go into Message.what to record how the retry loop ended, and run chooses its
	 * reporting branch from them.
	 */
	public static int REPORT_SUCCESS = 0;
	public static int REPORT_FAILED  = 1;
	public static int REPORT_TIMEOUT = 2;

	/**
	 * True while a ReportTask is running; it is read and written only inside blocks synchronized
	 * on this instance.
	 */
	private Boolean         is_runing = false;
	/**
	 * One request body shared by all calls; each unBindAccount overwrites the keys, so values stay
	 * in place between requests until replaced.
	 */
	private JSONObject      m_jsonData;
	private String          m_url;

	public static YYTokenUnBindHttp getinstance() {
		return instance;
	}	

	private YYTokenUnBindHttp() {

		m_jsonData = new JSONObject();
	}

	/**
	 * A JSONException from put is only logged, and the key is left unset or keeps its previous
	 * value.
	 */
	public void setReportValue(String p_key, Object p_value) {
		try {
			m_jsonData.put(p_key, p_value);
		} catch (JSONException e) {
			PushLog.inst().log("set json data exception " + e.getMessage());
		}
	}

	/**
	 * Starts at most one ReportTask and silently ignores calls made while one runs. The flag is
	 * set after start(), but run clears it only under this same lock, so clearing cannot happen
	 * before setting.
	 */
	public synchronized void asyncSubmitFrom(Context p_context) {
		if (!is_runing) {
			Thread l_task = new Thread(new ReportTask(p_context));
			l_task.start();
			is_runing = !is_runing;
		}
	}

	public void setRequstUrl(String p_url) {
		m_url = p_url;
	}
	
	/**
	 * Returns PARAM_ERROR for a null, empty or "0" account and ON_PENDING while an earlier request
	 * runs. SUCCESS means only that the request was started, not that the server accepted it.
	 */
	public YYPushKitErrorCodes unBindAccount(String account){
		
        if (account == null || account.length() == 0 || "0".equals(account)) {
            PushLog.inst().log("YYPush.unBindAccountByHttp, can't bind null account");
            return YYPushKitErrorCodes.PARAM_ERROR;
        }

        synchronized(this) {
               if (is_runing) {
                   return YYPushKitErrorCodes.ON_PENDING;
               }
        }
        
		String ip = AppPushInfo.getPushTestEnvIp();
		// The test URL is used only when a configured IP exists and passes StringUtil.isIp; in
		// every other case the production URL is used.
		Boolean useConfigIp = (ip != null && StringUtil.isIp(ip));
		
		// 准备工作
		String l_url = releaseUnBindUrl;
		
		if(useConfigIp) {
			
			l_url = String.format(testUnBindUrl, ip);
		    PushLog.inst().log("YYPush.unBindAccount, use config ip, ip : " + ip);
		    
		} else {
			PushLog.inst().log("YYPush.unBindAccount, connect to Production Environment");
		}
		
		Context conext = YYPush.getInstace().getContext();
		
		// 获取实例, 设置URL
		getinstance().setRequstUrl(l_url);
		
		getinstance().setReportValue("appID",                       AppPushInfo.getYYKey(conext));
		getinstance().setReportValue("account",                     account);
		getinstance().setReportValue("ticket",                      AppPushInfo.getYYAuthTicket(conext));
		getinstance().setReportValue("term",                        "1");
		getinstance().setReportValue("multiBind",                   false);
		getinstance().setReportValue("tokenID",                     TokenStore.getInstance().getTokenID());
		getinstance().setReportValue("deviceID",                    DeviceProxy.getHdid(conext));
		// Must come after all setReportValue calls, because the task reads m_jsonData when it
		// posts.
		getinstance().asyncSubmitFrom(conext);
		
		PushLog.inst().log("YYPush.unBindAccount, call asyncSubmitFrom" + 
                ", appid = " + AppPushInfo.getYYKey(conext) + 
                ", account = " + account);

		return YYPushKitErrorCodes.SUCCESS;
	}
	
	private class ReportTask implements Runnable {
		
		private Context mContext;
		/**
		 * Holds the body read by the latest attempt that got a status below 400; it stays null if
		 * no attempt got that far.
		 */
		private String reposeContent;

		public ReportTask(Context p_context) {
			mContext = p_context;
		}

		@Override
		public void run() {
			//清空绑定信息
			TokenStore.getInstance().removeBindInfo();
			
			PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindReqByHttpCnt");
			// The pre-decrement gives four attempts, with l_try_times at 4, 3, 2 and 1. The wait
			// after each failure grows by half a second: 5500, 6000, 6500 and 7000 ms, including
			// after the last attempt.
			int l_try_times = 5;
			Message l_msg = new Message();
			// This starting value is replaced by the first attempt with either success or failure.
			l_msg.what = REPORT_TIMEOUT ;
			while (--l_try_times > 0) {
				if (doSubmit() == true) {
					l_msg.what = REPORT_SUCCESS;
					l_msg.obj = reposeContent;
					break;
				} else {
					l_msg.what = REPORT_FAILED;
				}
				
				try {
					Thread.sleep(5 * 1000 + (5 - l_try_times) * 500);
				} catch (InterruptedException e) {
					PushLog.inst().log(tag + ".run sleep exception " + e.getMessage());
					// An interrupt can only come during the wait after a failure, so retrying
					// stops with REPORT_FAILED as the state.
					break;
				}
			}
			
			try {
				// The parsed server reply is kept apart from the request body; appID, account and
				// resCode below come from the reply. If no attempt read a body, parsing throws and
				// the catch below dispatches 401 with the request's appID and account.
				JSONObject resJson = new JSONObject(reposeContent);
				if (l_msg.what == REPORT_SUCCESS) {

					PushReporter.getInstance().newReportSucEvtToHiido(resJson.getLong("account"), "AppUnBindResByHttpEventId", TokenStore.getInstance().getTokenID());
					PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindResByHttpSucCnt");
					//返回值有效，且成功
					TokenStore.getInstance().dispatchUnBindRes(mContext, resJson.getInt("appID"), resJson.getString("account"), resJson.getInt("resCode"));
				} else if (l_msg.what == REPORT_FAILED) {
					PushReporter.getInstance().newReportFailEvtToHiido(resJson.getLong("account"), "AppUnBindResByHttpEventId", "401", null, TokenStore.getInstance().getTokenID());
					PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindsResByHttpFailCnt");
					//服务器返回值，无效，返回失败
					TokenStore.getInstance().dispatchUnBindRes(mContext, resJson.getInt("appID"), resJson.getString("account"), resJson.getInt("resCode"));
				} else { // REPORT_TIMEOUT
					PushReporter.getInstance().newReportFailEvtToHiido(resJson.getLong("account"), "AppUnBindResByHttpEventId", "0", null, TokenStore.getInstance().getTokenID());
					PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindResByHttpTimeoutCnt");
					//超时，上报失败信息
                    TokenStore.getInstance().dispatchUnBindRes(mContext, resJson.getInt("appID"), resJson.getString("account"), -1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Falls back to the request body's appID and account, read with opt methods so a
				// missing key does not throw again.
				TokenStore.getInstance().dispatchUnBindRes(mContext, m_jsonData.optInt("appID"), m_jsonData.optString("account"), 401);
			}
			
			// Cleared last, so a new unbind cannot start until this result has been dispatched.
			synchronized(YYTokenUnBindHttp.this) {
				is_runing = false;
			}
		}

		/**
		 * Returns true only for a status below 400 with a non-empty body. HTTP errors, exceptions
		 * and empty bodies all return false.
		 */
		private boolean doSubmit() {

			AutoEventBinder.HttpClientWrapper l_client = null;

			try {
				final BasicHttpParams param = new BasicHttpParams();
				// Connect and read timeouts come from HttpUtils constants and apply to each
				// attempt separately.
				HttpConnectionParams.setConnectionTimeout(param, HttpUtils.CONNECT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(param, HttpUtils.SO_TIMEOUT);

				l_client = AutoEventBinder.createClient(param);
				l_client.getParams().setParameter("http.useragent", "Android ....");

				PushLog.inst().log(tag+".doSubmit start to upload");

				HttpPost l_request = new HttpPost(m_url);

				l_request.setHeader("User-Agent", "Apache-HttpClient/android");
				l_request.setHeader("Accept", "*/*");
				l_request.setHeader("Cache-Control", "no-cache");
				l_request.setHeader("Keep-alive", "115");

				l_request.addHeader("content-type", "application/x-www-form-urlencoded");

				// The JSON text is sent as a UTF-8 string body.
				l_request.setEntity(new StringEntity(m_jsonData.toString(), "UTF-8"));
				HttpResponse l_result = l_client.execute(l_request);
				int         l_code    = l_result.getStatusLine().getStatusCode();

				if (l_code >= 400) {
					PushLog.inst().log(tag+".doSubmit postfrom data error "+ l_code);
					return false;
				}

				InputStream l_content   = l_result.getEntity().getContent();

				reposeContent         = HttpUtils.readContent(l_content);
				PushLog.inst().log(tag+".doSubmit, mResult.content = "+ reposeContent);
				l_content.close();

				if ((reposeContent != null) && !reposeContent.isEmpty()) {
					return true;
				}

				return false;

			} catch (Exception e) {
				e.printStackTrace();
				PushLog.inst().log(tag+".doSubmit, post failed " +e.toString());
				return false;
			} finally {
				// The connection manager is shut down after every attempt, so each retry builds a
				// new client.
				if (l_client != null) {
					// release connection
					l_client.getConnectionManager().shutdown();
				}
			}
		}
	}
}
