/*
 * Feedback service. sendFeedback builds a multipart POST with the JSON "nyy" field, the time
 * range, recent backup logs and an optional picture. The outcome goes to FeedbackSuccessListener
 * or FeedbackErrorListener, which reach back through their suggestImpl field for the app context.
 * The classify list is parsed by parseClassifyList and kept in classifyList, which
 * ClassifyResponseListener replaces and broadcasts. reportUploadLog hands an upload-log report,
 * stamped with the current time, to UploadLogService.
 */
package com.duowan.minivideo.business.coreimpl.user;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.duowan.baseapi.core.BaseApi;
import com.duowan.baseapi.service.user.IUserService;
import com.duowan.baseapi.service.user.UserInfoModel;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.GuidUtils;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.setting.SuggestClassify;
import com.duowan.minivideo.setting.SuggestClassifyProvider;
import com.duowan.minivideo.setting.SuggestInfo;
import com.duowan.minivideo.setting.SuggestService;
import com.duowan.minivideo.upload.log.UploadLogService;
import com.duowan.minivideo.upload.log.UploadRequestInfo;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@DartsRegister(dependent = SuggestClassifyProvider.class)
public class SuggestImpl extends BaseApi implements SuggestService {

    /**
     * Package-private so that ClassifyResponseListener can clear and refill it. ClassifyListEvent
     * carries this same list object, not a copy.
     */
    ArrayList<SuggestClassify> classifyList = new ArrayList<>();
    private SuggestClassify currentClassify;

    @Override
    public SuggestClassify getCurrentClassify() {
        return currentClassify;
    }

    /**
     * Shared by the listeners and the inner Data class, which all need a Context but hold none of
     * their own.
     */
    final Context getAppContext() {
        return BasicConfig.getInstance().getAppContext();
    }

    /**
     * Sends the feedback (text, contact, the app's recent backup logs and the picture, if any) to the
     * feedback server; the answer is told by toast and FeedbackDoneEvent.
     */
    @Override
    public void sendFeedback(Context context, String startTime, String endTime, String content, String appId,
                             String contactInfo, String picturePath) {
        // Each listener gets its suggestImpl before the request is submitted, because the
        // callbacks dereference that field.
        FeedbackSuccessListener success = new FeedbackSuccessListener();
        success.suggestImpl = this;
        FeedbackErrorListener error = new FeedbackErrorListener();
        error.suggestImpl = this;
        Map<String, String> params = new HashMap<>();
        // The value is the text that FeedbackNyyValue.toString builds, whose data part captures
        // device, account and network state at this moment.
        params.put("nyy", new FeedbackNyyValue(content, appId, contactInfo).toString());
        // A null time is sent as an empty string, so both keys are always present.
        params.put("startTime", startTime == null ? "" : startTime);
        params.put("endTime", endTime == null ? "" : endTime);
        // Keeps insertion order, so the logs go first as log0, log1 and so on, and the picture
        // goes last.
        Map<String, File> files = new LinkedHashMap<>();
        LogFileFilter logs = new LogFileFilter();
        // Every name starts with "", so the filter takes any .bak file in the log directory that
        // is under 72 hours old and at most 4 MiB.
        logs.fileName = "";
        File[] logFiles = new File(MLog.getLogPath()).listFiles(logs);
        // File.listFiles returns null when the path is not a readable directory, and then no logs
        // are attached.
        if (logFiles != null) {
            for (int i = 0; i < logFiles.length; i++) {
                // Keys follow array position, so three matching files become log0, log1 and log2.
                files.put("log" + i, logFiles[i]);
            }
        }
        // The picture is attached only when a path is given and it names an existing regular file.
        // Otherwise it is silently left out.
        if (!TextUtils.isEmpty(picturePath) && new File(picturePath).isFile()) {
            files.put("picture", new File(picturePath));
        }
        // Upload progress is thrown away, and the result arrives only through the two listeners.
        RequestManager.instance().submitMultipartPostRequest(HostUrls.FEEDBACK, params, files, success, error,
                new ProgressNoopListener());
    }

    /**
     * 上报上传日志请求
     */
    @Override
    public void reportUploadLog(Context context, String sessionId, String content, String path, String uid, String pic, String appId) {
        // The time is taken when this method is called and sent with the report as text.
        String time = TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day hour:min:sec");
        ServiceLocator.getService(UploadLogService.class).report(new UploadRequestInfo(sessionId, content, true, path, uid, time, pic, appId));
    }

    /**
     * Turns a JSON array of categories into SuggestClassify objects. Null or empty input gives an
     * empty list. Array items that are not objects, or that lack a "subQuestions" array, are
     * skipped. Any exception stops parsing but keeps the categories already added, so with three
     * entries where the second throws, only the first is returned.
     */
    final ArrayList<SuggestClassify> parseClassifyList(String content) {
        ArrayList<SuggestClassify> classifyArrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json != null) {
                        String question = json.optString("question");
                        String message = json.optString("message");
                        String placeholder = json.optString("placeholder");
                        JSONArray jsonSubList = json.optJSONArray("subQuestions");
                        if (jsonSubList != null) {
                            ArrayList<SuggestInfo> suggestInfoArrayList = new ArrayList<>();
                            for (int j = 0; j < jsonSubList.length(); j++) {
                                // optJSONObject returns null for a non-object item, and the
                                // optString call below then throws, which ends parsing at this
                                // category.
                                JSONObject sub = jsonSubList.optJSONObject(j);
                                SuggestInfo info = new SuggestInfo();
                                info.title = sub.optString("question");
                                info.description = sub.optString("description");
                                // "sms" is read only when present. getInt throws if the value
                                // cannot be turned into an int, and that exception is caught
                                // below.
                                if (sub.has("sms")) {
                                    info.sms = sub.getInt("sms");
                                }
                                suggestInfoArrayList.add(info);
                            }
                            SuggestClassify classify = new SuggestClassify(question, message, suggestInfoArrayList, placeholder);
                            classifyArrayList.add(classify);
                        }
                    }
                }
            } catch (Throwable e) {
                MLog.error("Velmar", "[Suggest].[getFeedbackClassify] ERROR", e);
            }
        }
        return classifyArrayList;
    }

    /**
     * Any network type other than the three listed, including none, is reported as "unknown".
     */
    private String getNetworkName(Context context) {
        String netType = "unknown";
        int networkType = NetworkUtils.getNetworkType(context);
        // 2: 2G, 3: 3G, 1: WiFi
        if (networkType == 2) {
            netType = "2g";
        } else if (networkType == 3) {
            netType = "3g";
        } else if (networkType == 1) {
            netType = "wifi";
        }
        return netType;
    }

    /**
     * Inner, not static, so it needs a SuggestImpl, and its Data can call getAppContext and
     * getNetworkName on that instance.
     */
    @DontProguardClass
    public class FeedbackNyyValue {

        /**
         * The default stays only when the caller passes a null or empty appId.
         */
        String appId = "YOUR_APP_ID";
        String sign = "";
        String data = "";

        public FeedbackNyyValue(String content, String appId, String contactInfo) {
            if (!FP.empty(appId)) {
                this.appId = appId;
            }
            // Data is serialized once here. toString inserts this JSON text as it is, as an object
            // value rather than a quoted string.
            data = JsonParser.toJson(new Data(content, contactInfo));
        }

        @Override
        public String toString() {
            // Builds {"appId":"…","sign":"…","data":{…}} by hand. appId and sign are placed
            // between quotes exactly as stored.
            StringBuilder tempResult = new StringBuilder();
            tempResult.append("{");
            tempResult.append("\"appId\":\"").append(appId).append("\",");
            tempResult.append("\"sign\":\"").append(sign).append("\",");
            tempResult.append("\"data\":").append(data).append("");
            tempResult.append("}");
            // The full payload is logged only when debug logging is enabled.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("SuggestImpl", "FeedbackNyyValue:" + tempResult.toString());
            }
            return tempResult.toString();
        }

        @DontProguardClass
        public class Data {
            String reportType = "UFB";//固定为UFB
            /**
             * These initializers run when Data is constructed, so version, account uid, device,
             * guid, network type, channel and operator all reflect that moment.
             */
            String productVer = VersionUtil.getLocalVer(getAppContext()).feedbackVersionName(getAppContext());
            String uid = String.valueOf(AccountHelper.getUid());
            String vendor = Build.MANUFACTURER;
            String phoneType = Build.MODEL;
            String osVer = Build.VERSION.RELEASE;
            String guid = GuidUtils.getGuid();
            String networkState = getNetworkName(getAppContext());
            String marketChannel = AppMetaDataUtil.getChannelID(getAppContext());
            String serviceProvider = NetworkUtils.getOperator(getAppContext());
            /**
             * Stays "0" unless a current user exists, in which case the constructor replaces it
             * with that user's uid.
             */
            String yyId = "0";
            String feedback = "";
            String contactInfo = "";

            /**
             * A null content or contact leaves the field as "", so the serialized JSON carries an
             * empty string rather than a missing value.
             */
            public Data(String content, String contentInfo) {
                if (content != null) {
                    feedback = content;
                }
                if (contentInfo != null) {
                    contactInfo = contentInfo;
                }
                UserInfoModel user = ServiceManager.getInstance().getService(IUserService.class).getCurrentUser();
                if (user != null) {
                    yyId = String.valueOf(user.getUid());
                }
            }
        }
    }
}
