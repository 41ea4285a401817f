/*
 * Sends a device's tags to the push server as a JSON POST on a background thread and reports the
 * outcome. setTag checks the tags, claims the single is_runing slot, chooses the release or test
 * address, fills the shared request object and starts a reportTask thread. The task retries
 * doSubmit, sends counters and events through PushReporter, passes an app ID and result code to
 * TokenStore.dispatchSetTagRes, and frees the slot at the end. Tags of a request made without a
 * token are kept for getPostFailTag, and the last append flag is exposed through getAppendValue.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Message;

import com.melvirex.duowan.mobile.httpservice.AutoEventBinder;
import com.melvirex.duowan.mobile.httpservice.HttpServiceUtil;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.InputStream;

import org.apache.http.HttpEntity;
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

public class YYSetTagHttp {
	private static final String TAG = "YYSetTagHttp";
	/**
	 * Request body shared by every call; setTag refills it and the worker thread reads it, with
	 * is_runing keeping one request in flight at a time.
	 */
	private JSONObject m_jsonData = new JSONObject();
	private static final int REPORT_SUCCESS = 0;
	private static final int REPORT_FAILED = 1;
	private static final int REPORT_TIMEOUT = 2;
	/**
	 * Holds the tags of a request sent while no token ID was known; cleared after a successful
	 * reply.
	 */
	private static volatile JSONArray postTag = null;
	private static boolean mIsAppendTag = false;;
	
	private static String m_url;
	public static String releaseSetTagUrl = "https://short-push.example/push/SetTag";
	public static String testSetTagUrl = "https://%s:4080/push/SetTag";
	private static final YYSetTagHttp instance = new YYSetTagHttp();
	private YYSetTagHttp() {}
	public static YYSetTagHttp getInstance() {
		return instance;
	}
	
	/**
	 * Guarded by this instance's lock: set by setTag, cleared at the end of reportTask.run or
	 * after a JSONException while building the body.
	 */
	private Boolean is_runing = false;
	
	/**
	 * Returns PARAM_ERROR for a null or empty array and ON_PENDING while another request runs.
	 * Otherwise it returns SUCCESS, which only means the request was started; the result comes
	 * later through dispatchSetTagRes. A JSONException while building the body also returns
	 * SUCCESS, after freeing the slot.
	 */
	public YYPushKitErrorCodes setTag(JSONArray tag, boolean isAppendTag) {
		if (tag == null || tag.length() == 0) {
			PushLog.inst().log(TAG + ".setTag, param error!");
    		return YYPushKitErrorCodes.PARAM_ERROR;
		}
		
		synchronized(this) {
			if(is_runing) {
				return YYPushKitErrorCodes.ON_PENDING;
			}
			is_runing = true;
		}
		
		// Stored before the body is built, so a call that later hits a JSONException still changes
		// what getAppendValue returns.
		mIsAppendTag = isAppendTag;
		
		Context context = YYPush.getInstace().getContext();
		String testIp = AppPushInfo.getPushTestEnvIp();
		boolean bTestflag = false;
		if (testIp != null && StringUtil.isIp(testIp)) {  
			bTestflag = true;
		}
		String url = releaseSetTagUrl;
        
		if(bTestflag) {
        	url = String.format(testSetTagUrl, testIp);
        	PushLog.inst().log(TAG + ".setTag use config ip, ip:" + testIp);
        }else
        	PushLog.inst().log(TAG + ".setTag connect to Production Environment");
        
		// Static, so the latest setTag call decides the address the worker posts to.
		setRequestUrl(url);
    	
    	try {
    		m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
			m_jsonData.put("appID", AppPushInfo.getYYKey(context));
			m_jsonData.put("tag", tag);
			m_jsonData.put("ticket", AppPushInfo.getYYAuthTicket(context));
			m_jsonData.put("term", 1);
			m_jsonData.put("app_ver", AppPushInfo.getAppVersion());
			// tokenID may be empty here; doSubmit fills it in once TokenStore has a token.
			m_jsonData.put("append", isAppendTag);
			
			asynSubmit(context);
		} catch (JSONException e) {
			e.printStackTrace();
			synchronized(this) {
				is_runing = false;
			}
		}
    	return YYPushKitErrorCodes.SUCCESS;
	}
	
	private void setRequestUrl(String urlString) {
		m_url = urlString;
    }	
	
	private void asynSubmit(Context context) {
		synchronized(this) {
			if(is_runing) {
				// is_runing is set by setTag before the thread starts, and run clears it when it
				// finishes.
				new Thread(new reportTask(context)).start();
			}
		}
	}
	
	public JSONArray getPostFailTag() {
		return postTag;
	}
	
	public boolean getAppendValue() {
		return mIsAppendTag;
	}
	
	private class reportTask implements Runnable {
		private Context mContext;
		private String responseContent;
		private reportTask(Context context) {
			mContext = context;
		}
		public void run() {
			
			PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagReqByHttpCnt");
			
			// msg only records the outcome inside this method: its what field picks the branch
			// below and obj holds the reply.
			Message msg = new Message();
			msg.what = REPORT_TIMEOUT;
			// Pre-decremented, so 5 gives up to four attempts. The wait grows by 500 ms:
			// RETRY_COUNT 4 gives (5-4)*500+5000 = 5500 ms, then 6000, 6500 and 7000 ms, the last
			// one following the final attempt.
			int RETRY_COUNT = 5;
			try {
        		while(--RETRY_COUNT > 0) {
        			if (doSubmit()) {
        				msg.what = REPORT_SUCCESS;
        				msg.obj = responseContent;
        				break;
        			} else {
        				msg.what = REPORT_FAILED;
        				//重试间隔为5秒，再加上500ms乘以已重试的次数
        				Thread.sleep((5-RETRY_COUNT)*500+5000);
        			}
				}
			} catch (InterruptedException e) {
				PushLog.inst().log(TAG + ".run sleep exception " + e.getMessage());
			}
			
			// Read before the try block so the catch can still dispatch a result with this app ID,
			// or 0 when the key is missing.
			int appID = m_jsonData.optInt("appID");
			try {
				// The nested if has no braces, so the tags are kept in postTag only when
				// TokenStore still has no token ID.
				if (TokenStore.getInstance().getTokenID() == null || TokenStore.getInstance().getTokenID().equals(""))
					if (m_jsonData.has("tag")) {
						postTag = m_jsonData.getJSONArray("tag");
					}
				
				// With no reply body the result is 401 after failed attempts, or 0 when msg still
				// says REPORT_TIMEOUT; both use the app ID from the request.
				if (responseContent == null || responseContent.isEmpty()) {
					if (msg.what == REPORT_FAILED) {
						PushReporter.getInstance().newReportFailEvtToHiido(0, "SetTagResEventId", "401", null, TokenStore.getInstance().getTokenID());
						PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagResByHttpFailCnt");
						TokenStore.getInstance().dispatchSetTagRes(mContext, m_jsonData.getInt("appID"), 401);
					} else {
						PushReporter.getInstance().newReportFailEvtToHiido(0, "SetTagResEventId", "0", null, TokenStore.getInstance().getTokenID());
						PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagResByHttpTimeoutCnt");
						TokenStore.getInstance().dispatchSetTagRes(mContext, m_jsonData.getInt("appID"), 0);
					}
				} else {
					// The parsed reply is kept apart from the request object. appID and resCode
					// are read from the server's reply.
					JSONObject resJson = new JSONObject(responseContent);
					// Only a successful reply clears postTag.
					if (msg.what == REPORT_SUCCESS) {
						PushReporter.getInstance().newReportSucEvtToHiido(0, "SetTagResEventId", TokenStore.getInstance().getTokenID());
						PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagResByHttpSucCnt");
						TokenStore.getInstance().dispatchSetTagRes(mContext, resJson.getInt("appID"), resJson.getInt("resCode"));
						postTag = null;
					}else if (msg.what == REPORT_FAILED) {
						PushReporter.getInstance().newReportFailEvtToHiido(0, "SetTagResEventId", "401", null, TokenStore.getInstance().getTokenID());
						PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagResByHttpFailCnt");
						TokenStore.getInstance().dispatchSetTagRes(mContext, resJson.getInt("appID"), resJson.getInt("resCode"));
					} else {
						PushReporter.getInstance().newReportFailEvtToHiido(0, "SetTagResEventId", "0", null, TokenStore.getInstance().getTokenID());
						PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagResByHttpTimeoutCnt");
						TokenStore.getInstance().dispatchSetTagRes(mContext, resJson.getInt("appID"), resJson.getInt("resCode"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as a reply without appID or resCode, is dispatched as 401
				// with the request's app ID.
				TokenStore.getInstance().dispatchSetTagRes(mContext, appID, 401);
			}
			// Frees the slot only after the result is dispatched, so setTag keeps returning
			// ON_PENDING until then.
			synchronized(YYSetTagHttp.this) {
				is_runing = false;
			}
		}
		/**
		 * Returns true only for a non-empty body with an HTTP status under 400, storing the body
		 * in responseContent for run. A missing token, an error status, an empty body or an
		 * exception returns false. The client is created before the try, and finally shuts down
		 * its connection manager on each path.
		 */
		private boolean doSubmit() {
			HttpParams httpParams = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParams, HttpServiceUtil.connectionTimeout);
	        HttpConnectionParams.setSoTimeout(httpParams, HttpServiceUtil.soTimeout);
	        
	        AutoEventBinder.ClientHandle httpClient = AutoEventBinder.createClient(httpParams);
	        httpClient.getParams().setParameter("http.useragent", "Android....");
	        
	        try {
	        	if (TokenStore.getInstance().getTokenID() == null || TokenStore.getInstance().getTokenID().equals("")) {
	        		PushLog.inst().log(TAG + ".doSubmit yytoken is null");
	        		return false;
	        	}
	        	
	        	// optString gives an empty string for a missing key, so the empty check decides
	        	// whether the token is filled in.
	        	if (m_jsonData.optString("tokenID") == null || m_jsonData.optString("tokenID").equals(""))
	        		m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
	        	
	        	PushLog.inst().log(TAG + ".doSubmit yytoken is not null");
	            PushLog.inst().log(TAG + ".doSubmit start to upload");
	            HttpPost httpost = new HttpPost(m_url);
	            httpost.setHeader("User-Agent", "Apache-HttpClient/android");
	            httpost.setHeader("Accept", "*/*");
	            httpost.setHeader("Cache-Control", "no-cache");
	            httpost.setHeader("keep-alive", "115");
	            httpost.setHeader("content-type","application/x-www-form-urlencoded");
	            
	            httpost.setEntity(new StringEntity(m_jsonData.toString(),HTTP.UTF_8));
	            HttpResponse mResponse = httpClient.execute(httpost);
	            int statusCode =  mResponse.getStatusLine().getStatusCode();
	            if (statusCode >= 400) {
	                	PushLog.inst().log(TAG + ".doSubmit post from data error" + statusCode);
	                	return false;
	            }
	            	
	            HttpEntity entity = mResponse.getEntity();
	            InputStream instream = entity.getContent();
	            responseContent = HttpServiceUtil.readStream(instream);
	            PushLog.inst().log(TAG + ".doSubmit mResult content:" + responseContent);
	            
	            instream.close();
	            if (responseContent == null || responseContent.isEmpty()) {
	    			return false;
	    		}
	        } catch (Exception e) {
	        	PushLog.inst().log(TAG + ".doSubmit post failed exception:" + e);
	        	return false;
	        } finally {
	            if(httpClient != null) {
	            	httpClient.getConnectionManager().shutdown();
	            }
	        }
	        return true;
		}
	}
}
