/*
 * Maps app-scheme URIs to integer codes through one lazily built UriMatcher, then routes each
 * matched code to a handler that reads path segments and query parameters and navigates, mostly
 * through ARouterNavigationUtils. Every public entry point goes through matchCode, which builds
 * the matcher on first use, so callers need no setup call. handleUri returns NO_MATCH (-1) without
 * dispatching when nothing matches. When a handler does run, handleUri returns the match code even
 * if the handler throws, because dispatch errors are logged and swallowed. Some handlers also send
 * a one-shot statistic while a stored splash-skip flag is set, clearing the flag after sending.
 */
package com.bi.basesdk.schemelaunch;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.LazyValue;
import com.bi.basesdk.pref.AppPreferences;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.util.StringUtils2;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SodaUriServiceImpl implements ISodaUriService {

    /**
     * createValue supplies the object that getInstance reads through getValue; with the private
     * constructor, this is the only place an instance is built.
     */
    private static LazyValue<SodaUriServiceImpl> instance = new LazyValue<SodaUriServiceImpl>() {
        @Override
        protected SodaUriServiceImpl createValue() {
            return createInstance();
        }

        protected SodaUriServiceImpl createInstance() {
            return new SodaUriServiceImpl();
        }
    };

    public static SodaUriServiceImpl getInstance() {
        return instance.getValue();
    }

    private UriMatcher uriMatcher;
    /**
     * Guards registerUris so the matcher table is filled once.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private SodaUriServiceImpl() {
    }

    private void registerUris() {
        // Only the caller that flips the flag from false to true builds the table; every later
        // call returns at once.
        if (initialized.compareAndSet(false, true)) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // Here # matches one numeric segment and * matches any single segment, so
            // Web/Features/12/Url/x matches while a non-number in the second position does not.
            // handleWebUrl later reads index 3, the segment after Url, as the encoded target.
            uriMatcher.addURI("Web", "Features/#/Url/*", UriCodes.H5);
            uriMatcher.addURI("ShortVideo", "Detail", UriCodes.VideoDetail);
            // A null path matches the authority with no path after it.
            uriMatcher.addURI("Recommendation", null, UriCodes.Recommendation);
            uriMatcher.addURI("TinyVideo", "Record/", UriCodes.Record);
            uriMatcher.addURI("TinyVideo", "Record/*", UriCodes.Record);
            uriMatcher.addURI("TinyVideo", "Music", UriCodes.Music);
            uriMatcher.addURI("TinyVideo", "Music/*", UriCodes.Music);
            uriMatcher.addURI("ShortVideo", "DetailList", UriCodes.DetailList);
            uriMatcher.addURI("TinyVideo", "PersonalCenter", UriCodes.PersonalCenter);
            uriMatcher.addURI("TinyVideo", "MessageCenter/*", UriCodes.MessageCenter);
            // dispatchUri has no branch for this code, so handleUri only returns it.
            uriMatcher.addURI("PersonalCenter", "*/*", UriCodes.PersonalCenterWildcard);
            // Patterns with four, three and two trailing wildcards share one code, so Detail links
            // with different parameter counts all reach handleShenQuTinyVideo. The shortest
            // pattern still provides the segments at index 2 and 3 that it reads.
            uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*/*/*",
                    UriCodes.ShenQuTinyVideoDetail);
            uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*/*",
                    UriCodes.ShenQuTinyVideoDetail);
            uriMatcher.addURI("Shenqu", "TinyVideo/Detail/*/*",
                    UriCodes.ShenQuTinyVideoDetail);
            uriMatcher.addURI("Shenqu", "", UriCodes.ShenQuRoot);
            uriMatcher.addURI("TinyVideo", "segmentIndex/*", UriCodes.MainSegmentIndex);
            uriMatcher.addURI("Certify", null, UriCodes.Certify);
            uriMatcher.addURI("pushBindPhoneView", null, UriCodes.PushBindPhone);
        }
    }

    private void ensureUriMatcher() {
        registerUris();
    }

    @Override
    public boolean isHandleShenQuTinyVideoPlayUri(Uri uri) {
        // Returns true for any of three codes: the ShenQu detail code, the ShenQu play code or the
        // ShortVideo Detail code.
        int matchCode = matchCode(uri);
        MLog.info("SodaUriServiceImpl", "isHandleShenQuTinyVideoPlayUri match code " + matchCode);
        if (matchCode == UriMatcher.NO_MATCH) {
            return false;
        }
        return matchCode == UriCodes.ShenQuTinyVideoDetail
                || UriCodes.ShenQuTinyVideoPlay == matchCode
                || UriCodes.VideoDetail == matchCode;
    }

    @Override
    public boolean isHandleShenQuTinyVideoPlayUriString(String uriString) {
        // Empty strings return false before any parsing.
        if (StringUtils2.isEmpty(uriString)) {
            MLog.info("SodaUriServiceImpl", "handleUriString is Empty");
            return false;
        }
        return isHandleShenQuTinyVideoPlayUri(Uri.parse(uriString));
    }

    @Override
    public boolean isHandleRecordUri(Uri uri) {
        int matchCode = matchCode(uri);
        return matchCode == UriCodes.Record;
    }

    @Override
    public boolean isHandleH5Uri(Uri uri) {
        int matchCode = matchCode(uri);
        return matchCode == UriCodes.H5;
    }

    @Override
    public boolean isHandleVideoUri(Uri uri) {
        int matchCode = matchCode(uri);
        return matchCode == UriCodes.VideoDetail;
    }

    @Override
    public boolean isHandlePersonalUri(Uri uri) {
        int matchCode = matchCode(uri);
        return matchCode == UriCodes.PersonalCenter;
    }

    @Override
    public int handleUri(Context context, Uri uri) {
        return handleUri(context, uri, null);
    }

    @Override
    public int handleUri(Context context, Uri uri, HashMap<String, Object> params) {
        // A null uri yields -1 here, which equals NO_MATCH, so the branch below also covers null.
        int matchCode = matchCode(uri);
        MLog.info("SodaUriServiceImpl", "handleUri match code " + matchCode + "uri" + uri);
        if (matchCode == UriMatcher.NO_MATCH) {
            return matchCode;
        }

        // A handler failure, such as a path too short for a segment lookup or a params value of
        // the wrong type, is logged and swallowed. The caller therefore still gets the match code.
        try {
            dispatchUri(context, matchCode, uri, params);
        } catch (Throwable e) {
            MLog.error("SodaUriServiceImpl", "handlerUri error:%s", e.getMessage() + " uri " + uri.toString());
            e.printStackTrace();
        }
        return matchCode;
    }

    @Override
    public int handleUriString(Context context, String uriString) {
        MLog.info("SodaUriServiceImpl", "handleUriString " + uriString);
        return handleUriString(context, uriString, null);
    }

    @Override
    public int handleUriString(Context context, String uriString, HashMap<String, Object> params) {
        if (StringUtils2.isEmpty(uriString)) {
            MLog.info("SodaUriServiceImpl", "handleUriString is Empty");
            // -1 equals UriMatcher.NO_MATCH, so callers can test the string and Uri paths against
            // the same constant.
            return -1;
        }
        return handleUri(context, Uri.parse(uriString), params);
    }

    @Override
    public int matchCode(Uri uri) {
        if (uri == null) {
            return -1;
        }
        ensureUriMatcher();
        return uriMatcher.match(uri);
    }

    @Override
    public int matchCode(String uriString) {
        if (StringUtils2.isEmpty(uriString)) {
            return -1;
        }
        return matchCode(Uri.parse(uriString));
    }

    /**
     * An if-else chain runs exactly one handler per code; a code with no branch falls through with
     * no action.
     */
    private void dispatchUri(Context context, int matchCode, Uri uri, HashMap<String, Object> params) {
        if (uri == null) {
            MLog.error("SodaUriServiceImpl", "handleYYUri uri=null");
            return;
        }

        if (matchCode == UriCodes.H5) {
            handleWebUrl(matchCode, uri, params);
        } else if (matchCode == UriCodes.PersonalCenter) {
            handleGotoUserInfo(context, matchCode, uri);
        } else if (matchCode == UriCodes.ShenQuTinyVideoDetail) {
            handleShenQuTinyVideo(context, uri, params);
        } else if (matchCode == UriCodes.MainSegmentIndex) {
            handleMainSegmentIndex(uri);
        } else if (matchCode == UriCodes.ShenQuRoot) {
            handleTinyVideoDetail(uri, params);
        } else if (matchCode == UriCodes.Record) {
            handleRecord(context, uri, params);
        } else if (matchCode == UriCodes.MessageCenter) {
            handleMessageCenter(uri);
        } else if (matchCode == UriCodes.VideoDetail) {
            handleNewTinyVideo(context, uri, params);
        } else if (matchCode == UriCodes.Certify) {
            ARouterNavigationUtils.navigateToCertify();
        } else if(matchCode == UriCodes.PushBindPhone){
            ARouterNavigationUtils.navigateToBindPhone();
        }
        else if (matchCode == UriCodes.Recommendation) {
            // recommendation links need no further handling
        } else if (matchCode == UriCodes.Music) {
            handleMusicNavigation(context, uri, params);
        } else if (matchCode == UriCodes.DetailList) {
            handleDetailList(context, uri, params);
        }
    }

    /**
     * A non-numeric playPos makes Integer.valueOf throw; the exception is printed and the method
     * returns normally.
     */
    private void handleDetailList(Context context, Uri uri, HashMap<String, Object> params) {
        String jsonStringUriEncode = uri.getQueryParameter("list");
        String playPos = uri.getQueryParameter("playPos");
        try {
            if (playPos != null) {
                Integer.valueOf(playPos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the query value is absent or not numeric, Integer.valueOf throws and calssfyId stays -1,
     * which is still passed to navigateToRecordFromPush.
     */
    private void handleMusicNavigation(Context context, Uri uri, HashMap<String, Object> params) {
        MLog.info("SodaUriServiceImpl", "handleMusicStoreNavigation uri=" + uri);
        String musicStoreIndex = uri.getQueryParameter("");
        int calssfyId = -1;
        try {
            calssfyId = Integer.valueOf(musicStoreIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARouterNavigationUtils.navigateToRecordFromPush(context, calssfyId);
    }

    private void handleNewTinyVideo(Context context, Uri uri, HashMap<String, Object> params) {
        MLog.info("SodaUriServiceImpl", "handleNewTinyVideo uri=" + uri);
        String resId = uri.getQueryParameter("resid");
        String videoUrl = uri.getQueryParameter("videoUrl");
        String snapshotUrl = uri.getQueryParameter("snapshotUrl");
        String videoUrlH265 = uri.getQueryParameter("videoUrlH265");
        String videoDPI = uri.getQueryParameter("videoDPI");
        String display = uri.getQueryParameter("display");
    }

    private void handleMessageCenter(Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleMessageCenter " + uri.toString());
        // For TinyVideo/MessageCenter/<type>, segment 1 holds the business type; a missing segment
        // is logged and leaves the empty string.
        List<String> segments = uri.getPathSegments();
        String businessTypeStr = "";
        try {
            businessTypeStr = segments.get(1);
        } catch (Exception e) {
            MLog.error("SodaUriServiceImpl", " handleMessageCenter get businessTypeStr error ", e.getMessage());
            e.printStackTrace();
        }

        int businessType = StringUtils2.parseInt(businessTypeStr);
        // A parsed 0 becomes type 1, so MessageCenter/0 opens the same center as MessageCenter/1.
        if (businessType == 0) {
            businessType = 1;
        }

        ARouterNavigationUtils.navigateToMessageCenter(businessType);
    }

    private void handleGotoUserInfo(Context context, int matchCode, Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleGotoUserInfo uri=" + uri);
        List<String> path = uri.getPathSegments();
        String uid = "";
        if (matchCode == UriCodes.PersonalCenter) {
            uid = uri.getQueryParameter("uid"); //问号传参
        }
    }

    /**
     * For Web/Features/<n>/Url/<encoded>, segment 3 is decoded with Uri.decode and passed through
     * HttpsParser.convertToHttps. The result is handed to the ARouter route /Web/Features/ as a
     * string extra. An empty segment returns without navigating, and routing exceptions are only
     * logged.
     */
    private void handleWebUrl(int matchCode, Uri uri, Object params) {
        List<String> path = uri.getPathSegments();
        MLog.info("SodaUriServiceImpl", "handleWebUrl " + uri.toString());
        String encodeUrl = null;
        if (matchCode == UriCodes.H5) {
            encodeUrl = path.get(3);
        }
        if (StringUtils2.isEmpty(encodeUrl)) {
            return;
        }
        final String decodeUrl = Uri.decode(encodeUrl);
        String realUrl = HttpsParser.convertToHttps(decodeUrl);
        try {
            ARouter.getInstance().build("/Web/Features/").withString("", realUrl).navigation();
        } catch (Exception e) {
            MLog.info("SodaUriServiceImpl", "error " + e.getMessage());
        }
    }

    @Override
    public void handleShenQuTinyVideo(Context context, Uri uri, final HashMap<String, Object> params) {
        MLog.info("SodaUriServiceImpl", "handleShenQuTinyVideo uri=" + uri.toString());

        List<String> path = uri.getPathSegments();
        final String uid = path.get(2);
        final String shenQuId = path.get(3);
        final String display = uri.getQueryParameter("display");

        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
            }
        }, 0);
    }

    /**
     * Segment 2 is the topic ID. With isMusic=1, only the splash statistic is reported. Otherwise
     * params decide the source passed to navigateToTopic.
     */
    private void handleTinyVideoDetail(Uri uri, HashMap<String, Object> params) {
        final List<String> path = uri.getPathSegments();
        MLog.info("SodaUriServiceImpl",
                "" + uri.toString() + "segments" + path);

        final String topicId = path.get(2); //路径参数

        // 音乐专区短视频
        if("1".equals(uri.getQueryParameter("isMusic"))){
            final String singer = uri.getQueryParameter("singer");
            final String musicId = uri.getQueryParameter("musicId");
            reportSplashSkip(uri);
        } else {
            reportSplashSkip(uri);
            boolean isFromPush = false;
            int fromType = -1;
            if (!FP.empty(params)) {
                if (params.get("Source_From_Push_Key") != null) {
                    // These casts unbox directly, so a value of another type throws; handleUri
                    // catches that.
                    isFromPush = (boolean) params.get("Source_From_Push_Key");
                }
                if (params.get("topic_from") != null) {
                    fromType = (int) params.get("topic_from");
                }
            }
            // Push origin overrides topic_from: with Source_From_Push_Key=true and topic_from=2,
            // navigateToTopic gets 4. With neither key present, it gets -1.
            ARouterNavigationUtils.navigateToTopic(topicId, isFromPush ? 4 : fromType);
        }
    }

    private void handleRecord(Context context, Uri uri, HashMap<String, Object> params) {
        MLog.info("SodaUriServiceImpl",
                "handleRecord uri=" + uri);

        // Every query parameter is copied into a flat map; for a repeated key, getQueryParameter
        // keeps only the first value.
        Map<String, String> queryParams = new HashMap<>();
        //提取URI中的问号参数
        Set<String> keySet = uri.getQueryParameterNames();
        for (String key : keySet) {
            String value = uri.getQueryParameter(key);
            queryParams.put(key, value);
        }

        // the last path segment, unless it is "Record" itself, names the topic
        String shareTopic = uri.getLastPathSegment();
        if (!"Record".equals(shareTopic)) {
            // This put runs after the query copy, so for TinyVideo/Record/summer?topic=x the map
            // ends with topic=summer.
            queryParams.put("topic", shareTopic);
        }

        // jump_command_from is forwarded only when it is a String; absence or any other type gives
        // null.
        String topicFrom = null;
        if (params != null) {
            Object value = params.get("jump_command_from");
            topicFrom = value instanceof String ? (String) value : null;
        }

        ARouterNavigationUtils.navigateToRecord(context, queryParams, true, topicFrom);
    }

    /**
     * Only segment values 0, 1 and 2 report the splash statistic and switch the main tab; any
     * other value does nothing.
     */
    private void handleMainSegmentIndex(Uri uri) {
        MLog.info("SodaUriServiceImpl", "handleMainSegmentIndex uri=" + uri);
        List<String> path = uri.getPathSegments();
        String mainIndex = path.get(1); //路径参数
        if ("0".equals(mainIndex)) {
            reportSplashSkip(uri);
            ARouterNavigationUtils.navigateToMainTab(mainIndex);
        }
        if ("1".equals(mainIndex)) {
            reportSplashSkip(uri);
            ARouterNavigationUtils.navigateToMainTab(mainIndex);
        }
        if ("2".equals(mainIndex)) {
            reportSplashSkip(uri);
            ARouterNavigationUtils.navigateToMainTab(mainIndex);
        }
    }


    /**
     * Reports at most once per set flag: a true value sends type 0 with the full URI, then clears
     * the flag so later links do not report again.
     */
    private void reportSplashSkip(Uri uri) {
        if (AppPreferences.getInstance().getBoolean("SPLASH_SKIP", false)) {
            sendStatistic(0, uri.toString());
            AppPreferences.getInstance().putBoolean("SPLASH_SKIP", false);
        }
    }


    /**
     * Posts to the main looper with a 5000 ms delay. When it runs, the task builds key1 from the
     * type and key2 from the message, then sends them with the current login uid and fixed event
     * IDs. The service lookup happens when the task runs, not when it is posted.
     */
    public static void sendStatistic(int type, final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("key1", String.valueOf(type));
                map.put("key2", message);
                IHiidoStatisticCore event = tv.athena.core.axis.ServiceAxis.getService(IHiidoStatisticCore.class);
                event.sendEventStatistic(LoginHelper.getUid(), "20609", "0003", map);

            }
        }, 5000);
    }

}
