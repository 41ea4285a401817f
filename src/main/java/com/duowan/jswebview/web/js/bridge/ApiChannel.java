/*
 * Connects a web page and the app through a BridgeClient. The constructor registers named handlers
 * that JavaScript calls with a data value and an optional callback, for dialogs, progress UI, a
 * shared key-value store, cookie clearing and an API level query. Going the other way, login,
 * logout, follow and unfollow results become JSON events that dispatchBridgeEvent sends to the
 * page. registerEvents and unregisterEvents attach and detach the listeners. release detaches them
 * and destroys the bridge client. The client is held weakly, so each use re-reads the reference.
 */
package com.duowan.jswebview.web.js.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.duowan.baseapi.core.BaseApi;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.jswebview.web.client.ClientRegistry;
import com.duowan.jswebview.web.client.SubscribeListener;
import com.duowan.jswebview.web.model.SubscribeInfo;
import com.duowan.jswebview.web.ui.WebUiCallback;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yymobile.core.ent.event.LoginEvent;
import com.yymobile.core.ent.event.LogoutEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiChannel extends BaseApi implements EventCompat {

    /**
     * Static, so a value one page stores can be read by every ApiChannel in the process until
     * JavaScript removes it.
     */
    private static Map<String, String> commonStorage = new HashMap<>();


    private WebUiCallback uiCallback = null;
    /**
     * Weak, so the channel does not keep the bridge client alive. It stays null when the
     * constructor returns early and is set back to null by release.
     */
    private WeakReference<BridgeClient> bridgeClientRef;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread a bridge
     * reply arrives on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private EventBinder eventBinder;

    /**
     * Turns follow and unfollow results into page events of type FollowEvent or UnFollowEvent,
     * each with isSuccess and uid. Subscribe-list and count results are ignored. It is handed to
     * ClientRegistry in registerEvents and taken back in unregisterEvents.
     */
    private SubscribeListener subscribeListener = new SubscribeListener() {

        @Override
        public void onSubscribeResult(long uid, boolean result, String errorText) {
            // errorText is not forwarded; the page sees only the success flag and the uid.
            try {
                JSONObject dispatchJO = new JSONObject();
                dispatchJO.put("type", "FollowEvent");
                dispatchJO.put("isSuccess", result);
                dispatchJO.put("uid", uid);
                dispatchBridgeEvent(dispatchJO);
            } catch (JSONException e) {
                MLog.error("ApiChannel", e);
            }
        }

        @Override
        public void onUnSubscribeResult(long uid, boolean result) {
            try {
                JSONObject dispatchJO = new JSONObject();
                dispatchJO.put("type", "UnFollowEvent");
                dispatchJO.put("isSuccess", result);
                dispatchJO.put("uid", uid);
                dispatchBridgeEvent(dispatchJO);
            } catch (JSONException e) {
                MLog.error("ApiChannel", e);
            }
        }

        @Override
        public void onGetSubscribeList(long uid, List<SubscribeInfo> list, boolean success) {

        }

        @Override
        public void onQuerySubscribeNumResult(long uid, long num) {

        }
    };

    /**
     * With a null activity or a null bridge client, the constructor returns before registering any
     * handler and leaves bridgeClientRef null; uiCallback is still stored. The activity is
     * captured so that showAlertMessage can build dialogs.
     */
    public ApiChannel(final Activity activity, BridgeClient bridgeClient, WebUiCallback uiCallback) {
        this.uiCallback = uiCallback;
        if (activity == null)
            return;

        if (bridgeClient != null) {
            bridgeClientRef = new WeakReference<>(bridgeClient);
        } else {
            MLog.error("ApiChannel", "null bridge client.");
            return;
        }

        bridgeClient.registerHandler("gotoBrowser", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {

            }
        });
        bridgeClient.registerHandler("closeAllWindow", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {

            }
        });
        bridgeClient.registerHandler("isLoggedInWithUserPassword", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {

            }
        });
        bridgeClient.registerHandler("requestWebToken", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {

            }
        });
        bridgeClient.registerHandler("getAppInfo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {

            }
        });
        bridgeClient.registerHandler("showAlertMessage", new BridgeHandler() {
            @Override
            public void handle(Object data, final BridgeCallback callback) {
                try {
                    // data must be a JSONObject with a message, plus an optional title and buttons
                    // array. Anything else throws on the cast, which is logged, and the page gets
                    // no reply.
                    JSONObject dataJO = (JSONObject) data;
                    String title = dataJO.optString("title", "");
                    String message = dataJO.optString("message", "");
                    JSONArray buttons = dataJO.optJSONArray("buttons");
                    // A missing or empty message skips the dialog and replies with index -1 and an
                    // error text.
                    if (message.length() > 0) {
                        // 创建 alert 消息框
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        // Without a buttons array the dialog is shown with no buttons, and the
                        // callback is never answered.
                        if (buttons != null) {

                            int size = buttons.length();
                            // At most two buttons are used. The first becomes the positive button
                            // reporting index 0, the second the negative button reporting index 1.
                            // For example, ["OK","Cancel","More"] drops "More".
                            if (size > 2) {
                                size = 2;
                            }

                            for (int index = 0; index < size; index++) {
                                // yes 和no 按钮
                                if (index == 0) {
                                    builder.setPositiveButton(buttons.optString(index), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                JSONObject dataJO = new JSONObject();
                                                dataJO.put("index", 0);
                                                // On Android, org.json's put with a null value
                                                // removes the key, so the reply carries only index.
                                                dataJO.put("error", null);
                                                callback.onResult(dataJO);
                                            } catch (Exception e) {
                                                MLog.error("ApiChannel", e);
                                            }

                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    builder.setNegativeButton(buttons.optString(index), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                JSONObject dataJO = new JSONObject();
                                                dataJO.put("index", 1);
                                                dataJO.put("error", null);
                                                callback.onResult(dataJO);
                                            } catch (Exception e) {
                                                MLog.error("ApiChannel", e);
                                            }

                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }

                        builder.create().show();
                    } else {
                        // A page may call without a callback; every reply path checks for that
                        // first.
                        if (callback != null) {
                            dataJO = new JSONObject();
                            dataJO.put("index", -1);
                            dataJO.put("error", "Error: message and buttons is required.");
                            callback.onResult(dataJO);
                        }
                    }
                } catch (Exception e) {
                    MLog.error("ApiChannel", e);
                }
            }
        });
        bridgeClient.registerHandler("showProgressWindow", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                try {
                    // The page's own object is marked show=true and handed on, so any other fields
                    // it sent reach onProgressEvent too.
                    if (ApiChannel.this.uiCallback != null) {
                        JSONObject dataJO = (JSONObject) data;
                        dataJO.put("show", true);
                        ApiChannel.this.uiCallback.onProgressEvent(dataJO);
                    }
                } catch (Exception e) {
                    MLog.error("ApiChannel", e);
                }
            }
        });
        bridgeClient.registerHandler("hideProgressWindow", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                try {
                    if (ApiChannel.this.uiCallback != null) {
                        // Hiding builds a fresh object holding only show=false, so the page's data
                        // is ignored.
                        JSONObject dataJO = new JSONObject();
                        dataJO.put("show", false);
                        ApiChannel.this.uiCallback.onProgressEvent(dataJO);
                    }
                } catch (Exception e) {
                    MLog.error("ApiChannel", e);
                }
            }
        });
        bridgeClient.registerHandler("setCommonStorageValueForKey", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                try {
                    JSONObject jsonObject = (JSONObject) data;
                    // getString throws when key is missing, so nothing is stored and no reply is
                    // sent. Non-string keys and values are converted to text, so a number 5 is
                    // stored as "5".
                    String key = jsonObject.getString("key");
                    // isNull is true for both a missing value and a JSON null, and either one is
                    // treated as a request to remove the key.
                    String value = jsonObject.isNull("value") ? null : jsonObject.getString("value");
                    if (value != null) {
                        commonStorage.put(key, value);
                        MLog.info("ApiChannel", "JS set common storage value for key " + key + ",value:" + value);
                    } else {
                        if (commonStorage.containsKey(key)) {
                            MLog.info("ApiChannel", "JS remove common storage value for key " + key);
                            commonStorage.remove(key);
                        }
                    }

                    if (callback != null) {
                        // The store and remove paths both acknowledge with a null result.
                        callback.onResult(null);
                    }
                } catch (Exception e) {
                    MLog.error("ApiChannel", e);
                }
            }
        });
        bridgeClient.registerHandler("getCommonStorageValueForKey", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                try {
                    if (data != null) {
                        // Here data is the key itself, not an object. A key that is not a String
                        // throws on the cast and gets no reply.
                        String key = (String) data;
                        JSONObject dataJO = new JSONObject();
                        MLog.info("ApiChannel", "JS get common storage value for key " + key + ",value:" + commonStorage.get(key));
                        // An unknown key gives null, which removes the entry, so the page receives
                        // an object without a value field.
                        dataJO.put("value", commonStorage.get(key));
                        dataJO.put("error", null);
                        if (callback != null) {
                            callback.onResult(dataJO);
                        }
                    } else {
                        JSONObject dataJO = new JSONObject();
                        dataJO.put("value", null);
                        dataJO.put("error", "Error: key不能为空且必须为string类型");
                        if (callback != null) {
                            callback.onResult(dataJO);
                        }
                    }
                } catch (Exception e) {
                    MLog.error("ApiChannel", e);
                }
            }
        });
        bridgeClient.registerHandler("postNotification", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                try {
                    // Only checks that notificationID is an int and userInfo an object. When both
                    // are present it replies result true; any failure falls into the catch and
                    // replies result false.
                    JSONObject jobj = (JSONObject) data;
                    // 校验必需字段，缺失时抛出异常并回调 false
                    jobj.getInt("notificationID");
                    jobj.getJSONObject("userInfo");

                    if (callback != null) {
                        JSONObject dataJO = new JSONObject();
                        dataJO.put("result", true);
                        callback.onResult(dataJO);
                    }
                } catch (Exception e) {
                    MLog.error("ApiChannel", e);

                    if (callback != null) {
                        try {
                            JSONObject dataJO = new JSONObject();
                            dataJO.put("result", false);
                            callback.onResult(dataJO);
                        } catch (Exception ee) {
                            MLog.error("ApiChannel", ee);
                        }
                    }
                }
            }
        });
        bridgeClient.registerHandler("deleteSharedCookie", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                try {
                    // The string from the page is passed straight to CookieManager as the URL
                    // whose cookies are read and written.
                    String domain = (String) data;

                    CookieSyncManager webCookSyncMr = CookieSyncManager
                            .createInstance(BasicConfig.getInstance().getAppContext());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);

                    String webRet = cookieManager.getCookie(domain);
                    if (webRet != null && webRet.length() > 0) {
                        // The cookie header "a=1; b=2" splits into "a=1" and " b=2", and each is
                        // rewritten with value 0 ("a=0;", "b=0;") rather than removed.
                        String[] cookies = webRet.split(";");
                        for (int i = 0; i < cookies.length; i++) {
                            String[] cookieNameValue = cookies[i].split("=");
                            String itemStr = cookieNameValue[0].trim() + "=0;";
                            cookieManager.setCookie(domain, itemStr);
                        }
                    }
                    // Read back only to log the cookies left after the rewrite.
                    String result = cookieManager.getCookie(domain);
                    MLog.info("ApiChannel", "web delete shared cookie, now is " + result);

                    // Pushes the rewritten cookies through the sync manager created above; the
                    // reply then reports a fixed count of 0.
                    webCookSyncMr.sync();

                    if (callback != null) {
                        JSONObject dataJO = new JSONObject();
                        dataJO.put("count", 0);
                        callback.onResult(dataJO);
                    }
                } catch (Exception e) {
                    MLog.error("ApiChannel", e);
                }
            }
        });
        bridgeClient.registerHandler("getAPILevel", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (callback != null) {
                    // When the bridge client also implements NavigationHost, this query shows its
                    // back button before replying with the fixed level 2.
                    if (bridgeClientRef != null && bridgeClientRef.get() instanceof NavigationHost) {
                        NavigationHost host = (NavigationHost) bridgeClientRef.get();
                        if (host != null) {
                            host.setBackButtonShown(true);
                        }
                    }
                    callback.onResult(2);
                }
            }
        });
        // These handlers only log the payload, only when verbose logging is on, and never answer
        // the callback.
        bridgeClient.registerHandler("setNavigationRightItems", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("ApiChannel", "jdoe, API_SET_NAV_RIGHT_ITEMS data = " + data);
                }
            }
        });
        bridgeClient.registerHandler("setNavigationTitle", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("ApiChannel", "jdoe, API_SET_NAV_TITLE data = " + data);
                }
            }
        });
        bridgeClient.registerHandler("share", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("ApiChannel", "jdoe, API_GIRLS_SHARE data = " + data);
                }
            }
        });
        bridgeClient.registerHandler("updateNavigationBarItemBadge", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("ApiChannel", "jdoe, API_UPDATE_MSG_STATUS data = " + data);
                }
            }
        });
        bridgeClient.registerHandler("fileSelector", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("ApiChannel", "jdoe, API_UPDATE_MSG_STATUS data = " + data);
                }
            }
        });
        bridgeClient.registerHandler("voteTicket", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                try {
                    JSONObject dataJO = (JSONObject) data;
                } catch (Exception e) {
                    MLog.error("ApiChannel", e);
                }
            }
        });
        bridgeClient.registerHandler("setNavigationLeftItems", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("ApiChannel", "jdoe, API_SET_NAV_LEFT_ITEMS data = " + data);
                }
            }
        });
        bridgeClient.registerHandler("reshowBackButton", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("ApiChannel", "jdoe, API_RESHOW_BACK_BUTTON data = " + data);
                }
            }
        });
    }

    @BusEvent(sync = true)
    public void onLoginEvent(LoginEvent event) {
        long uid = event.getUid();
        try {
            MLog.info("ApiChannel", "jdoe, client dispatch event onLoginSuccess");

            JSONObject dispatchJO = new JSONObject();//LoginEvent
            dispatchJO.put("type", "LoginEvent");
            dispatchJO.put("isSuccess", true);
            dispatchJO.put("uid", uid);
            dispatchBridgeEvent(dispatchJO);
        } catch (Exception e) {
            MLog.error("ApiChannel", e);
        }
    }

    @BusEvent(sync = true)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        try {
            MLog.info("ApiChannel", "jdoe, client dispatch event onLogout");

            JSONObject dispatchJO = new JSONObject();
            dispatchJO.put("type", "LogoutEvent");
            dispatchBridgeEvent(dispatchJO);
        } catch (Exception e) {
            MLog.error("ApiChannel", e);
        }
    }

    public void onPageFinished(String url) {
        try {
            // Loads of about:blank are skipped, so a blank placeholder page triggers no query to
            // the page.
            if ("about:blank".equals(url))
                return;

            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("ApiChannel", "jdoe, SHARP_GIRLS_REQ_ON_PAGE_FINISHED onPageFinished url = " + url);
            }

            BridgeClient bridgeClient = bridgeClientRef.get();
            if (bridgeClient != null) {

                // Asks the page's get1931NavigationBarInformation JavaScript handler for
                // navigation bar data. The reply is re-posted to the main thread through mHandler
                // before it is inspected.
                bridgeClient.callHandler("get1931NavigationBarInformation", null, new BridgeCallback() {

                    @Override
                    public void onResult(final Object data) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (!MLog.isLogLevelAboveVerbose()) {
                                    MLog.verbose("ApiChannel", "jdoe, SHARP_GIRLS_REQ_ON_PAGE_FINISHED data = " + data);
                                }

                                // A null reply or an empty JSON object is ignored.
                                if (data == null) return;
                                if (data instanceof JSONObject) {
                                    if (((JSONObject) data).length() == 0)
                                        return;
                                }

                                SharpGirlsInfo info = new SharpGirlsInfo();
                                info.type = SharpGirlsInfo.Type.NAV_TITLE_INFO;
                                info.data = data;
                            }
                        });
                    }

                    @Override
                    public void onJsHandlerNotFound(String callbackId, String handlerName) {

                    }
                });
            }
        } catch (Exception e) {
            MLog.error("ApiChannel", e);
        }
    }

    /**
     * Every event goes to the page through the one JavaScript handler name brdigeEventHandler, and
     * the type field tells events apart. If the client has been collected, the event is dropped
     * with an error log.
     */
    private void dispatchBridgeEvent(JSONObject data) {
        BridgeClient bridgeClient = bridgeClientRef.get();
        if (bridgeClient != null) {
            MLog.info("ApiChannel", "client dispatch event:" + data.toString());
            bridgeClient.sendEvent("brdigeEventHandler", data);
        } else {
            MLog.error("ApiChannel", "fail dispatch bridge event, client is null.");
        }
    }

    /**
     * Pairs with unregisterEvents, which release also calls, so the page receives subscribe and
     * bus events only while registered.
     */
    public void registerEvents() {
        ClientRegistry.register(subscribeListener);
        ServiceLocator.register(this);
    }

    public void unregisterEvents() {
        ServiceLocator.unregister(this);
        ClientRegistry.unregister(subscribeListener);
    }

    /**
     * Stops events first so later ones skip the client being torn down. Then it drops the UI
     * callback, destroys the client and clears the weak reference. After this, dispatchBridgeEvent
     * can no longer reach the page.
     */
    public void release() {
        try {
            unregisterEvents();

            uiCallback = null;

            if (bridgeClientRef != null) {
                BridgeClient bridgeClient = bridgeClientRef.get();
                if (bridgeClient != null) {
                    bridgeClient.destroy();
                }

                bridgeClientRef.clear();
                bridgeClientRef = null;
            }
        } catch (Exception e) {
            MLog.error("ApiChannel", e);
        }
    }

    @Override
    public void onEventBind() {
        // The binder is created once and reused, so repeated bind and unbind cycles share the same
        // instance.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Holder pairing a payload with its Type and an optional callback.
     */
    public static class SharpGirlsInfo {
        public Object data;
        public Type type;
        public BridgeCallback callback;

        public static enum Type {
            SET_RIGHT_BTN, SHARE, SET_TITLE, UPDATE_MSG_STATUS, NAV_TITLE_INFO, FILE_SELECTOR, SET_LEFT_BTN, RESHOW_BACK_BUTTON
        }

        @Override
        public String toString() {
            return "[ info = " + data + ", type = " + type.name() + ", callback = " + callback + "]";
        }
    }
}
