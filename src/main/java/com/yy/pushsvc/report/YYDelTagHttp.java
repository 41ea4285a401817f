/*
 * Sends a tag-deletion request for the push token over HTTPS on a background thread and reports
 * the outcome. delTag checks its input, claims the single running slot under m_runLock, picks the
 * URL, fills the shared m_jsonData request and starts a reportTask. reportTask.run retries
 * doSubmit, feeds the result to PushReporter metrics and TokenStore.dispatchDelTagRes, and then
 * releases the slot. The request object and URL live on the singleton and are read by the worker
 * thread, so at most one request is in flight at a time.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Message;

import com.melvirex.duowan.mobile.httpservice.AutoEventBinder;
import com.melvirex.duowan.mobile.httpservice.HttpUtils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYDelTagHttp {

	/**
	 * Request body reused by every call: put replaces the same keys each time, and the worker
	 * reads it both for the POST and for the appID it dispatches when the reply gives none.
	 */
	private JSONObject m_jsonData;
	/**
	 * Static URL set by delTag just before the worker starts and read by doSubmit on the worker
	 * thread.
	 */
	private static String m_url;
	/**
	 * True from the moment delTag claims the slot until the worker's run finishes; it is only read
	 * and written under m_runLock.
	 */
	private Boolean is_runing = false;
	private final Object m_runLock = new Object();
	private static YYDelTagHttp instance = new YYDelTagHttp();
	

	/**
	 * Outcome codes kept in msg.what by the worker; the Message only serves as a holder for what
	 * and obj.
	 */
	private static final int REPORT_TIMEOUT = 2;
	private static final int REPORT_FAILED = 1;
	private static final int REPORT_SUCCESS = 0;

	private static final String TAG = "YYDelTagHttp";
	public static String releaseDelTagUrl = "https://gateway.example/push/DelTag";
	/**
	 * The %s is replaced by the configured test IP, giving a request to that host on port 4080.
	 */
	public static String testDelTagUrl = "https://%s:4080/push/DelTag";

	public static YYDelTagHttp getInstance() {
		return instance;
	}

	private YYDelTagHttp() {
		m_jsonData = new JSONObject();
	}

	/**
	 * Returns PARAM_ERROR for a null or empty array and ON_PENDING while an earlier request is
	 * still running. Otherwise it returns SUCCESS, even when building the JSON failed, and the
	 * real result arrives later through TokenStore.dispatchDelTagRes.
	 */
	public YYPushKitErrorCodes delTag(JSONArray mTags) {

		if (mTags == null || mTags.length() == 0) {
			PushLog.inst().log(
					TAG + ".delTag, "
							+ "param error!");
			return YYPushKitErrorCodes.PARAM_ERROR;
		}
		// Check and set happen under one lock, so two callers cannot both get past this point and
		// start workers.
		synchronized (m_runLock) {
			if (is_runing) {
				return YYPushKitErrorCodes.ON_PENDING;
			}
			is_runing = true;
		}
		Context context = YYPush.getInstace().getContext();

		String pushTestEnvIp = AppPushInfo.getPushTestEnvIp();
		boolean use_config_ip = false;
		String url = releaseDelTagUrl;
		// The test host is used only when the configured value passes StringUtil.isIp; null or any
		// other text falls back to the release URL.
		if (pushTestEnvIp != null && StringUtil.isIp(pushTestEnvIp)) {
			use_config_ip = true;
		}

		if (use_config_ip) {
			url = String.format(testDelTagUrl, pushTestEnvIp);
			PushLog.inst().log(
					TAG + ".delTag use config ip, ip:" + pushTestEnvIp);
		} else {
			PushLog.inst().log(
					TAG + ".delTag connect to "
							+ "Production Environment");
		}
		setRequestUrl(url);
		try {

			m_jsonData.put("tokenID", TokenStore.getInstance()
					.getTokenID());
			m_jsonData.put("appID", AppPushInfo.getYYKey(context));
			m_jsonData.put("tag", mTags);
			m_jsonData.put("term", 1);
			m_jsonData.put("ticket",
					AppPushInfo.getYYAuthTicket(context));
			// Started last so the worker sees every field; if a put throws first, no worker starts
			// and the flag is cleared below.
			asynSubmit(context);

		} catch (JSONException e) {
			e.printStackTrace();
			// The slot is released here because no worker was started to release it.
			synchronized (m_runLock) {
				is_runing = false;
			}
		}

		return YYPushKitErrorCodes.SUCCESS;

	}

	/*
	 * 设置初始url
	 */
	private void setRequestUrl(String url) {
		m_url = url;
	}

	/*
	 * 异步线程发起请求
	 */

	private void asynSubmit(Context context) {
		// Each call starts a fresh thread; the flag stays set until that thread's run reaches its
		// end.
		synchronized (m_runLock) {
			new Thread(new reportTask(context)).start();
			is_runing = true;
		}
	}

	/**
	 * Runs on its own thread: up to four doSubmit attempts, then one report and one
	 * dispatchDelTagRes call, then it clears is_runing.
	 */
	private class reportTask implements java.lang.Runnable {
		private Context mContext;
		/**
		 * Body from the latest attempt that got a status below 400; stays null if no attempt got
		 * one.
		 */
		private String responseContent;

		private reportTask(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			PushReporter
					.getInstance()
					.newReportReturnCodeToMetrics("DelTagByHttpState",
							"delTagReqByHttpCnt");
			boolean submitdata = false;
			Message msg = new Message();
			msg.what = REPORT_TIMEOUT;
			// Inside the loop count is 4, 3, 2 and then 1, so doSubmit runs at most four times.
			int count = 5; // 最多尝试4次
			while (--count > 0 && !submitdata) {
				if (doSubmit()) {
					submitdata = true;
					msg.what = REPORT_SUCCESS;
					msg.obj = responseContent;
					break;
				}

				try {
					msg.what = REPORT_FAILED;
					// Worked numbers: the waits are 5500, 6000, 6500 and 7000 ms after the first
					// to fourth failed attempt.
					Thread.sleep(5000 + (5 - count) * 500); // 重试间隔，逐次递增
				} catch (InterruptedException e) {
					PushLog.inst().log(
							TAG + ".run " + "sleep exception "
									+ e.getMessage());
					// An interrupt ends the retries with msg.what left as REPORT_FAILED.
					break;
				}
			}
			// 结果返回
			try {
				// With no body there is no reply to read, so the request's own appID is
				// dispatched, with 401 after failed attempts and 0 otherwise.
				if (responseContent == null || responseContent.isEmpty()) { // 结果为空
					if (msg.what == REPORT_FAILED) {
						PushReporter
								.getInstance()
								.newReportFailEvtToHiido(0,
										"DelTagResEventId", "401", null,
										TokenStore.getInstance()
												.getTokenID());
						PushReporter
								.getInstance()
								.newReportReturnCodeToMetrics(
										"DelTagByHttpState",
										"delTagResByHttpFailCnt");
						TokenStore.getInstance().dispatchDelTagRes(mContext,
								m_jsonData.getInt("appID"), 401);
					} else {
						PushReporter
								.getInstance()
								.newReportFailEvtToHiido(0,
										"DelTagResEventId", "0", null,
										TokenStore.getInstance()
												.getTokenID());
						PushReporter
								.getInstance()
								.newReportReturnCodeToMetrics(
										"SetTagByHttpState",
										"delTagResByHttpTimeoutCnt");
						TokenStore.getInstance().dispatchDelTagRes(mContext,
								m_jsonData.getInt("appID"), 0);
					}
				} else {// 结果非空
					// The parsed reply is kept apart from the request object. appID and resCode
					// below are read from the server's reply.
					JSONObject resJson = new JSONObject(responseContent);
					if (msg.what == REPORT_SUCCESS) { // 业务请求成功
						PushReporter.getInstance().newReportSucEvtToHiido(
								0, "DelTagResEventId",
								TokenStore.getInstance().getTokenID());
						PushReporter
								.getInstance()
								.newReportReturnCodeToMetrics(
										"DelTagByHttpState",
										"delTagResByHttpSucCnt");
						TokenStore.getInstance().dispatchDelTagRes(mContext,
								resJson.getInt("appID"),
								resJson.getInt("resCode"));
					} else if (msg.what == REPORT_FAILED) {
						PushReporter.getInstance().newReportFailEvtToHiido(
								0, "DelTagResEventId", "401", null,
								TokenStore.getInstance().getTokenID());
						PushReporter
								.getInstance()
								.newReportReturnCodeToMetrics(
										"DelTagByHttpState",
										"delTagResByHttpFailCnt");
						TokenStore.getInstance().dispatchDelTagRes(mContext,
								resJson.getInt("appID"),
								resJson.getInt("resCode"));
					} else{
						PushReporter
						.getInstance()
						.newReportFailEvtToHiido(
								0,
								"DelTagResEventId",
								"0",
								null,
								TokenStore
										.getInstance().getTokenID());
						PushReporter
						.getInstance()
						.newReportReturnCodeToMetrics(
								"DelTagByHttpState",
								"delTagResByHttpTimeoutCnt");
						TokenStore.getInstance().dispatchDelTagRes(mContext,
								resJson.getInt("appID"),
								resJson.getInt("resCode"));
					}
				}

			} catch (Exception e) {
				// Any parse or getInt error lands here. optInt yields 0 when appID is missing or
				// not numeric, and code 401 is dispatched.
				e.printStackTrace();
				TokenStore.getInstance().dispatchDelTagRes(mContext,
						m_jsonData.optInt("appID"), 401);
			}
			// Cleared last, so a new delTag is refused with ON_PENDING until every report and
			// dispatch above has run.
			synchronized (m_runLock) {
				is_runing = false;
			}
		}

		/*
		 * 通过http提交信息
		 */
		private boolean doSubmit() {
			// Each attempt builds its own client with the HttpUtils timeouts, and finally shuts
			// its connection manager down on every path.
			final BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					HttpUtils.CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					HttpUtils.SO_TIMEOUT);
			// Instance the HttpClient
			AutoEventBinder.RequestClient httpClient = AutoEventBinder
					.create(httpParameters);
			httpClient.getParams().setParameter("http.useragent",
					"Android....");

			try {
				// Without a token the attempt fails without sending. A tokenID missing from the
				// request is filled in from the store.
				if (TokenStore.getInstance().getTokenID() == null
						|| TokenStore.getInstance().getTokenID().equals("")) {
					PushLog.inst().log(
							TAG + ".doSubmit " + "yytoken is null");
					return false;
				} else {
					if (m_jsonData.optString("tokenID") == null
							|| m_jsonData.optString("tokenID").equals("")) {
						m_jsonData.put("tokenID",
								TokenStore.getInstance().getTokenID());
					}
					PushLog.inst().log(
							TAG + ".doSubmit "
									+ "yytoken is not null");
				}

				PushLog.inst().log(
						TAG + ".doSubmit "
								+ "start to upload");
				HttpPost httpPost = new HttpPost(m_url);
				httpPost.setHeader("User-Agent", "Apache-HttpClient/android");
				httpPost.setHeader("Accept", "*/*");
				httpPost.setHeader("Cache-Control", "no-cache");
				httpPost.setHeader("keep-alive", "115");
				httpPost.setHeader("content-type",
						"application/x-www-form-urlencoded");

				// The body is the JSON text of m_jsonData, encoded as UTF-8.
				StringEntity entity = new StringEntity(m_jsonData.toString(),
						"UTF-8");
				httpPost.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpPost);

				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Any status below 400 is read as an answer, but the attempt succeeds only if the
				// body is non-empty.
				if (statusCode < 400) {
					InputStream inputStream = httpResponse.getEntity()
							.getContent();
					responseContent = HttpUtils.readStream(inputStream);
					PushLog.inst().log(
							TAG + ".doSubmit "
									+ "mResult content:" + responseContent);
					// If close throws, responseContent is already set, yet the catch below still
					// returns false.
					inputStream.close();
					if (responseContent == null) {
						return false;
					}
					if (responseContent.isEmpty()) {
						return false;
					}
					return true;
				} else {
					PushLog.inst().log(
							TAG + ".doSubmit "
									+ "post from data error" + statusCode);
					return false;
				}
			} catch (Exception e) {
				PushLog.inst().log(
						TAG + ".doSubmit "
								+ "post failed exception:" + e);
				return false;
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}

	} // report task

}
