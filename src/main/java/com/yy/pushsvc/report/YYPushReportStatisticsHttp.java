/*
 * Uploads push-message statistics as a JSON POST through one shared instance.
 * doReportStatisticsByHttp fills the shared request object with app, token, ticket and the
 * statistics array, marks the static state as processing and runs a reportTask once on a new Timer
 * thread. A second call is dropped until that state is back to REPORT_INITIATE. The task calls
 * doSubmit, resets the state, and after a success reads statistics still held in the database and
 * reports them through the same entry point.
 */
package com.yy.pushsvc.report;

import android.content.Context;

import com.melvirex.duowan.mobile.httpservice.AutoEventBinder;
import com.melvirex.duowan.mobile.httpservice.HttpServiceUtil;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYPushReportStatisticsHttp {
	/**
	 * Request body reused by every report; each call overwrites its keys, so any other key set on
	 * an earlier call stays in later requests.
	 */
	private volatile JSONObject m_jsonData = new JSONObject();
	private volatile String responseContent;
	private static JSONObject m_responseContent;

	private static final String TAG = "YYPushReportStatisticsHttp";
	private Context mContext;

	private enum reportState {REPORT_INITIATE, REPORT_PROCESSING, REPORT_SUCCESS, REPORT_FAILED, REPORT_TIMEOUT};
	/**
	 * Static gate shared with reportTask: doReportStatisticsByHttp only starts an upload when this
	 * is REPORT_INITIATE, and each branch at the end of run sets it back to REPORT_INITIATE.
	 */
	private static volatile reportState m_reportState = reportState.REPORT_INITIATE;
	
	/**
	 * Empty until the first report picks the release or test address; after that it is kept for
	 * the life of the process.
	 */
	private static String m_url = "";
	public static String releaseReporStatisticstUrl = "https://short-push.example/push/ReportStatistics";
	public static String testReportStatisticsUrl = "https://%s:4080/push/ReportStatistics";
	
	private static YYPushReportStatisticsHttp instance = new YYPushReportStatisticsHttp();
	public static YYPushReportStatisticsHttp getInstance() {
		return instance;
	}
	
    private YYPushReportStatisticsHttp()
    {
    }

	class reportTask extends TimerTask {
		/**
		 * Pre-decremented in the loop, so 3 gives at most two submits: 3 to 2 runs one, 2 to 1
		 * runs another, 1 to 0 stops.
		 */
		private int TRY_COUNT = 3;
		Timer m_timer;
		@Override
		public void run() {
			m_reportState = reportState.REPORT_PROCESSING;
			while (--TRY_COUNT > 0) {
				if (doSubmit()) {
					m_reportState = reportState.REPORT_SUCCESS;
					break;
				} else {
					m_reportState = reportState.REPORT_FAILED;
					// A failure waits 10 seconds before the loop test; this wait also follows the
					// last failed attempt, which delays the reset below.
					try {
						//重试间隔为10s
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						PushLog.inst().log(TAG + ".reportTask run exception:" + e);
					}
				}
			}

			//上报次数用完后重置计数
			TRY_COUNT = 3;
			
			if (m_reportState == reportState.REPORT_SUCCESS) {
				m_reportState = reportState.REPORT_INITIATE;
				PushLog.inst().log(TAG + ".reportTask run report success");
				//当成功上报后，从数据库读取数据，以判断是否有暂存的数据需要上报
				JSONArray jsonArray = TokenStore.getInstance().getUnReportedStasticsFromDb(mContext);
				// The state is already REPORT_INITIATE here, so the nested call passes the gate
				// and schedules a new task on its own Timer while this thread finishes.
				if (jsonArray != null) {
					//有暂存数据时，则递归调用
					doReportStatisticsByHttp(jsonArray);
				}
			} else if (m_reportState == reportState.REPORT_FAILED) {
				m_reportState = reportState.REPORT_INITIATE;
				PushLog.inst().log(TAG + ".reportTask run report failed");
			} else {
				m_reportState = reportState.REPORT_INITIATE;
				PushLog.inst().log(TAG + ".reportTask run report timeout");
			}
			// Each task owns a one-shot Timer; cancelling it lets that timer's thread end once
			// this run returns.
			if (m_timer != null) {
				m_timer.cancel();
			}
		}
	};

	/**
	 * Returns true when the server answers with a pushMsgStat array or with resCode 200. A missing
	 * token, an HTTP status of 400 or more, an empty body, any other reply or any exception gives
	 * false.
	 */
	private boolean doSubmit() {
            // 建立HTTPost连接
			AutoEventBinder.ClientHandle httpClient = null;
			try {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, HttpServiceUtil.connectionTimeout);
				HttpConnectionParams.setSoTimeout(httpParams, HttpServiceUtil.soTimeout);
				
			    httpClient = AutoEventBinder.createClient(httpParams);
				// Set parameters
				httpClient.getParams().setParameter("http.useragent", "Android ....");
			    PushLog.inst().log(TAG + ".doSubmit start to upload");
	            HttpPost httpost = new HttpPost(m_url);
	            httpost.setHeader("User-Agent", "Apache-HttpClient/android");
	            httpost.setHeader("Accept", "*/*");
	            httpost.setHeader("Cache-Control", "no-cache");
	            httpost.setHeader("Keep-alive", "115");
	            httpost.addHeader("content-type","application/x-www-form-urlencoded");
	            
	            // Execute and get the response.
	            if (TokenStore.getInstance().getTokenID() == null || TokenStore.getInstance().getTokenID().equals("")) {
	    	    	return false;
	            }
	    	    	
	    	    // Reached only once TokenStore holds a token; if the request still carries no
	    	    // tokenID, the device ID is sent in its place.
	    	    if (m_jsonData.opt("tokenID") == null || m_jsonData.opt("tokenID").equals("")) {
	    	    	m_jsonData.put("tokenID", TokenStore.getInstance().getDeviceID());
	    	    }
	            
				httpost.setEntity(new StringEntity(m_jsonData.toString(), HTTP.UTF_8));
				HttpResponse response = httpClient.execute(httpost);
			    
				// Verify response
				int statusCode = response.getStatusLine().getStatusCode();
			    if (statusCode >= 400) {
			    	PushLog.inst().log(TAG + ".soSubmit statusCode :" + statusCode);
			    	return false;
			    }
			    
			    // read content from response
				InputStream instream = response.getEntity().getContent();
				responseContent = HttpServiceUtil.readStream(instream);
				PushLog.inst().log(TAG + ".doSubmit responContent:" + responseContent);
				instream.close();
			    
				// parase the response content
				if (responseContent != null && !responseContent.isEmpty()) {
					m_responseContent = new JSONObject(responseContent);
					// Each entry echoing both msgID and stat is removed from the stored unreported
					// statistics; this branch then falls through to the final return true.
					if (m_responseContent.has("pushMsgStat")) {
						JSONArray jsonArray = new JSONArray(m_responseContent.getString("pushMsgStat"));
						for (int i = 0; i < jsonArray.length(); ++i) {
							
							JSONObject jsonObject = (JSONObject)jsonArray.get(i);
							if (jsonObject.has("msgID") && jsonObject.has("stat")) {
								TokenStore.getInstance().removeReportedStatistics(mContext, jsonObject.getLong("msgID"), jsonObject.getInt("stat"));
							}
						}
					} else if (m_responseContent.has("resCode")) {
						int resCode = m_responseContent.getInt("resCode");
						if (resCode == 200) {
							PushLog.inst().log(TAG + ".doSubmit upload succeed");
							return true;
						} else {
							PushLog.inst().log(TAG + ".doSubmit upload fail resCode:" + resCode);
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
	        } catch (Exception e) {
	        	PushLog.inst().log(TAG + ".doSubmit exception:" + e);
	        	return false;
	        } finally {
	        	// The connection manager is shut down on every path, including the early returns.
	        	if (httpClient != null) {
	        		httpClient.getConnectionManager().shutdown();
	            }
	        }
			return true;
	}
	
	public synchronized void doReportStatisticsByHttp(JSONArray jsonArray) {
		PushLog.inst().log(TAG + ".doReportStatisticsByHttp jsonarray：" + jsonArray);
		
		// Drops the call while an earlier upload is still running; the passed statistics are only
		// logged.
		if (m_reportState != reportState.REPORT_INITIATE) {
			PushLog.inst().log(TAG + ".doReportStatisticsByHttp has not finish upload, reportstate:" + m_reportState);
			return;
		}
		
		// Only set the m_url once
		if (m_url.equals("")) {
			// A test address is used only when the configured value is a valid IP; that IP
			// replaces the %s of testReportStatisticsUrl, with port 4080.
			String testIp = AppPushInfo.getPushTestEnvIp();
			boolean bTestflag = false;
			if (testIp != null && StringUtil.isIp(testIp)) {  
				bTestflag = true;
			}
			m_url = releaseReporStatisticstUrl;
	        
			if(bTestflag) {
	        	m_url = String.format(testReportStatisticsUrl, testIp);
	        	PushLog.inst().log(TAG + ".doReportStatisticsByHttp, use config ip, ip : " + testIp);
	        	
	        }else
	        	PushLog.inst().log(TAG + ".doReportStatisticsByHttp, connect to Production Environment");
		}
		
	    // The context is refreshed on each call and later read by the task for database access.
	    mContext = YYPush.getInstace().getContext();
		
	    try {
			m_jsonData.put("appID", AppPushInfo.getYYKey(mContext));
			m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
	    	m_jsonData.put("ticket", AppPushInfo.getYYAuthTicket(mContext));
	    	m_jsonData.put("term", 1);
	    	m_jsonData.put("pushMsgStat", jsonArray);
			
	    	// Set before the timer starts so a later call already sees the upload as running; a
	    	// JSONException before this line leaves the state unchanged.
	    	m_reportState = reportState.REPORT_PROCESSING;
	    	reportTask task = new reportTask();
	    	task.m_timer = new Timer();
	    	task.m_timer.schedule(task, 0);
	   } catch (JSONException e) {
			e.printStackTrace();
	   }
	   
	}
}
