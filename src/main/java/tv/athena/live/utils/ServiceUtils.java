/*
 * Helpers around ServiceApi. ServiceRequest gathers the server name, function name, protobuf nano
 * body and a map of common device, network, app and SDK parameters, and sendRequest forwards those
 * fields to ServiceApi.send with the caller's callback. subscribe and unsubscribe register or drop
 * one (subSid, subSSid) group and only log the outcome. RetryCallback and CallBack let callers
 * pass these types where ServiceApi expects its callback interfaces.
 */
package tv.athena.live.utils;

import android.app.Application;
import android.os.Bundle;

import com.google.protobuf.nano.MessageNano;
import com.yy.hiidostatis.api.HiidoSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.basesdk.thunder.LivePlatformSdk;
import tv.athena.service.api.GroupType;
import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.IMessageCusRetryCallback;
import tv.athena.service.api.ISubscribeGroupTypeCallback;
import tv.athena.service.api.ServiceApi;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.DeviceUtils;
import tv.athena.util.NetworkChecker;
import tv.athena.util.VersionUtil;

public class ServiceUtils {

    public static <T extends MessageNano> void sendRequest(ServiceRequest request, IMessageCallback<T> callback) {
        // The check only logs; the request is still sent when it is invalid or the callback is
        // null.
        if (!request.isValid() || callback == null) {
            AthLog.info("ProtocolService", "paramerror " + request.toString());
        }
        AthLog.info("ServiceUtils", "send funcName=" + request.functionName + " serName=" + request.serverName + " param=" + request);
        ServiceApi.send(request.content, request.serverName, request.functionName, request.reqParam, request.params, callback);
    }

    public static void subscribe(long subSid, long subSSid) {
        GroupType subscribeInfo = new GroupType(subSid, subSSid);
        // ServiceApi takes a list, so the single group is wrapped in a one-element list.
        List<GroupType> subscribeInfoList = new ArrayList<>();
        subscribeInfoList.add(subscribeInfo);
        // Neither result reaches the caller; both are only logged.
        ServiceApi.subscribeGroupType(subscribeInfoList, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String s, int i) {
                AthLog.info("ServiceUtils", "service success,context:" + s + "," + "resultCode:" + i);
            }

            @Override
            public void onFail(ServiceFailResult serviceFailResult, Exception e) {
                AthLog.info("ServiceUtils", "service fail,resultCode:" + serviceFailResult.getResultCode());
            }
        });
    }

    public static void unsubscribe(long subSid, long subSSid) {
        GroupType subscribeInfo = new GroupType(subSid, subSSid);
        List<GroupType> subscribeInfoList = new ArrayList<>();
        subscribeInfoList.add(subscribeInfo);
        // Mirrors subscribe, with the same logging-only callback.
        ServiceApi.unsubscribeGroupType(subscribeInfoList, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String s, int i) {
                AthLog.info("ServiceUtils", "service success,context:" + s + "," + "resultCode:" + i);
            }

            @Override
            public void onFail(ServiceFailResult serviceFailResult, Exception e) {
                AthLog.info("ServiceUtils", "service fail,resultCode:" + serviceFailResult.getResultCode());
            }
        });
    }


    public static class ServiceRequest {

        public String content = "";
        /**
         * functionName, serverName and reqParam start null and must be set before sending for
         * isValid to pass.
         */
        public String functionName;
        public String serverName;
        public MessageNano reqParam;
        /**
         * Filled with the common lpf_ keys by the constructor; callers may add more before
         * sending.
         */
        public Map<String, String> params = new HashMap<>();

        /**
         * Reads device, network and app data on every construction, using the application held by
         * LivePlatformSdk.
         */
        public ServiceRequest() {
            Application mobileApp = LivePlatformSdk.getInstance().getApplication();
            params.put("lpf_country", DeviceUtils.getCountry());
            params.put("lpf_language", DeviceUtils.getLanguage());
            params.put("lpf_stype", "1");
            params.put("lpf_osVersion", DeviceUtils.getOsVersion());
            params.put("lpf_machine", DeviceUtils.getModel());
            params.put("lpf_nt", String.valueOf(NetworkChecker.getNetworkType(mobileApp)));
            params.put("lpf_hdid", HiidoSDK.instance().getHdid(mobileApp));
            params.put("lpf_version", "" + VersionUtil.getVersion(mobileApp));
            params.put("lpf_liveMidSdkVersion", LivePlatformSdk.getInstance().getSdkVersion());
            params.put("lpf_compAppid", LivePlatformSdk.getInstance().getCompAppId());
        }

        /**
         * Valid only when serverName, functionName and reqParam are all non-null; content and
         * params are not checked.
         */
        public boolean isValid() {
            boolean valid = true;
            if (serverName == null) {
                valid = false;
            }
            if (functionName == null) {
                valid = false;
            }
            if (reqParam == null) {
                valid = false;
            }
            return valid;
        }


        @Override
        public String toString() {
            // Leaves out params, so logs show only the four request fields.
            return "ServiceReq{" +
                    "mContent='" + content + '\'' +
                    ", mFunctionName='" + functionName + '\'' +
                    ", mServerName='" + serverName + '\'' +
                    ", mReqParam=" + reqParam +
                    '}';
        }
    }


    /**
     * Subclasses supply the rest of IMessageCusRetryCallback; each getRetryStrategy call returns a
     * new, empty Bundle.
     */
    public static abstract class RetryCallback<T extends MessageNano> implements IMessageCusRetryCallback<T> {
        @Override
        @NotNull
        public Bundle getRetryStrategy() {
            return new Bundle();
        }

    }

    /**
     * Declares no members of its own beyond those of IMessageCallback.
     */
    public interface CallBack<T extends MessageNano> extends IMessageCallback<T> {

    }
}
