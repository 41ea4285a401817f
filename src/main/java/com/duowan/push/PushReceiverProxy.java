/*
 * Receives push SDK callbacks by extending YYPushMsgReceiver. Token and bind results are only
 * logged and handed to the base class. The message callbacks share parsePushMsg, which turns the
 * raw UTF-8 JSON body into a NotifyInfo. A pass-through message forwards its pushId and channel to
 * PushEventHandler, and an arrived notification schedules a PushReceiveSucceed report. A clicked
 * one goes through handlePushMessage, which either starts the app or opens the skip link in the
 * running app, then schedules a PushOpenSucceed report. A body that fails to parse stops its
 * callback with no further action.
 */
package com.duowan.push;

import android.content.Context;
import android.util.Log;

import com.duowan.baseapi.lifecycle.AppForegroundState;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.pref.PreferenceStore;
import com.duowan.basesdk.schemelaunch.NotifyInfo;
import com.duowan.basesdk.schemelaunch.NotifyLauncher;
import com.duowan.basesdk.schemelaunch.SchemeLauncher;
import com.duowan.basesdk.schemelaunch.SchemeLauncherFactory;
import com.duowan.basesdk.schemelaunch.SchemeStatus;
import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.pushsvc.receiver.YYPushMsgReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushReceiverProxy extends YYPushMsgReceiver {
    public static String DEFAULT_PUID_KEY = "PREF_DEFAULT_UID";
    private AtomicBoolean isRegistered = new AtomicBoolean(false);

    @Override
    public void onTokenReceived(String channel, byte[] token, boolean register, Context context) {
        // The token is decoded with the platform default charset only for this log line; the super
        // call keeps the base receiver's handling.
        Log.i("PushReceiverProxy", "onTokenReceived()" + channel + " " + new String(token));
        super.onTokenReceived(channel, token, register, context);
    }

    @Override
    public void onAppBindRes(int status, String token, Context context) {
        Log.i("PushReceiverProxy", "onAppBindRes()" + status + " account " + token);
        super.onAppBindRes(status, token, context);
    }

    @Override
    public void onAppUnbindRes(int status, String token, Context context) {
        Log.i("PushReceiverProxy", "onAppUnbindRes()" + status + " account " + token);
        super.onAppUnbindRes(status, token, context);
    }

    /**
     * 透传消息包处理
     */
    @Override
    public void onPushMessageReceived(long msgId, byte[] msgBody, String channel, Context context) {
        Log.i("PushReceiverProxy", "onPushMessageReceived " + new String(msgBody) + "msgId = " + msgId + " channelType = " + channel);
        // Nothing is forwarded when the body is empty or not valid JSON; pushId is turned into
        // text by concatenating an empty string.
        NotifyInfo info = parsePushMsg(msgBody);
        if (info != null)
            PushEventHandler.INSTANCE.onPassThroughMessage( info.pushId+"",channel);
    }

    @Override
    public void onNotificationArrived(long msgId, byte[] msgBody, String channel, Context context) {
        Log.i("PushReceiverProxy", "onNotificationArrived msgID = " + msgId + " " + new String(msgBody));
        NotifyInfo info = parsePushMsg(msgBody);
        if (info!=null){
            scheduleDelayedReport(channel,info.pushId+"","PushReceiveSucceed");
        }
    }

    @Override
    public void onNotificationClicked(long msgId, byte[] msgBody, String channel, Context context) {
        Log.i("PushReceiverProxy", "onNotificationClicked msgID = " + msgId + " " + new String(msgBody));
        // Arguments are reordered to put the channel first, as handlePushMessage takes them.
        handlePushMessage(channel,msgId,msgBody,context);
    }

    private void handlePushMessage(String channelType,long msgId, byte[] msgBody, Context context){
        NotifyInfo info = parsePushMsg(msgBody);
        if (info==null){
            MLog.error("PushReceiverProxy","info = null");
            return;
        }

         // The lookup can yield null; then stackSize stays 0 and the click takes the start-app
         // branch.
         AppForegroundState appForegroundState = ServiceLocator.getService(AppForegroundState.class);
        MLog.info("PushReceiverProxy","handlePushMessage: isAppOnBackground ()" + (appForegroundState!=null?appForegroundState.isAppOnBackground():false));
        int stackSize = 0;
        if (appForegroundState !=null){
            stackSize =  appForegroundState.getActivityStack().size();
        }
        MLog.info("PushReceiverProxy","handlePushMessage: activity sizes " + stackSize);
        SchemeLauncher launcher = SchemeLauncherFactory.getLauncher();
        // With no live activity the app is started; because the || short-circuits, the resolver is
        // asked only when activities exist. Example: stackSize 2 and a link resolving to
        // LAUNCH_APP still starts the app, while any other status falls to the link branches
        // below.
        if(stackSize == 0 || launcher.resolveStatus(info.skiplink) == SchemeStatus.LAUNCH_APP) {
            // The skip link and the push-source flag are stored before NotifyLauncher.startApp is
            // called.
            PreferenceStore.instance().putString("notifyInfo", info.skiplink);
            PreferenceStore.instance().putBoolean("Source_From_Push_Key",true);
            MLog.info("PushReceiverProxy","handlePushMessage PushNotifyPref info.skiplink="+info.skiplink);
            NotifyLauncher.startApp(info);
            MLog.info("PushReceiverProxy", " start APP ");
        }else if(launcher.isPlayLink(info.skiplink)){
            Map<String, Object> paramter = new HashMap<>();
            paramter.put("extra_key_play_from", 13);
            launcher.launch(context,info.skiplink,paramter);
        }else{
            Map<String,Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put("Source_From_Push_Key",true);
            launcher.launch(context, info.skiplink,stringObjectMap);
        }
        // Reached from all three branches, so every click with a parsed body is reported once.
        scheduleDelayedReport(channelType, String.valueOf(info.pushId),"PushOpenSucceed");
    }

    /**
     * Returns null for a null or empty body and for any exception while decoding or mapping; a
     * null result from fromJson also ends here, since writing pushFromThird on it throws and is
     * caught.
     */
    private NotifyInfo parsePushMsg(byte[] msgBody) {
        NotifyInfo info = null;
        if (msgBody != null && msgBody.length > 0) {
            try {
                String msgbody = new String(msgBody,"UTF-8");
                MLog.info("PushReceiverProxy","parsePushMsg msgbody = " + msgbody);
                NotifyInfo parsed = JsonUtils.fromJson(msgbody,NotifyInfo.class);
                parsed.pushFromThird = false;
                MLog.info("PushReceiverProxy","parsePushMsg info= " + parsed.toString());
                info = parsed;
            } catch (Exception e) {
                MLog.error("PushReceiverProxy","parseJson notifyInfo error:" + e);
            }
        }else {
            MLog.warn("PushReceiverProxy","msgBody null");
        }
        return info;
    }

    /**
     * Observable.timer emits once after five seconds on the Android main thread; the subscription
     * is not kept, so a scheduled report cannot be cancelled.
     */
    private void scheduleDelayedReport(String channelType, String pushId, String eventType) {
        Observable.timer(5L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(aLong ->
                reportPushEvent(channelType, pushId, eventType));
    }


    private void reportPushEvent(String channelType, String pushId, String eventType) {

    }
}
