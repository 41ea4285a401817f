/*
 * Uploads the third-party push tokens collected by addThirdpartyToken, together with device and
 * app details, to the ReportThirdToken endpoint. doReportThiradpartyTokenTask fills m_jsondata and
 * schedules a ReporPushDeviceInfoTask 15 s later. Each run schedules the next one until three runs
 * have started, makes up to two doSubmit attempts and reports the outcome to PushReporter.
 * doSubmit sends only the token types the server has not yet echoed back, and it records echoed
 * types in m_reportedTokenType. State lives on the singleton and in static fields that the timer
 * threads share.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Build;

import com.melvirex.duowan.mobile.httpservice.AutoEventBinder;
import com.melvirex.duowan.mobile.httpservice.HttpUtils;
import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.InputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYPushDeviceInfoHttp {

	private static final String releaseDeviceinfoUrl = "https://gateway.example/push/ReportThirdToken";

	private static final String testDeviceinfoUrl = "https://%s:4080/push/ReportThirdToken";
	private static YYPushDeviceInfoHttp instance = new YYPushDeviceInfoHttp();
	private static final int REPORT_TIMEOUT = 2;
	private static final int REPORT_FAILED = 1;
	private static final int REPORT_SUCCESS = 0;
	private static final String TAG = "YYPushDeviceInfoHttp";
	private static String m_url;
	/**
	 * Outcome of the latest run; it is static and shared by every task.
	 */
	private static int m_reportState;
	private JSONObject m_jsondata;
	/**
	 * Body of the last response read by any doSubmit call.
	 */
	private static volatile String responseContent;
	/**
	 * Latest token for each type id; a new token for a type replaces the old one.
	 */
	private ConcurrentHashMap<Integer, String> m_thridpartTokenMap = new ConcurrentHashMap<Integer, String>();
	/**
	 * Type ids the server has confirmed. Nothing in this class clears it, so once a type is here
	 * its token is not sent again, even after addThirdpartyToken stores a new one.
	 */
	private CopyOnWriteArraySet<Integer> m_reportedTokenType = new CopyOnWriteArraySet<Integer>();
	/**
	 * Maps each channel name to the number sent as "type" in thirdToken; it is filled once in the
	 * constructor.
	 */
	private ConcurrentHashMap<String, Integer> m_keymap = new ConcurrentHashMap<String, Integer>();
	private static JSONObject m_responseContent;
	/**
	 * Counts task runs over the singleton's whole lifetime and is never reset.
	 */
	private volatile int check_times = 0;

	/**
	 * Each instance owns its Timer, and run cancels that timer at the end, so each timer fires
	 * once.
	 */
	public class ReporPushDeviceInfoTask extends TimerTask {
		final Timer m_timer = new Timer();
		@Override
		public void run() {
			// Trace: the first run makes check_times 1 and schedules another run, the second makes
			// it 2 and schedules a third, and the third makes it 3 and stops. A later
			// doReportThiradpartyTokenTask call then gets a single run, because the count is
			// already 3 or more. The next run is scheduled before this run's attempts, so its 15 s
			// starts counting now.
			if (++check_times < 3) {// 最多执行3次
				ReporPushDeviceInfoTask task = new ReporPushDeviceInfoTask();
				task.m_timer.schedule(task, 15 * 1000);
			}
			PushReporter
					.getInstance()
					.newReportReturnCodeToMetrics("PushDeviceinfoByHttpState",
							"pushDeviceinfoReqByHttpCnt");
			m_reportState = REPORT_TIMEOUT;
			// Inside the loop count is 2 and then 1, so doSubmit runs at most twice, with a 4000
			// ms pause after each failure.
			int count = 3; // 最多尝试2次
			while (--count > 0) {
				if (doSubmit()) {
					m_reportState = REPORT_SUCCESS;
					break;
				}
				m_reportState = REPORT_FAILED;
				try {
					Thread.sleep(4000); // 重试间隔4s
				} catch (InterruptedException e) {
					PushLog.inst().log(
							TAG + ".run " + "sleep exception "
									+ e.getMessage());
					break;
				}
			}
			// 结果返回
			if (m_reportState == REPORT_SUCCESS) { // 业务请求成功
				PushReporter.getInstance().newReportSucEvtToHiido(0,
						"PushDeviceinfoResEventId",
						TokenStore.getInstance().getTokenID());
				PushReporter
						.getInstance()
						.newReportReturnCodeToMetrics("PushDeviceinfoByHttpState",
								"pushDeviceinfogResByHttpSucCnt");
				

			} else if (m_reportState == REPORT_FAILED) {
				PushReporter.getInstance().newReportFailEvtToHiido(0,
						"PushDeviceinfoResEventId", "401", null,
						TokenStore.getInstance().getTokenID());
				PushReporter
						.getInstance()
						.newReportReturnCodeToMetrics("PushDeviceinfoByHttpState",
								"pushDeviceinfoResByHttpFailCnt");

			} else {
				PushReporter.getInstance().newReportFailEvtToHiido(0,
						"PushDeviceinfoResEventId", "0", null,
						TokenStore.getInstance().getTokenID());
				PushReporter
						.getInstance()
						.newReportReturnCodeToMetrics("PushDeviceinfoByHttpState",
								"pushDeviceinfoResByHttpTimeoutCnt");

			}
			// Cancels only this task's own timer; a run scheduled above is on a separate Timer and
			// still fires.
			m_timer.cancel();
		}
	}

	public static YYPushDeviceInfoHttp getInstance() {
		return instance;
	}

	private YYPushDeviceInfoHttp() {
		m_keymap.put("Xiaomi", 1);
		m_keymap.put("HUAWEI", 2);
		m_keymap.put("FCM", 128);
		m_jsondata = new JSONObject();
	}

	/**
	 * Sets the request fields once per call. m_jsondata keeps them for every later run, and
	 * doSubmit adds thirdToken. A JSONException skips the remaining fields, but the task is still
	 * scheduled.
	 */
	public void doReportThiradpartyTokenTask(Context context) {
		try {
			String pushTestEnvIp = AppPushInfo.getPushTestEnvIp();
			boolean use_config_ip = false;
			String url = releaseDeviceinfoUrl;
			// Only a value passing StringUtil.isIp selects the test URL, with that IP in place of
			// %s on port 4080; otherwise the release URL is used.
			if (pushTestEnvIp != null && StringUtil.isIp(pushTestEnvIp)) {
				use_config_ip = true;
			}

			if (use_config_ip) {
				url = String.format(testDeviceinfoUrl, pushTestEnvIp);
				PushLog.inst().log(
						TAG
								+ ".doReportThiradpartyTokenTask use config ip, ip:"
								+ pushTestEnvIp);
			} else {
				PushLog.inst().log(
						TAG + ".doReportThiradpartyTokenTask connect to "
								+ "Production Environment");
			}
			setRequestUrl(url);
			m_jsondata.put("appID", AppPushInfo.getYYKey(context));
			m_jsondata.put("tokenID", TokenStore.getInstance().getTokenID());
			m_jsondata.put("ticket", AppPushInfo.getYYAuthTicket(context));
			m_jsondata.put("sdkVer", AppPushInfo.getYYPushVersionNo(context));
			m_jsondata.put("appVer", AppPushInfo.getAppVersion());
			m_jsondata.put("sysVer", Build.VERSION.RELEASE);
			m_jsondata.put("brand", Build.BRAND);
			m_jsondata.put("model", Build.MODEL);
			m_jsondata.put("deviceID", DeviceProxy.getHdid(context));
			m_jsondata.put("macAddr", AppPushInfo.getMac(context));
			m_jsondata.put("hdid", DeviceProxy.getHdid(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 延迟15s触发任务
		ReporPushDeviceInfoTask task = new ReporPushDeviceInfoTask();
		// The task runs on its own Timer thread 15 s from now.
		task.m_timer.schedule(task, 15 * 1000);
	}

	/*
	 * 设置初始url
	 */
	private void setRequestUrl(String url) {
		m_url = url;
	}

	/**
	 * Precondition: channl must be one of the three names in m_keymap. Any other value makes get
	 * return null, and intValue then throws NullPointerException. Tokens are stored by type id, so
	 * a second token for a channel replaces the first.
	 */
	public void addThirdpartyToken(String channl, String token) {

		int typeid = m_keymap.get(channl).intValue();
		if (m_thridpartTokenMap.get(typeid) != null
				&& m_thridpartTokenMap.get(typeid) != token) {
			m_thridpartTokenMap.remove(typeid);
		}
		m_thridpartTokenMap.put(typeid, token);
	}

	/*
	 * 通过http提交信息
	 */
	private boolean doSubmit() {

		// Each call builds its own client with the HttpUtils timeouts, and finally shuts its
		// connection manager down on every path.
		final BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				HttpUtils.CONNECT_TIMEOUT);
		HttpConnectionParams
				.setSoTimeout(httpParameters, HttpUtils.SO_TIMEOUT);
		// Instance the HttpClient
		AutoEventBinder.RequestClient httpClient = AutoEventBinder
				.create(httpParameters);
		httpClient.getParams().setParameter("http.useragent", "Android....");

		try {
			try {
				JSONArray thirdArray = new JSONArray();
				for (Map.Entry<Integer, String> iter : m_thridpartTokenMap
						.entrySet()) {
					// Types already confirmed by the server are left out of the upload.
					if (!m_reportedTokenType.contains(iter.getKey())) {
						JSONObject childobj = new JSONObject();
						childobj.put("token", iter.getValue());
						childobj.put("type", iter.getKey());
						thirdArray.put(childobj);
					} else {
						PushLog.inst().log(
								TAG + ".doSubmit "
										+ "thirdparty token has already "
										+ "uploaded, do not upload");
					}
				}
				// With no tokens stored yet, the attempt fails, so the run is reported as a
				// failure. If every stored type is already confirmed, the attempt succeeds.
				if (thirdArray.length() == 0) {
					PushLog.inst().log(
							TAG + ".doSubmit "
									+ "has no thirdparty token, do not upload");
					return !m_thridpartTokenMap.isEmpty();
				}
				// thirdToken is replaced on each attempt and holds only the types still
				// unconfirmed.
				m_jsondata.put("thirdToken", thirdArray);
				// Without a tokenID in TokenStore the attempt fails before anything is sent.
				if (TokenStore.getInstance().getTokenID() == null
						|| TokenStore.getInstance().getTokenID().equals("")) {
					PushLog.inst().log(
							TAG + ".doSubmit " + "yytoken is null");
					return false;
				} else {
					// A missing or empty tokenID is filled in from TokenStore.
					if (m_jsondata.optString("tokenID").equals("")) {
						m_jsondata.put("tokenID", TokenStore.getInstance()
								.getTokenID());
					}
					PushLog.inst()
							.log(TAG + ".doSubmit " + "yytoken is not null");
				}
				PushLog.inst()
						.log(TAG + ".doSubmit "
								+ "start to upload deviceinfo by http");

				// The body is the JSON text of m_jsondata, encoded as UTF-8.
				HttpPost httpPost = new HttpPost(m_url);
				httpPost.setHeader("User-Agent", "Apache-HttpClient/android");
				httpPost.setHeader("Accept", "*/*");
				httpPost.setHeader("Cache-Control", "no-cache");
				httpPost.setHeader("keep-alive", "115");
				httpPost.setHeader("content-type",
						"application/x-www-form-urlencoded");

				StringEntity entity = new StringEntity(m_jsondata.toString(),
						"UTF-8");
				httpPost.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpPost);

				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Codes of 400 and above are rejected.
				if (statusCode >= 400) {
					PushLog.inst().log(
							TAG + ".doSubmit "
									+ "post from data error:" + statusCode);
					return false;
				}
				// Reached for any status below 400.
				InputStream inputStream = httpResponse.getEntity().getContent();
				responseContent = HttpUtils.readStream(inputStream);
				try {
					// Types echoed in the reply's thirdToken array are recorded, so later runs
					// leave those types out. A reply that does not parse is ignored, and the attempt
					// still succeeds if the body is non-empty.
					m_responseContent = new JSONObject(responseContent);
					if (m_responseContent != null) {
						if (m_responseContent.has("thirdToken")) {
							JSONArray array = new JSONArray(
									m_responseContent.getString("thirdToken"));
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = (JSONObject) array.get(i);
								if (obj.has("type")) {
									m_reportedTokenType.add(obj.getInt("type"));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				PushLog.inst().log(
						TAG + ".doSubmit " + "result content:"
								+ responseContent);
				// Closed after parsing; if close throws, the outer catch returns false.
				inputStream.close();
				// Example: a 200 reply with body {} adds nothing to m_reportedTokenType but
				// returns true, so the run counts as a success.
				if (responseContent == null) {
					return false;
				}
				if (responseContent.isEmpty()) {
					return false;
				}
				return true;
			} catch (Exception e) {
				PushLog.inst().log(TAG + ".doSubmit " + "exception:" + e);
				return false;
			}
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
