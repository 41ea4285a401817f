/*
 * Bridges JavaScript calls from a web page to native UI actions. invoke matches the method name
 * through a long if-else chain. It passes the JSON param, the JS callback and the current Activity
 * to one MethodHandler, which usually replies with a serialized ResultData both through the
 * callback and as its return value. Handlers reach the host through weak references to the
 * Activity, WebViewCallback and WebContainer, plus the WebUiCallback. Some handlers store state
 * that bus event methods use later: redirectUrl, callbacksByEvent, loginCallback and
 * loginListener. The constructor registers with ServiceLocator, and release() unregisters and
 * drops the references.
 */
package com.duowan.jswebview.web.js.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.service.navigation.INavigationService;
import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.event.ShareEvent;
import com.duowan.baseapi.service.share.wrapper.ShareContent;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.baseapi.user.UserEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.schemelaunch.NotifyLauncher;
import com.duowan.basesdk.schemelaunch.SchemeLauncherFactory;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.ActivityHelper;
import com.duowan.basesdk.util.TextHelper;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BusEventBinder;
import com.duowan.jswebview.bridge.core.NativeBridge;
import com.duowan.jswebview.business.event.BindPhoneResultEvent;
import com.duowan.jswebview.business.event.ShowNewLoginDialogEvent;
import com.duowan.jswebview.json.JsonUtil;
import com.duowan.jswebview.url.UrlUtil;
import com.duowan.jswebview.web.ClientDelegate;
import com.duowan.jswebview.web.UrlFilter;
import com.duowan.jswebview.web.WebContainer;
import com.duowan.jswebview.web.WebViewCallback;
import com.duowan.jswebview.web.model.DownloadInfo;
import com.duowan.jswebview.web.model.LoginResult;
import com.duowan.jswebview.web.model.ResultData;
import com.duowan.jswebview.web.ui.WebUiCallback;
import com.google.gson.Gson;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yymobile.core.ent.event.GetBackPasswordEvent;
import com.yymobile.core.ent.event.LoginFailedEvent;
import com.yymobile.core.ent.event.LoginSuccessEvent;
import com.yymobile.core.ent.event.LogoutEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiModule implements JsModule, EventCompat {

    /**
     * Target type for Gson in zmCerticateHandler. The certifyUrl string from the page is itself
     * JSON and is mapped onto these fields by name, so each field name has to equal the JSON key
     * it receives.
     */
    @DontProguardClass
    private class CreditUserInfo {
        public String zmxyAppId = "";
        /**
         * This field and the next are the ones zmCerticateHandler checks after parsing: if either
         * is null or empty, finishAct becomes true and the activity may be closed.
         */
        public String zmxyBizSuccessUrl;
        public String zmxyBizFailUrl;
        public String zmxyBizNo = "";
        public String zmxyMerchantNo = "";
        /**
         * Not taken from certifyUrl. zmCerticateHandler overwrites it after Gson parsing with the
         * separate appOrderId key of the outer param.
         */
        public String appOrderId;
    }

    /**
     * Listener created by showLoginPageHandler for one JS callback. It turns login outcomes into a
     * LoginResult whose result is 1 for success, 2 for logout and 3 for failure. That result is
     * serialized and passed to the callback wrapped in single quotes. The outer module owns its
     * registration through ServiceLocator and swaps in a new instance on each showLoginPage call.
     */
    static class LoginEventListener implements EventCompat {
        /**
         * May be null. Every reply path checks it, so a listener without a callback still
         * unregisters on success or failure but reports nothing.
         */
        private final JsModule.JsCallback callback;
        private EventBinder eventBinder;

        LoginEventListener(JsModule.JsCallback callback) {
            this.callback = callback;
        }

        /**
         * Unregisters before replying, so this listener does not answer the same callback again if
         * another success event arrives. The page receives a LoginResult with result 1.
         */
        @BusEvent(sync = true)
        public void onLoginSuccess(LoginSuccessEvent event) {
            long uid = event.getUid();
            ServiceLocator.unregister(this);
            LoginResult result = new LoginResult();
            result.result = 1;
            if (this.callback != null) {
                this.callback.invokeCallback("'" + JsonUtil.toJson(result) + "'");
            }
        }

        /**
         * Clears the account and session carried by the event and reports result 2. Unlike the
         * success and failure paths, it leaves the listener registered, so a later login outcome
         * still reaches the same callback.
         */
        @BusEvent(sync = true)
        public void onLogoutEvent(LogoutEvent event) {
            ((LogoutEvent) event).clearAccount();
            ((LogoutEvent) event).clearSession();
            LoginResult result = new LoginResult();
            result.result = 2;
            if (this.callback != null) {
                this.callback.invokeCallback("'" + JsonUtil.toJson(result) + "'");
            }
        }

        /**
         * Same order as the success path: unregister first, then report result 3.
         */
        @BusEvent(sync = true)
        public void onLoginFailed(LoginFailedEvent event) {
            ServiceLocator.unregister(this);
            LoginResult result = new LoginResult();
            result.result = 3;
            if (this.callback != null) {
                this.callback.invokeCallback("'" + JsonUtil.toJson(result) + "'");
            }
        }

        /**
         * Creates the BusEventBinder lazily and reuses it, so repeated bind calls bind this object
         * again without allocating another binder.
         */
        @Override
        public void onEventBind() {
            if (this.eventBinder == null) {
                this.eventBinder = new BusEventBinder<>();
            }
            this.eventBinder.bindEvent(this);
        }

        /**
         * Does nothing if onEventBind was never called, because the binder only exists after the
         * first bind.
         */
        @Override
        public void onEventUnBind() {
            if (this.eventBinder != null) {
                this.eventBinder.unBindEvent();
            }
        }
    }

    /**
     * Stores the JS callback under the param's event name for later bus events. onShareEvent looks
     * up "onPublishReviewCompletion" and onLoginEvent looks up "onLogin". A second registration
     * for the same name replaces the first, and a missing event key stores the callback under the
     * empty string. Malformed JSON is printed and ignored. The callback is not invoked here, and
     * the return value is always the empty string.
     */
    private JsModule.MethodHandler addEventCallbackHandler = new JsModule.MethodHandler() {
        public String invoke(String event, JsCallback callback, Context context) {
            try {
                UiModule.this.callbacksByEvent.put(new JSONObject(event).optString("event"), callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String methodName() {
            return "addEventCallback";
        }
    };

    /**
     * Registers URL filters on the WebContainer. Code 0 means the container is gone or JsonUtil
     * returned null for the param, and code 1 means at least one filter was added. A missing or
     * empty filters array keeps ResultData's default code. For example {"filters":[f1,f2]} passes
     * both filters to the container and replies code 1.
     */
    private JsModule.MethodHandler addClientFilterHandler = new JsModule.MethodHandler() {
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            WebContainer webContainer = (WebContainer) UiModule.this.webContainerRef.get();
            if (webContainer != null) {
                ClientDelegate clientDelegate = (ClientDelegate) JsonUtil.parseJsonObject(param, ClientDelegate.class);
                if (clientDelegate == null) {
                    resultData.code = 0;
                } else if (clientDelegate.filters != null && clientDelegate.filters.length > 0) {
                    resultData.code = 1;
                    // Filters are handed to the container one at a time, in array order.
                    for (UrlFilter filter : clientDelegate.filters) {
                        webContainer.addUrlFilter(filter);
                    }
                }
            } else {
                resultData.code = 0;
            }
            // As in most handlers, the same JSON goes to the callback wrapped in single quotes and
            // is returned unwrapped, so the asynchronous and the synchronous caller see one
            // result.
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        public String methodName() {
            return "addClientFilter";
        }
    };
    String defaultCode = "00";
    /**
     * Lazy pattern that matches the shortest run of at least one character ending in a comma.
     * showShareDialogHandler uses it to drop any header before the first comma of the image
     * string. For "abc,XYZ" the match is "abc," (end 4), leaving "XYZ". A string that starts with
     * a comma and has no later one, such as ",XYZ", has no match and is kept whole.
     */
    private Pattern pattern = Pattern.compile(".+?,");
    /**
     * Return URL recorded by openBindPhoneHandler, possibly the empty string.
     * onBindPhoneStateEvent appends "1" or "0" to it, opens it and resets it to null. While it is
     * non-empty, bindPhoneResultHandler does not schedule its own delayed close.
     */
    private String redirectUrl = null;
    /**
     * Current LoginEventListener from showLoginPageHandler. Each call unregisters the previous one
     * before registering its replacement, and release() unregisters whichever is current.
     */
    private EventCompat loginListener;
    /**
     * Callback from the latest showSMSLoginView or showLoginView call. onLoginEvent invokes it on
     * every UserEvent, and a later call of either handler replaces it.
     */
    private JsCallback loginCallback;
    private NativeBridge nativeBridge;
    /**
     * JS callbacks keyed by event name, filled by addEventCallback. As a HashMap it holds at most
     * one callback per name.
     */
    private Map<String, JsCallback> callbacksByEvent = new HashMap<>();
    /**
     * Stays null when the constructor gets neither a WebViewCallback nor an Activity implementing
     * one. hasWebView covers both that case and a collected referent.
     */
    private WeakReference<WebViewCallback> webViewRef = null;
    /**
     * Set only when a container is passed to the constructor. Handlers that use it read the
     * container through get() on each call.
     */
    private WeakReference<WebContainer> webContainerRef;

    /**
     * Handles the page's bind-phone result. Both code and uid are required: getString throws
     * otherwise, which gives code -1. isJumpSuccessed defaults to false. A BindPhoneResultEvent is
     * posted for every parsed result. Only when code is "0", isJumpSuccessed is false and
     * redirectUrl is empty is the activity finished, two seconds later on the main thread.
     */
    private MethodHandler bindPhoneResultHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback successCallback, Context context) {
            ResultData resultData = new ResultData();
            try {
                JSONObject pramObj = new JSONObject(param);
                String code = pramObj.getString("code");

                // has() guards the optional flag. A value that is present but not boolean makes
                // getBoolean throw and takes the error path before the event is posted.
                boolean isJumpSuccessed = ((pramObj.has("isJumpSuccessed")) ? pramObj.getBoolean("isJumpSuccessed") : false);

                // Posted before the close check, with the uid string from the param. Its type is
                // the one onBindPhoneStateEvent subscribes to.
                EventBus.getInstance().post(new BindPhoneResultEvent(code, pramObj.getString("uid")));
                MLog.info("UiModule", "[onBindPhoneResult] pramObj=" + pramObj);

                // Plain string comparison, so the code must be exactly "0"; for example "00" or "
                // 0" leave the page open. The redirectUrl test leaves closing to the redirect flow
                // when one is pending.
                if (code.equals("0") && !isJumpSuccessed && TextHelper.isEmpty(redirectUrl)) {
                    // Captured as final for the timer callback, which keeps the activity strongly
                    // reachable until the callback runs.
                    final Activity activity = activityRef.get();
                    if (activity != null) {
                        // Close the page two seconds later on the main thread.
                        io.reactivex.Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

                            // Runs on the Android main thread because of observeOn, two seconds
                            // after the result arrived.
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                                activity.finish();
                                MLog.info("UIModule", "onModifyPasswordResult success : Activity finished");
                            }
                        });
                    } else {
                        MLog.error("UIModule", "onModifyPasswordResult success : Activity is null");
                    }

                }
            } catch (JSONException e) {
                // Error path: sets code -1 with the parser message, then replies and returns at
                // once so the success reply below is not also sent.
                resultData.code = -1;
                resultData.msg = e.getMessage();
                MLog.error("UIModule", "onBindPhoneResult error=" + e);
                if (successCallback != null) {
                    successCallback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                }
                return JsonUtil.toJson(resultData);
            }

            if (successCallback != null) {
                successCallback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "onBindPhoneResult";
        }
    };

    /**
     * On code "0" finishes the activity at once, with no delay and no event; any other code only
     * replies. code is required, so a missing key is reported as -1 with the parser message.
     */
    private MethodHandler modifyPasswordResultHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback successCallback, Context context) {
            ResultData resultData = new ResultData();
            try {
                JSONObject pramObj = new JSONObject(param);
                String code = pramObj.getString("code");
                if (code.equals("0")) {
                    MLog.info("UIModule", "onModifyPasswordResult success!");
                    final Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                        MLog.info("UIModule", "onModifyPasswordResult success : Activity finished");
                    } else {
                        MLog.error("UIModule", "onModifyPasswordResult success : Activity is null");
                    }
                }
            } catch (JSONException e) {
                resultData.code = -1;
                resultData.msg = e.getMessage();
                MLog.error("UIModule", "onModifyPasswordResult error=" + e);
                if (successCallback != null) {
                    successCallback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                }
                return JsonUtil.toJson(resultData);
            }

            if (successCallback != null) {
                successCallback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "onModifyPasswordResult";
        }
    };

    /**
     * Like modifyPasswordResultHandler, but posts GetBackPasswordEvent before the activity check,
     * so the event goes out even when the activity has already been collected.
     */
    private MethodHandler getBackPasswordResultHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback successCallback, Context context) {
            ResultData resultData = new ResultData();
            try {
                JSONObject pramObj = new JSONObject(param);
                String code = pramObj.getString("code");
                if (code.equals("0")) {
                    MLog.info("UIModule", "onGetBackPasswordResult success!");
                    EventBus.getInstance().post(new GetBackPasswordEvent());
                    final Activity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                        MLog.info("UIModule", "onGetBackPasswordResult success : Activity finished");
                    } else {
                        MLog.error("UIModule", "onGetBackPasswordResult success : Activity is null");
                    }
                }
            } catch (JSONException e) {
                resultData.code = -1;
                resultData.msg = e.getMessage();
                MLog.error("UIModule", "onGetBackPasswordResult error=" + e);
                if (successCallback != null) {
                    successCallback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                }
                return JsonUtil.toJson(resultData);
            }

            if (successCallback != null) {
                successCallback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "onGetBackPasswordResult";
        }
    };

    /**
     * Only logs the fgtpwdAccount value. That key is required; without it the page gets code -1
     * and the parser message.
     */
    private MethodHandler outputPageLogHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback successCallback, Context context) {
            ResultData resultData = new ResultData();
            try {
                JSONObject PramObj = new JSONObject(param);
                String account = PramObj.getString("fgtpwdAccount");
                MLog.info("UIModule", "onOutputPageLog(): Modify or GetBack Password Called, User Account:" + account);
            } catch (JSONException e) {
                resultData.code = -1;
                resultData.msg = e.getMessage();
                MLog.error("UIModule", "onOutputPageLog error=" + e);
                if (successCallback != null) {
                    successCallback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                }
                return JsonUtil.toJson(resultData);
            }
            if (successCallback != null) {
                successCallback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "onOutputPageLog";
        }
    };

    /**
     * Logs the raw param at info level and replies with a default ResultData. The param is not
     * parsed.
     */
    private MethodHandler startMonitorHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            MLog.info("UiModule", param);
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "startMonitor";
        }
    };

    /**
     * Acknowledges the call without touching the activity: logs at verbose level, then replies
     * with a default ResultData.
     */
    private MethodHandler closeWebPageHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            // The level check skips building the log message when verbose logging is off.
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("dorian", "invoke closeWebPage");
            }
            ResultData resultData = new ResultData();
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "closeWebPage";
        }
    };

    /**
     * Same acknowledgement pattern as closeWebPageHandler: a verbose log, then a default
     * ResultData to the callback and as the return value.
     */
    private MethodHandler hideWebPageHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("dorian", "invoke hideWebPage");
            }
            ResultData resultData = new ResultData();
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "hideWebPage";
        }
    };

    /**
     * Same acknowledgement pattern: a verbose log and a default ResultData, with the param
     * ignored.
     */
    private MethodHandler showExchangeRedDiamondPageHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("dorian", "invoke showExchangeRedDiamondPage");
            }
            ResultData resultData = new ResultData();
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "showExchangeRedDiamondPage";
        }
    };

    /**
     * Host UI callback used by the reload, back, loading, progress, download, animation and login
     * handlers. release() sets it to null.
     */
    private WebUiCallback webUi = null;
    /**
     * Null when the constructor received no Activity. release() clears the referent but keeps the
     * reference object.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Forwards the appearance param and the JS callback to the WebViewCallback on the UI thread.
     * The reply below is sent as soon as the Runnable is handed over, so code 0 only means an
     * activity was there to run it. The web view callback also receives the JS callback.
     */
    private MethodHandler setNavigationBarAppearanceHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            MLog.info("UiModule", "setNavigationBarAppearance");
            final ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                // runOnUiThread runs the Runnable at once when already on the UI thread and posts
                // it otherwise, so the web view is only touched from the UI thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Catches Throwable so an error in the web view's handling is logged
                        // instead of escaping the Runnable on the UI thread.
                        try {
                            if (hasWebView()) {
                                getWebView().setNavigationBarAppearance(param, callback);
                            }
                        } catch (Throwable e) {
                            MLog.error("UiModule", e);
                        }
                    }
                });
            } else {
                MLog.error("UiModule", "invalid context.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "setNavigationBarAppearance";
        }
    };

    /**
     * Replies with the bare string "0", neither a ResultData nor quoted, both to the callback and
     * as the return value.
     */
    private MethodHandler isUsingAsynWebViewHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            MLog.info("uimodule", "isUsingAsynWebView");
            if (callback != null) {
                callback.invokeCallback("0");
            }
            return "0";
        }

        @Override
        public String methodName() {
            return "isUsingAsynWebView";
        }

    };

    /**
     * Replies with JsonUtil's JSON for the integer 1, unquoted, to the callback and as the return
     * value.
     */
    private MethodHandler isClientSupportAsynWebViewHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            MLog.info("uimodule", "isClientSupportAsynWebView");
            if (callback != null) {
                callback.invokeCallback(JsonUtil.toJson(1));
            }
            return JsonUtil.toJson(1);
        }

        @Override
        public String methodName() {
            return "isClientSupportAsynWebView";
        }

    };

    /**
     * Asks the host UI to reload rather than closing anything, then replies with a default
     * ResultData. webUi must still be set, so this must not run after release().
     */
    private MethodHandler closeWebDialogHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            MLog.info("uimodule", "closeWebDialog");
            webUi.onReloadRequested();
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "closeWebDialog";
        }
    };

    /**
     * True only while webViewRef exists and its referent has not been collected. The instanceof
     * test also rejects a null referent.
     */
    private boolean hasWebView() {
        return (this.webViewRef != null && this.webViewRef.get() != null && (this.webViewRef
                .get() instanceof WebViewCallback));
    }

    /**
     * Returns the live WebViewCallback. When there is none, it returns an object whose methods all
     * do nothing, so callers can issue UI calls without a null check of their own.
     */
    private WebViewCallback getWebView() {
        if (hasWebView()) {
            return this.webViewRef.get();
        } else {
            return new WebViewCallback() {

                @Override
                public void updateNavigationBar(String param, JsCallback callback) {
                }

                @Override
                public void updateTitleBar(String param, JsCallback jsC) {
                }

                @Override
                public void setTitle(String title) {
                }

                @Override
                public void setNavigationBarAppearance(String param,
                                                       JsCallback callback) {
                }

                @Override
                public void hideTitleBar() {
                }

                @Override
                public void showTitleBar() {
                }


                @Override
                public void showNobleRightButton() {

                }

                @Override
                public void hideNobleRightButton() {

                }

                @Override
                public void onPageReset() {
                }

                @Override
                public void onPageClosed() {
                }

            };
        }
    }

    /**
     * Activity c may be null, which leaves activityRef and nativeBridge null. An explicit
     * WebViewCallback call takes precedence. Without one, c is used only if it implements
     * WebViewCallback itself. Registration with ServiceLocator comes last, after the references
     * are set, and must be balanced by release().
     */
    public UiModule(Activity c, WebViewCallback call, WebUiCallback owb,
                    WebContainer container) {
        if (c != null) {
            this.activityRef = new WeakReference<Activity>(c);
            nativeBridge = new NativeBridge(c);
        }
        if (container != null) {
            this.webContainerRef = new WeakReference<>(container);
        }
        this.webUi = owb;
        if (call != null) {
            this.webViewRef = new WeakReference<WebViewCallback>(call);
        } else {
            if (c instanceof WebViewCallback) {
                this.webViewRef = new WeakReference<WebViewCallback>(
                        (WebViewCallback) c);
            }
        }

        ServiceLocator.register(this);
    }

    /**
     * Clears the referents of activityRef and webContainerRef and drops webUi. The reference
     * objects stay, so later get() calls return null. It then unregisters both the current login
     * listener and this module. webViewRef is left as it is.
     */
    @Override
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
        }
        if (webContainerRef != null) {
            webContainerRef.clear();
        }
        webUi = null;
        if (loginListener != null) {
            ServiceLocator.unregister(loginListener);
        }
        ServiceLocator.unregister(this);
    }

    /**
     * Returns the live Activity or null. invoke passes this to every handler. Handlers that cast
     * it to FragmentActivity, BaseActivity or Activity need the host to be of that type.
     */
    private Context getContext() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }

    /**
     * Dispatches by exact, case-sensitive method name, and the first matching branch wins. Names
     * that hit an empty branch and names that match nothing both return "" without touching the
     * callback. A few branches return directly instead of assigning r, with the same effect. The
     * Activity is looked up once here and shared with the chosen handler.
     */
    @Override
    public String invoke(String method, String param, final JsCallback callback) {
        String r = "";
        Context context = getContext();
        MLog.info("UiModule", "invoke() called : method=" + method + " , param=" + param);
        if ("closeWebPage".equals(method)) {
            r = closeWebPageHandler.invoke(param, callback, context);
        } else if ("hideWebPage".equals(method)) {
            r = hideWebPageHandler.invoke(param, callback, context);
        } else if ("showExchangeRedDiamondPage".equals(method)) {
            r = showExchangeRedDiamondPageHandler.invoke(param, callback, context);
        } else if ("ys_channelChange".equals(method)) {
        } else if ("ys_closeTopWebView".equals(method)) {
        } else if ("ys_showTopWebView".equals(method)) {
        } else if ("setNavigationBarTitle".equals(method)) {
            // The three names just above are accepted but do nothing: they fall through to return
            // "" and never invoke the callback.
            r = setNavigationBarTitleHandler.invoke(param, callback, context);
        } else if ("showNobleRightButton".equals(method)) {
            r = showNobleRightButtonHandler.invoke(param, callback, context);
        } else if ("hideNobleRightButton".equals(method)) {
            r = hideNobleRightButtonHandler.invoke(param, callback, context);
        } else if ("moveStart".equals(method)) {
        } else if ("toast".equals(method)) {
            r = toastHandler.invoke(param, callback, context);
        } else if ("showAlertDialog".equals(method)) {
            r = showAlertDialogHandler.invoke(param, callback, context);
        } else if ("showThreeButtonDialog".equals(method)) {
        } else if ("showLoginDialog".equals(method)) {
            r = showLoginDialogHandler.invoke(param, callback, context);
        } else if ("showNewLoginDialog".equals(method)) {
            r = showNewLoginDialogHandler.invoke(param, callback, context);
        } else if ("showLoginDialogWithText".equals(method)) {
        } else if ("showLoginPage".equals(method)) {
            r = showLoginPageHandler.invoke(param, callback, context);
        } else if ("showLoginView".equals(method)) {
            r = showLoginViewHandler.invoke(param, callback, context);
        } else if ("goto".equals(method)) {
            r = gotoHandler.invoke(param, callback, context);
        } else if ("popViewController".equals(method)) {
            r = popViewControllerHandler.invoke(param, callback, context);
        } else if ("closeAllWindow".equals(method)) {
        } else if ("gotoBrowser".equals(method)) {
            r = gotoBrowserHandler.invoke(param, callback, context);
        } else if ("showBackBtn".equals(method)) {
            r = showBackBtnHandler.invoke(param, callback, context);
        } else if ("hideBackBtn".equals(method)) {
            r = hideBackBtnHandler.invoke(param, callback, context);
        }else if ("webHeightPx".equals(method)) {
            r = webHeightHandler.invoke(param, callback, context);
        } else if ("startDisplay".equals(method) || "share".equals(method)) {
        } else if ("playAnimation".equals(method)) {
            r = playAnimationHandler.invoke(param, callback, context);
        }else if ("downLoadAndOpen".equals(method)) {
            r = downLoadAndOpenHandler.invoke(param, callback, context);
        }else if ("checkIsInstall".equals(method)) {
            r = checkIsInstallHandler.invoke(param, callback, context);
        }else if ("openCameraOrAlbum".equals(method)) {
            r = openCameraOrAlbumHandler.invoke(param, callback, context);
        }else if ("openCameraOrAlbumCommon".equals(method)) {
            r = openCameraOrAlbumCommonHandler.invoke(param, callback, context);
        } else if ("previewPhoto".equals(method)) {
        } else if ("setNavigationBar".equals(method)) {
            r = setNavigationBarHandler.invoke(param, callback, context);
        } else if ("setNavigationRightButton".equals(method)) {
        } else if ("setPullRefreshEnable".equals(method)) {
            r = setPullRefreshEnableHandler.invoke(param, callback, context);

        } else if ("checkOpenLive".equals(method)) {
        } else if ("showReportView".equals(method)) {
            r = showReportViewHandler.invoke(param, callback, context);
        } else if ("setPageBackMode".equals(method)) {
            r = setPageBackModeHandler.invoke(param, callback, context);
        } else if ("setLayout".equals(method)) {
            r = setLayoutHandler.invoke(param, callback, context);
        } else if ("showAct".equals(method)) {
            r = showActHandler.invoke(param, callback, context);
        } else if ("openActWindow".equals(method)) {
            r = openActWindowHandler.invoke(param, callback, context);
        } else if ("closeActWindow".equals(method)) {
            r = closeActWindowHandler.invoke(param, callback, context);
        } else if ("getOrientation".equals(method)) {
            // Returns the handler's string directly; this and the later direct returns behave the
            // same as assigning r.
            return getOrientationHandler.invoke(param, callback, context);
        } else if ("getScreenSize".equals(method)) {
        } else if ("buyAtmosphereLampSuccess".equals(method) || "startMonitor".equals(method)) {
        } else if ("setTitleWithBackground".equals(method)) {
            return setTitleWithBackgroundHandler.invoke(param, callback, context);
        } else if ("hjbCallSuccess".equals(method)|| "showTrueLoveAlertDialog".equals(method)) {
        } else if ("toJSSupportedWebView".equals(method)) {
            return toJSSupportedWebViewHandler.invoke(param, callback, context);
        } else if ("getAuxiliaryVideoViewFrame".equals(method) || "getScreenSizePX".equals(method) || "onShortCutPayDialog".equals(method)) {
        } else if ("onExchangeSuccessToast".equals(method)) {
            return onExchangeSuccessToastHandler.invoke(param, callback, context);
        } else if ("onCloseTaskWebDialog".equals(method)) {
            return onCloseTaskWebDialogHandler.invoke(param, callback, context);
        } else if ("onRefreshTaskSystem".equals(method)) {
            r = onRefreshTaskSystemHandler.invoke(param, callback, context);
        } else if ("setLayoutPX".equals(method)) {
        } else if ("getCurrentVideoMode".equals(method)) {
        } else if ("queryDailyCommission".equals(method) || "commitDailyCommission".equals(method)) {
        } else if ("commitCommissionRecording".equals(method)) {
        } else if ("openLampLikeEdit".equals(method)) {
        } else if ("zmCerticate".equals(method)) {
            r = zmCerticateHandler.invoke(param, callback, context);
        } else if ("zhimacredit".equals(method)) {
            r = zhimacreditHandler.invoke(param, callback, context);
        } else if ("setWebViewHeight".equals(method)) {
            r = setWebViewHeightHandler.invoke(param, callback, context);
        } else if ("setWebViewWidth".equals(method)) {
            r = setWebViewWidthHandler.invoke(param, callback, context);
        } else if ("queryYbHistory".equals(method)) {
        } else if ("webViewLog".equals(method)) {
            r = webViewLogHandler.invoke(param, callback, context);
        } else if ("setWebviewUA".equals(method)) {
            r = setWebviewUAHandler.invoke(param, callback, context);
        } else if ("addClientFilter".equals(method)) {
            r = addClientFilterHandler.invoke(param, callback, context);
        } else if ("isMinLive".equals(method)) {
        } else if ("copyText".equals(method)) {
            r = copyTextHandler.invoke(param, callback, context);
        } else if ("onBindPhoneResult".equals(method)) {
            r = bindPhoneResultHandler.invoke(param, callback, context);
        } else if ("onModifyPasswordResult".equals(method)) {
            r = modifyPasswordResultHandler.invoke(param, callback, context);
        } else if ("onGetBackPasswordResult".equals(method)) {
            r = getBackPasswordResultHandler.invoke(param, callback, context);
        } else if ("onOutputPageLog".equals(method)) {
            r = outputPageLogHandler.invoke(param, callback, context);
        } else if ("closeWebDialog".equals(method)) {
            r = closeWebDialogHandler.invoke(param, callback, context);
        } else if ("isClientSupportAsynWebView".equals(method)) {
            r = isClientSupportAsynWebViewHandler.invoke(param, callback, context);
        } else if ("closeGiftPk".equals(method)|| "launchLivePlugin".equals(method)
                || "pkCloseRight".equals(method)) {
        } else if ("closeWeekStarWeb".equals(method)) {
            r = closeWeekStarWebHandler.invoke(param, callback, context);
        } else if ("hdid".equals(method) || "onStartUpYearPk".equals(method)|| "getSugToken".equals(method)) {
        } else if ("openSettings".equals(method)) {
        } else if ("guessWordShare".equals(method)) {
        } else if ("payByAli".equals(method)|| "payByWX".equals(method)) {
        } else if ("isSupportAliPay".equals(method)) {
            r = isSupportAliPayHandler.invoke(param, callback, context);
        } else if ("isSupportWXPay".equals(method)) {
            r = isSupportWXPayHandler.invoke(param, callback, context);
        } else if ("onOrderStatusChange".equals(method) ) {
        } else if ("screenWidthHeight".equals(method)) {
        } else if ("closeOnePieceWindow".equals(method)) {
        }else if("openOnePieceWindow".equals(method)){
        } else if ("showProgressWindow".equals(method)) {
            r = showProgressWindowHandler.invoke(param, callback, context);
        } else if ("showApplyTreasureDialog".equals(method)) {
        } else if ("showChuanYunJianBroadcast".equals(method)) {
        } else if("openBindPhone".equals(method)){
            r = openBindPhoneHandler.invoke(param, callback, context);
        } else if ("enableShakeService".equals(method) ) {
        } else if ("showOnePieceHud".equals(method)) {
        } else if ("hideOnePieceHud".equals(method)) {
        } else if ("openCameraOrAlbumForUrl".equals(method)) {
        } else if ("isUsingAsynWebView".equals(method)) {
            r = isUsingAsynWebViewHandler.invoke(param, callback, context);
        } else if ("onePieceSelectPhoto".equals(method)) {
        }else if ("onePieceUploadImages".equals(method)) {
        } else if ("gotoPayOneOrder".equals(method)) {
        } else if ("basketballGameShare".equals(method)) {
        } else if ("setNavigationBarAppearance".equals(method)) {
            r = setNavigationBarAppearanceHandler.invoke(param, callback, context);
        } else if ("submitFeedBack".equals(method)) {
        } else if ("showActionSheet".equals(method)) {
        } else if ("showTreasureBoxRedPoint".equals(method)) {
        } else if (TextUtils.equals("jumpPlayList", method)) {
            r = jumpPlayListHandler.invoke(param, callback, context);
        } else if (TextUtils.equals("jumpWebView", method)) {
            r = jumpWebViewHandler.invoke(param, callback, context);
        } else if (TextUtils.equals("pushBindPhoneView", method)) {
            r = pushBindPhoneViewHandler.invoke(param, callback, context);
        } else if (TextUtils.equals("setContextAppearRefresh", method)) {
            r = setContextAppearRefreshHandler.invoke(param, callback, context);
        } else if (TextUtils.equals("showShareDialog", method)) {
            r = showShareDialogHandler.invoke(param, callback, context);
        } else if (TextUtils.equals("showSMSLoginView", method)) {
            r = showSMSLoginViewHandler.invoke(param, callback, context);
        } else if (TextUtils.equals("navigationBack", method)) {
            r = navigationBackHandler.invoke(param, callback, context);
        } else if (TextUtils.equals(refreshForceHandler.methodName(), method)) {
            r = refreshForceHandler.invoke(param, callback, context);
        } else if (TextUtils.equals(hideLoadingHandler.methodName(), method)) {
            r = hideLoadingHandler.invoke(param, callback, context);
        } else if (TextUtils.equals(addEventCallbackHandler.methodName(), method)) {
            r = addEventCallbackHandler.invoke(param, callback, context);
        }
        return r;
    }

    /**
     * Requests a page reload through webUi and replies with a default ResultData. webUi must be
     * set.
     */
    private MethodHandler refreshForceHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            webUi.onReloadRequested();
            String json = JsonUtil.toJson(new ResultData());
            if (callback != null) {
                callback.invokeCallback("'" + json + "'");
            }
            return json;
        }

        @Override
        public String methodName() {
            return "refreshForce";
        }
    };

    /**
     * Reads "refresh" as a string and passes Boolean.valueOf of it to webUi. Only "true", in any
     * letter case, gives true: {"refresh":true} and {"refresh":"TRUE"} enable it, while "1" or a
     * missing key give false. Malformed JSON is printed and the reply is still the default
     * ResultData.
     */
    private MethodHandler setContextAppearRefreshHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            try {
                JSONObject jObject = new JSONObject(param);
                String flag = jObject.optString("refresh");
                boolean refresh = Boolean.valueOf(flag);
                webUi.onReloadChanged(refresh);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = JsonUtil.toJson(new ResultData());
            if (callback != null) {
                callback.invokeCallback("'" + json + "'");
            }
            return json;
        }

        @Override
        public String methodName() {
            return "setContextAppearRefresh";
        }
    };

    private MethodHandler hideLoadingHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (webUi != null) {
                webUi.hideLoading();
            }
            return "";
        }

        @Override
        public String methodName() {
            return "hideLoading";
        }
    };

    /**
     * Builds a ShareContent from the param and opens the share service with it. url, text, title,
     * titleUrl and imageUrl are copied as strings, empty when absent. image is Base64-decoded
     * after any header through the first comma is stripped. context must be a FragmentActivity.
     */
    private MethodHandler showShareDialogHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            try {
                ShareContent shareContent = new ShareContent();
                JSONObject jObject = new JSONObject(param);
                shareContent.url = jObject.optString("url");
                shareContent.text = jObject.optString("text");
                shareContent.title = jObject.optString("title");
                shareContent.titleUrl = jObject.optString("titleUrl");
                shareContent.imageUrl = jObject.optString("imageUrl");
                String image = jObject.optString("image");
                // Keep only the part after the first comma.
                Matcher matcher = pattern.matcher(image);
                // find() locates the first comma-terminated prefix. The substring taken from
                // matcher.end() keeps everything after that comma.
                if (matcher.find()) {
                    matcher.start();
                    image = image.substring(matcher.end(), image.length());
                }
                byte[] imageBytes = android.util.Base64.decode(image, android.util.Base64.DEFAULT);
                // decodeByteArray returns null for bytes it cannot decode, including the empty
                // array a missing image produces, so imageData is null in that case.
                shareContent.imageData = android.graphics.BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                // shareType is overwritten only for a non-zero value, so a missing or zero
                // shareType keeps ShareContent's own default.
                if (jObject.optInt("shareType") != 0) {
                    shareContent.shareType = jObject.optInt("shareType");
                }
                ServiceManager.getInstance().getService(IShareService.class).shareContent((FragmentActivity) context, shareContent, 6);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = JsonUtil.toJson(new ResultData());
            if (callback != null) {
                callback.invokeCallback("'" + json + "'");
            }
            return json;
        }

        @Override
        public String methodName() {
            return "showShareDialog";
        }
    };

    /**
     * Opens the bind-phone screen through INavigationService and returns a default ResultData. The
     * JS callback is not invoked.
     */
    private MethodHandler pushBindPhoneViewHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            String json = JsonUtil.toJson(new ResultData());
            ServiceManager.getInstance().getService(INavigationService.class).toBindPhone(context);
            return json;
        }

        @Override
        public String methodName() {
            return "pushBindPhoneView";
        }
    };

    /**
     * Opens the param's uri through INavigationService, passing the empty string when the key is
     * missing. context must be an Activity. Malformed JSON is printed and the reply is still the
     * default ResultData.
     */
    private MethodHandler jumpWebViewHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            try {
                String uri = new JSONObject(param).optString("uri");
                ServiceManager.getInstance().getService(INavigationService.class).openUrl((Activity) context, uri);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = JsonUtil.toJson(resultData);
            if (callback != null) {
                callback.invokeCallback("'" + json + "'");
            }
            return json;
        }

        @Override
        public String methodName() {
            return "jumpWebView";
        }
    };

    /**
     * Converts each element of the list array with parseShenquDetail, then opens the detail screen
     * with that list plus index and size. index and size are read with optString and then parsed,
     * so {"index":"3"} and {"index":3} both give 3.
     */
    private MethodHandler jumpPlayListHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            try {
                JSONObject jObject = new JSONObject(param);
                JSONArray array = jObject.optJSONArray("list");
                List<ShenquDetailMarshall> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    list.add(parseShenquDetail(item));
                }
                int index = Integer.valueOf(jObject.optString("index"));
                int size = Integer.valueOf(jObject.optString("size"));
                ServiceManager.getInstance().getService(INavigationService.class).openShenquDetail(context, list, index, size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = JsonUtil.toJson(resultData);
            if (callback != null) {
                callback.invokeCallback("'" + json + "'");
            }
            return json;
        }

        @Override
        public String methodName() {
            return "jumpPlayList";
        }
    };

    /**
     * Replies to the callback stored under "onPublishReviewCompletion" for every ShareEvent,
     * whatever its content. Without such a callback the event is only logged.
     */
    @BusEvent
    public void onShareEvent(ShareEvent event) {
        MLog.info("UiModule", "ui module registerShareEvent" + event.toString());
        JsCallback callback = callbacksByEvent.get("onPublishReviewCompletion");
        if (callback != null) {
            String json = JsonUtil.toJson(new ResultData());
            callback.invokeCallback("'" + json + "'");
        }
    }

    /**
     * On each UserEvent, first replies to loginCallback, then to the callback stored under
     * "onLogin". Only when no "onLogin" callback exists does it ask webUi to reload, so a page
     * that registered onLogin is not reloaded.
     */
    @BusEvent
    public void onLoginEvent(UserEvent event) {
        MLog.info("UiModule", "loginSuc uid:" + AccountHelper.getUid());
        if (loginCallback != null) {
            String json = JsonUtil.toJson(new ResultData());
            if (loginCallback != null) {
                loginCallback.invokeCallback("'" + json + "'");
            }
        }

        JsCallback callback = callbacksByEvent.get("onLogin");
        if (callback != null) {
            String json = JsonUtil.toJson(new ResultData());
            if (callback != null) {
                callback.invokeCallback("'" + json + "'");
            }
        }else if (webUi!=null){
            webUi.onReloadRequested();
        }
    }

    /**
     * Finishes the bind-phone flow started by openBindPhoneHandler. isSuc is "1" only for code
     * "0", and "0" for anything else, including null or empty. With a non-empty redirectUrl, the
     * page at redirectUrl + isSuc is opened and the current activity finished; for example
     * redirectUrl "bind?ok=" with code "0" opens "bind?ok=1". Afterwards redirectUrl is reset to
     * null, so only the first result after each openBindPhone call redirects.
     */
    @BusEvent(sync = true)
    public void onBindPhoneStateEvent(BindPhoneResultEvent event) {
        String code=event.getCode();
        MLog.info("UiModule", "[onJsCallBackPhoneBindState openBindPhone] code=" + code + ", uid=" + event.getUid());

        String isSuc = "0";
        // TextHelper.isEmpty is checked first so a null code never reaches equals.
        if (!TextHelper.isEmpty(code) && code.equals("0")){
            isSuc = "1";
            String json = JsonUtil.toJson(new ResultData());
        }
        if (!TextHelper.isEmpty(redirectUrl)) {
            String url = redirectUrl + isSuc;
            try{
                // Checks both the reference and its referent. When the activity is gone nothing
                // opens, but redirectUrl is still cleared below.
                if (activityRef != null && activityRef.get() != null) {
                    ServiceManager.getInstance().getService(INavigationService.class).openWebPage(activityRef.get(), url, 0);
                    activityRef.get().finish();
                }else{
                    MLog.info("UiModule", "[openBindPhone] contextHolder reference activity is invalid!");
                }
            }catch (Throwable t){
                // Throwable is caught so a navigation failure is logged without skipping the reset
                // of redirectUrl.
                MLog.error("UiModule","[onJsCallBackPhoneBindState] throwable="+t);
            }
            // Reset after the attempt, whether navigation succeeded, was skipped or threw.
            redirectUrl=null;
        }
    }

    /**
     * Maps one list item onto a ShenquDetailMarshall. resId and uid are read as strings and parsed
     * with Long.valueOf, so both must be present and numeric. A missing key yields "", and
     * Long.valueOf then throws NumberFormatException. resId is wrapped as Int64 and uid as Uint32.
     */
    private ShenquDetailMarshall parseShenquDetail(JSONObject jObject) {
        ShenquDetailMarshall marshall = new ShenquDetailMarshall();
        long resId = Long.valueOf(jObject.optString("resId"));
        String resUrl = jObject.optString("resUrl");
        String snapshotUrl = jObject.optString("snapshotUrl");
        long uid = Long.valueOf(jObject.optString("uid"));
        marshall.resId = new Int64(resId);
        marshall.resurl = resUrl;
        marshall.snapshoturl = snapshotUrl;
        marshall.ownerId = new Uint32(uid);
        return marshall;
    }

    /**
     * Opens the param's url as a web page on the UI thread. The reply is sent before the page
     * opens, so code 0 means only that an activity was there to run the request. A missing url is
     * passed on as the empty string. Malformed JSON or a collected activity gives code -1.
     */
    public MethodHandler toJSSupportedWebViewHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            final ResultData resultData = new ResultData();
            Activity activity = activityRef.get();

            try {
                JSONObject jSON = new JSONObject(param);
                String url = jSON.optString("url");
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ServiceManager.getInstance().getService(INavigationService.class).openWebPage(activity, url, 0);
                        }
                    });
                } else {
                    MLog.error("UiModule", "invalid context.");
                    resultData.code = -1;
                }
            } catch (JSONException e) {
                MLog.error("UiModule", "get url error:" + e.getMessage());
                resultData.code = -1;
                JsonUtil.toJson(resultData);
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "toJSSupportedWebView";
        }
    };

    /**
     * Acknowledges with a default ResultData; the param is ignored.
     */
    private MethodHandler onCloseTaskWebDialogHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "onCloseTaskWebDialog";
        }
    };

    /**
     * Replies with a default ResultData in every case. The catch covers any Exception, so a parse
     * failure is only logged.
     */
    private MethodHandler onRefreshTaskSystemHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            int t = -1;
            try {
                JSONObject param1 = new JSONObject(param);
                t = param1.optInt("type");


            } catch (Exception e) {
                MLog.error("UiModule", e);
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "onRefreshTaskSystem";
        }
    };

    /**
     * Acknowledges with a default ResultData; the param is ignored.
     */
    private MethodHandler onExchangeSuccessToastHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "onExchangeSuccessToast";
        }
    };


    /**
     * Parses certifyUrl, a JSON string inside the param, into CreditUserInfo and attaches
     * appOrderId. The activity is finished only when two things hold: zhimaRedirectUrl is empty,
     * and at least one of the two biz URLs is empty. The callback always receives the empty
     * string. The returned JSON has code -1 only when the activity is gone, since parse errors are
     * just logged.
     */
    private MethodHandler zmCerticateHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            MLog.info("UiModule", "[zmCerticate] param=" + param + " ,zhimaCreditRedirectUrl=" + zhimaRedirectUrl);
            final ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject jSON = new JSONObject(param);
                    String certifyUrl = jSON.getString("certifyUrl");
                    String appOrderId = jSON.getString("appOrderId");
                    // If certifyUrl is the JSON literal null, Gson returns null and the next line
                    // throws. The catch below logs that like any other parse failure.
                    CreditUserInfo userInfo = new Gson().fromJson(certifyUrl, CreditUserInfo.class);
                    userInfo.appOrderId = appOrderId;
                    // Example: zmxyBizSuccessUrl set but zmxyBizFailUrl missing gives finishAct
                    // true. With zhimaRedirectUrl still null, the activity then finishes.
                    boolean finishAct = TextHelper.isEmpty(userInfo.zmxyBizSuccessUrl) || TextHelper.isEmpty(userInfo.zmxyBizFailUrl);
                    if (TextHelper.isEmpty(zhimaRedirectUrl) && finishAct) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    MLog.error("UiModule", "zmCerticate error:" + e.getMessage());
                }
            } else {
                MLog.error("UiModule", "stop invoke zmCerticate,invalid context.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "zmCerticate";
        }
    };

    /**
     * Set by zhimacreditHandler and read by zmCerticateHandler. Calling zhimacredit first with a
     * non-empty redirectUrl keeps zmCerticate from finishing the activity. It is never reset in
     * this class.
     */
    private String zhimaRedirectUrl = null;

    /**
     * Stores the param's redirectUrl for zmCerticateHandler and finishes the activity at once when
     * that value is empty. redirectUrl is required: a missing key throws inside the try and is
     * reported as code -1 with msg "invalid param". The callback gets the ResultData JSON without
     * surrounding quotes.
     */
    private MethodHandler zhimacreditHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            MLog.info("UiModule", "[zhimacredit] param=" + param);
            final ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject jSON = new JSONObject(param);
                    // Assigned before the emptiness check, so an empty value also replaces any URL
                    // stored by an earlier call.
                    zhimaRedirectUrl = jSON.getString("redirectUrl");
                    if (TextHelper.isEmpty(zhimaRedirectUrl)) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    MLog.error("UiModule", "[zhimacredit] parse param error: " + e.getMessage());
                    resultData.code = -1;
                    resultData.msg = "invalid param";
                }
            } else {
                MLog.error("UiModule", "[zhimacredit] invalid context");
                resultData.code = -1;
                resultData.msg = "invalid context";
            }

            if (callback != null) {
                callback.invokeCallback(JsonUtil.toJson(resultData));
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "zhimacredit";
        }
    };

    /**
     * Returns a default ResultData without reading the param or invoking the callback.
     */
    public MethodHandler setWebViewHeightHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            return JsonUtil.toJson(new ResultData());
        }

        @Override
        public String methodName() {
            return "setWebViewHeight";
        }
    };

    /**
     * Same as setWebViewHeightHandler: a default ResultData and no callback.
     */
    public MethodHandler setWebViewWidthHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            return JsonUtil.toJson(new ResultData());
        }

        @Override
        public String methodName() {
            return "setWebViewWidth";
        }
    };

    /**
     * Logs a fresh ResultData at error level and replies with it; the param is not read.
     */
    private MethodHandler webViewLogHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            MLog.error("UiModule", "Bench webViewLog resultData = " + resultData);
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "webViewLog";
        }
    };

    /**
     * Appends the param's ua to the web view's current user agent, so repeated calls keep
     * appending. A UA "Base" with ua " X/1" becomes "Base X/1"; no separator is inserted. The
     * callback, which must be non-null, receives "1" on success and "0" for malformed JSON or a
     * missing WebView. With no container nothing is sent. The return is a default ResultData,
     * except "0" for malformed JSON.
     */
    private MethodHandler setWebviewUAHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            WebContainer webContainer = webContainerRef.get();
            if (webContainer != null) {
                WebView webView = webContainer.getWebView();
                MLog.info("UiModule", "setWebViewUA:" + param);
                String ua;
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    // optString gives "" for a missing ua, which leaves the user agent string as
                    // it was.
                    ua = jsonObject.optString("ua");
                } catch (JSONException e) {
                    callback.invokeCallback("0");
                    return "0";
                }

                if (webView != null) {
                    String defaultUA = webView.getSettings().getUserAgentString();
                    defaultUA += ua;
                    webView.getSettings().setUserAgentString(defaultUA);
                    callback.invokeCallback("1");
                } else {
                    callback.invokeCallback("0");
                }
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "setWebviewUA";
        }
    };

    /**
     * Requires a non-null callback. Replies "1" when the activity is alive and the param has a
     * text key. Replies "0" when the activity is gone, the JSON is malformed or text is missing.
     * The return value is always a default ResultData.
     */
    public MethodHandler copyTextHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject jSON = new JSONObject(param);
                    String text = jSON.getString("text");
                    callback.invokeCallback("1");
                } catch (Exception e) {
                    callback.invokeCallback("0");
                    MLog.error("UiModule", "copyText error:" + e.getMessage());
                }
            } else {
                callback.invokeCallback("0");
                MLog.error("UiModule", "stop invoke copyText,invalid context.");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "copyText";
        }
    };

    /**
     * Acknowledges with a default ResultData; the param is ignored.
     */
    private MethodHandler closeWeekStarWebHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "closeWeekStarWeb";
        }
    };

    /**
     * Always reports true, to the callback if there is one and as the return value.
     */
    private MethodHandler isSupportAliPayHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (callback != null) {
                callback.invokeCallback(JsonUtil.toJson(true));
            }
            return JsonUtil.toJson(true);
        }

        @Override
        public String methodName() {
            return "isSupportAliPay";
        }
    };

    /**
     * Returns true without invoking the callback.
     */
    private MethodHandler isSupportWXPayHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            return JsonUtil.toJson(true);
        }

        @Override
        public String methodName() {
            return "isSupportWXPay";
        }
    };

    /**
     * Forwards the param JSON to webUi.onProgressEvent when webUi is set. Any Exception, including
     * malformed JSON, gives code -1. Requires a non-null callback, which receives the JSON without
     * quotes.
     */
    private MethodHandler showProgressWindowHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            try {
                if (webUi != null) {
                    JSONObject jObject = new JSONObject(param);
                    webUi.onProgressEvent(jObject);
                }
            } catch (Exception e) {
                MLog.error("UiModule", e);
                resultData.code = -1;
            }
            callback.invokeCallback(JsonUtil.toJson(resultData));
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "showProgressWindow";
        }

    };
    /**
     * Only records the redirect target for the bind-phone flow: redirectUrl becomes the param's
     * value, or "" when absent, for onBindPhoneStateEvent to use. A collected activity is logged
     * but still reported as success. Malformed JSON gives code -1 and leaves redirectUrl
     * unchanged. The callback gets the JSON without quotes.
     */
    private JsModule.MethodHandler openBindPhoneHandler = new JsModule.MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {

            ResultData resultData = new ResultData();

            try {
                JSONObject jObject = new JSONObject(param);
                redirectUrl = jObject.optString("redirectUrl", "");
                if (activityRef == null || activityRef.get() == null) {
                    MLog.info("UiModule", "[openBindPhone] contextHolder reference activity is invalid!");
                }
            } catch (Exception e) {
                MLog.error("UiModule", e);
                resultData.code = -1;
            }

            MLog.info("UiModule", "[openBindPhone] resultData=" + resultData + ", redirectUrl="
                    + redirectUrl);
            String json = JsonUtil.toJson(resultData);
            if (callback != null) {
                callback.invokeCallback(json);
            }
            return json;

        }

        @Override
        public String methodName() {
            return "openBindPhone";
        }

    };

    /**
     * Launches an installed app or starts a download. When packageName names an installed app with
     * a launch intent, that app is started and the reply has msg "start app!". Otherwise
     * downLoadUrl is required: a missing key gives code -2 and an empty value gives code -1. An
     * empty fileType becomes the Android package MIME type. The download is delegated to
     * webUi.download, so nothing is downloaded when webUi is null.
     */
    private MethodHandler downLoadAndOpenHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("UiModule", "marten downLoadOrOpenApp");
            }
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    String fileName = "";
                    JSONObject jSON = new JSONObject(param);
                    String downLoadUrl = jSON.getString("downLoadUrl");
                    // isNull is true for both a missing key and an explicit JSON null, so each
                    // optional field becomes "" in either case.
                    String packageName = jSON.isNull("packageName") ? "" : jSON.getString("packageName");
                    String iconUrl = jSON.isNull("iconUrl") ? "" : jSON.getString("iconUrl");
                    fileName = jSON.isNull("fileName") ? "" : jSON.getString("fileName");
                    String description = jSON.isNull("fileDescription") ? "" : jSON.getString("fileDescription");
                    String mimeType = jSON.isNull("fileType") ? "" : jSON.getString("fileType");

                    try {
                        if (!FP.empty(packageName)) {
                            // getPackageInfo serves as the installed check: it throws for an
                            // unknown package, and the Throwable catch below then falls through to
                            // the download path. If getLaunchIntentForPackage returns null,
                            // startActivity fails and control falls through the same way.
                            PackageInfo pi = activity.getPackageManager().getPackageInfo(packageName, 0);
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                            activity.startActivity(intent);
                            resultData.msg = "start app!";
                            if (callback != null) {
                                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                            }
                            return JsonUtil.toJson(resultData);
                        }
                    } catch (Throwable th) {
                        MLog.info("UiModule", "not install pn=" + packageName);
                    }

                    // Reached when packageName is empty or the app could not be started.
                    if (FP.empty(downLoadUrl)) {
                        resultData.code = -1;
                        resultData.msg = " url is null!";
                        MLog.info("UiModule", "[downLoadOrOpenApp].[error url is null]");
                        if (callback != null) {
                            callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                        }
                        return JsonUtil.toJson(resultData);
                    }

                    // Takes the text after the last separator ('/' on Android) as the storage
                    // name, or the current time in milliseconds when there is none. For
                    // "dl/app/game.apk" that gives "game.apk".
                    int start = downLoadUrl.lastIndexOf(File.separatorChar);
                    String outputName = "" + System.currentTimeMillis();
                    if (start != -1) {
                        outputName = downLoadUrl.substring(start + 1);
                    }
                    MLog.info("UiModule", "downLoadUrl =" + downLoadUrl + ",packageName=" + packageName + ",storageName=" + outputName + ",fileName=" + fileName);
                    if (webUi != null) {
                        DownloadInfo downloadInfo = new DownloadInfo(
                                description, fileName, downLoadUrl, iconUrl,
                                fileName, FP.empty(mimeType) ? "application/vnd.android.package-archive" : mimeType);
                        webUi.download(downloadInfo);
                    }

                } catch (JSONException e) {
                    resultData.msg = e.getMessage();
                    resultData.code = -2;
                    MLog.info("UiModule", "[downLoadOrOpenApp].[error] " + e.getMessage());
                }

            } else {
                MLog.error("UiModule", "stop invoke uimodule downLoadAndOpen,contextHolder is null.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "downLoadAndOpen";
        }
    };

    /**
     * Reports which of the param's keys are installed package names. Each key's value is
     * overwritten with 1 or 0 and the same object is returned. For example {"a.b":0,"c.d":0} with
     * only a.b installed becomes {"a.b":1,"c.d":0}, and an empty object comes back as {}. Errors
     * from the package manager or an empty package list give code -1.
     */
    private MethodHandler checkIsInstallHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("UiModule", "marten checkIsInstall");
            }
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject pramObj = new JSONObject(param);
                    Iterator keys = pramObj.keys();
                    List<PackageInfo> packageInfoList = null;
                    try {
                        // The installed list is fetched once per call and searched again for every
                        // key, so the work grows with keys times packages.
                        if (activity.getPackageManager() != null) {
                            packageInfoList = activity.getPackageManager().getInstalledPackages(0);
                        }
                    } catch (Throwable th) {
                        resultData.code = -1;
                        resultData.msg = th.getMessage();
                        MLog.error("UiModule", "checkIsInstall error=" + th);
                        if (callback != null) {
                            callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                        }
                        return JsonUtil.toJson(resultData);
                    }

                    // A missing key iterator or an empty package list ends the call with code -1.
                    if (keys == null || FP.empty(packageInfoList)) {
                        resultData.code = -1;
                        MLog.error("UiModule", "packageInfoList or it is null");
                        if (callback != null) {
                            callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                        }
                        return JsonUtil.toJson(resultData);
                    }
                    try {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            // Resets the key to 0 before the search, so a key with no match
                            // reports 0 whatever the page sent. put() on a key already present
                            // only replaces its value, which leaves the running key iterator
                            // valid.
                            pramObj.put(key, 0);
                            for (int i = 0; i < packageInfoList.size(); i++) {
                                PackageInfo packageInfo = packageInfoList.get(i);
                                // Exact, case-sensitive match on packageName; break stops at the
                                // first hit.
                                if (packageInfo.packageName.equals(key)) {
                                    pramObj.put(key, 1);
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        resultData.code = -1;
                        resultData.msg = e.getMessage();
                        MLog.error("UiModule", "checkIsInstall error=" + e);
                        if (callback != null) {
                            callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                        }
                        return JsonUtil.toJson(resultData);
                    }

                    if (callback != null) {
                        callback.invokeCallback("'" + (pramObj == null ? "{}" : pramObj.toString() + "'"));
                    }
                    return pramObj.toString();
                } catch (JSONException e) {
                    resultData.code = -1;
                    resultData.msg = e.getMessage();
                    MLog.error("UiModule", "checkIsInstall error=" + e);
                    if (callback != null) {
                        callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                    }
                    return JsonUtil.toJson(resultData);
                }

            } else {
                MLog.error("UiModule", "stop invoke checkIsInstall checkIsInstall,contextHolder is null.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "checkIsInstall";
        }
    };

    /**
     * Starts a camera or album flow through NotifyLauncher for type 2, 3, 4 or 5, each with its
     * own fixed argument set. A missing type reads as 0 and, like any other value, gives code -1
     * with an explanatory data string. Parsing comes before the activity check, so malformed JSON
     * goes to the Throwable catch as code -1.
     */
    private MethodHandler openCameraOrAlbumHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("UiModule", "marten openCameraOrAlbum");
            }
            ResultData resultData = new ResultData();
            try {
                JSONObject jSON = new JSONObject(param);
                Activity activity = activityRef.get();
                if (activity == null) {
                    MLog.error("UiModule", "stop invoke openCameraOrAlbum ,contextHolder is null.");
                    resultData.code = -1;
                    if (callback != null) {
                        callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                    }
                    return JsonUtil.toJson(resultData);
                }

                int type = jSON.optInt("type");
                switch (type) {
                    case 2:
                        NotifyLauncher.launch(activity, 2011, 1, 2);
                        break;
                    case 3:
                        NotifyLauncher.launch(activity, 2010, 3, 2);
                        break;
                    case 4:
                        NotifyLauncher.launch(activity, 3010, 2, 4);
                        break;
                    case 5:
                        NotifyLauncher.launch(activity, 3011, 1, 4);
                        break;
                    default:
                        MLog.error("UiModule", "stop invoke openCameraOrAlbum,type not found.");
                        resultData.code = -1;
                        resultData.data = "stop invoke openCameraOrAlbum,type not found.";
                        if (callback != null) {
                            callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                        }
                        return JsonUtil.toJson(resultData);
                }
            } catch (Throwable th) {
                MLog.error("UiModule", "stop invoke openCameraOrAlbum,invalid error=" + th);
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "openCameraOrAlbum";
        }

    };

    /**
     * Same scheme as openCameraOrAlbumHandler, with its own launch arguments for types 1, 2 and 3.
     * Any other type, including a missing one read as 0, gives code -1.
     */
    private MethodHandler openCameraOrAlbumCommonHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("UiModule", "marten openCameraOrAlbumCommon");
            }
            ResultData resultData = new ResultData();
            try {
                JSONObject jSON = new JSONObject(param);
                Activity activity = activityRef.get();
                if (activity == null) {
                    MLog.error("UiModule", "stop invoke openCameraOrAlbumCommon ,contextHolder is null.");
                    resultData.code = -1;
                    if (callback != null) {
                        callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                    }
                    return JsonUtil.toJson(resultData);
                }
                int type = jSON.optInt("type");
                switch (type) {
                    case 1:
                        NotifyLauncher.launch(activity, 6101, 1, 2);
                        break;
                    case 2:
                        NotifyLauncher.launch(activity, 6102, 2, 2);
                        break;
                    case 3:
                        NotifyLauncher.launch(activity, 6103, 3, 2);
                        break;
                    default:
                        MLog.error("UiModule", "stop invoke openCameraOrAlbumCommon,type not found.");
                        resultData.code = -1;
                        resultData.data = "stop invoke openCameraOrAlbumCommon,type not found.";
                        if (callback != null) {
                            callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                        }
                        return JsonUtil.toJson(resultData);
                }
            } catch (Throwable th) {
                MLog.error("UiModule", "stop invoke openCameraOrAlbumCommon,invalid error=" + th);
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "openCameraOrAlbumCommon";
        }

    };

    /**
     * Hands the param JSON to webUi.onExtraEvent when webUi is set. With no webUi the call does
     * nothing but still reports success; malformed JSON gives code -1.
     */
    private MethodHandler playAnimationHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("UiModule", "marten playAnimation");
            }
            ResultData resultData = new ResultData();
            try {
                if(webUi!=null){
                    JSONObject jSON = new JSONObject(param);
                    webUi.onExtraEvent(jSON);
                }
            } catch (Exception e) {
                MLog.error("UiModule", "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "playAnimation";
        }
    };
    /**
     * Hands the param JSON to webUi.onHeightUpdate under the same rules as playAnimationHandler.
     */
    private MethodHandler webHeightHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("UiModule", "marten webHeightPx");
            }
            ResultData resultData = new ResultData();
            try {
                if(webUi!=null){
                    JSONObject jSON = new JSONObject(param);
                    webUi.onHeightUpdate(jSON);
                }
            } catch (Exception e) {
                MLog.error("UiModule", "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "webHeightPx";
        }
    };
    /**
     * Opens the param's url outside the app. The url goes through UrlUtil.convertToHttps, and the
     * intent is wrapped in a chooser so the user picks the handling app. The activity is unwrapped
     * through ActivityHelper before starting. A missing url becomes "", and malformed JSON is
     * logged while the reply stays code 0.
     */
    private MethodHandler gotoBrowserHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("marten", "invoke gotoBrowser");
            }
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    JSONObject jSON = new JSONObject(param);
                    String url = jSON.optString("url", "");
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(UrlUtil.convertToHttps(url)));
                    final Intent finalIntent = Intent.createChooser(intent, null);
                    if (activity != null) {
                        Activity act = ActivityHelper.unwrap(activity);
                        if (act != null) {
                            act.startActivity(finalIntent);
                        }
                    }
                } catch (JSONException e) {
                    MLog.error("UiModule", "gotoBrowser error:" + e.getMessage());
                }
            } else {
                MLog.error("UiModule", "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "gotoBrowser";
        }
    };


    /**
     * Shows the title bar on the UI thread. The reply is sent before the Runnable runs, so it only
     * reports whether an activity was available.
     */
    private MethodHandler showBackBtnHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("marten", "invoke showBackBtn");
            }
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (hasWebView()) {
                            getWebView().showTitleBar();
                        }
                    }
                });
            } else {
                MLog.error("UiModule", "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "showBackBtn";
        }
    };
    /**
     * Mirror of showBackBtnHandler: hides the title bar on the UI thread and replies before that
     * runs.
     */
    private MethodHandler hideBackBtnHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("marten", "invoke hideBackBtn");
            }
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasWebView()) {
                            getWebView().hideTitleBar();
                        }
                    }
                });
            } else {
                MLog.error("UiModule", "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "hideBackBtn";
        }
    };
    /**
     * Finishes the hosting activity. The reply still goes out, since finish() only schedules the
     * close.
     */
    private MethodHandler popViewControllerHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            } else {
                MLog.error("UiModule", "stop invoke popViewController,invalid context.");
                resultData.code = -1;
            }
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "popViewController";
        }
    };
    /**
     * Delegates to showAlert, which may also call the callback later from a button click. The
     * return value reflects only the state when showAlert returns.
     */
    private MethodHandler showAlertDialogHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            showAlert(param, resultData, callback);
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "showAlertDialog";
        }
    };

    /**
     * Passes the param JSON to webUi.showLoginRequired and replies at once; the login outcome is
     * not reported through this callback.
     */
    private MethodHandler showLoginDialogHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            try {
                if (webUi != null) {
                    JSONObject jObject = new JSONObject(param);
                    webUi.showLoginRequired(jObject);
                }
            } catch (Exception e) {
                MLog.error("UiModule", e);
                resultData.code = -1;
            }
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "showLoginDialog";
        }
    };

    /**
     * Shows the login prompt and hands the callback to a new LoginEventListener, which answers
     * when login finishes. Nothing is replied now, and "" is returned. The previous listener is
     * unregistered before the new one is registered, so this module keeps only one listener.
     */
    private MethodHandler showLoginPageHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback,
                             Context context) {
            try {
                if (webUi != null) {
                    JSONObject jObject = new JSONObject(param);
                    webUi.showLoginRequired(jObject);
                }
                ServiceLocator.unregister(loginListener);
                loginListener = new LoginEventListener(callback);
                ServiceLocator.register(loginListener);
            } catch (Exception e) {
                MLog.error("UiModule", e);
            }
            return "";
        }

        @Override
        public String methodName() {
            return "showLoginPage";
        }
    };

    /**
     * Posts ShowNewLoginDialogEvent for whichever subscriber shows the dialog, then replies
     * immediately.
     */
    private MethodHandler showNewLoginDialogHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            EventBus.getInstance().post(new ShowNewLoginDialogEvent());
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "showNewLoginDialog";
        }
    };

    /**
     * Opens the login page through ILoginService and stores the callback in loginCallback for
     * onLoginEvent. context must be a FragmentActivity, and nothing is replied now.
     */
    private MethodHandler showSMSLoginViewHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ServiceManager.getInstance().getService(ILoginService.class).showLoginPage((FragmentActivity) context);
            String json = JsonUtil.toJson(new ResultData());
            loginCallback = callback;
            return json;
        }

        @Override
        public String methodName() {
            return "showSMSLoginView";
        }
    };

    /**
     * Starts login through AccountHelper and, like showSMSLoginViewHandler, stores the callback
     * for onLoginEvent without replying now. context must be a FragmentActivity.
     */
    private MethodHandler showLoginViewHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            AccountHelper.login((FragmentActivity) context, 0);
            String json = JsonUtil.toJson(new ResultData());
            loginCallback = callback;
            return json;
        }

        @Override
        public String methodName() {
            return "showLoginView";
        }
    };

    /**
     * Launches the param's uri through launchUri. URIs accepted by isRecordUri first need CAMERA
     * and RECORD_AUDIO, requested with a dialog; the launch happens only in onGranted, and a
     * denial is just logged. The JSON reply is built right after the request, so for record URIs
     * it does not reflect what launchUri sets later. context must be a BaseActivity.
     */
    private MethodHandler gotoHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            try {
                JSONObject jObject = new JSONObject(param);
                final String uri = jObject.optString("uri", "");
                MLog.info("UiModule", "goto uri:" + param);
                final Activity activity = activityRef.get();
                if (isRecordUri(uri)) {
                    ((BaseActivity) context).requestPermissionsWithDialog(new BaseActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            launchUri(resultData, uri, activity);
                        }

                        @Override
                        public void onDenied() {
                            MLog.info("UiModule", "goto uri noPermission toRecord");
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                } else {
                     launchUri(resultData, uri, activity);
                }
            } catch (Exception e) {
                MLog.error("UiModule", e);
                resultData.code = -1;
            }
            String json = JsonUtil.toJson(resultData);
            if (callback != null) {
                callback.invokeCallback("'" + json + "'");
            }
            return json;
        }

        @Override
        public String methodName() {
            return "goto";
        }
    };

    /**
     * Starts the uri through SchemeLauncherFactory with the extra jump_command_from set to "2". A
     * null activity is reported only through resultData.code.
     */
    private void launchUri(ResultData resultData, String uri, Activity activity) {
        if (activity != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("jump_command_from", "2");
            SchemeLauncherFactory.getInstance().launch(activity, uri, param);
        } else {
            MLog.warn("UiModule", "stop goto uri, invalid context.");
            resultData.code = -1;
        }
    }

    /**
     * Delegates a back press to webUi, which must be set, then replies with a default ResultData.
     */
    private MethodHandler navigationBackHandler = new MethodHandler() {
        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            ResultData resultData = new ResultData();
            webUi.onBackPressed();
            String json = JsonUtil.toJson(resultData);
            if (callback != null) {
                callback.invokeCallback("'" + json + "'");
            }
            return json;
        }

        @Override
        public String methodName() {
            return "navigationBack";
        }
    };
    /**
     * Turns pull-to-refresh on or off from the isRefresh flag. An empty param does nothing and
     * reports success. optBoolean defaults to false and also accepts the strings "true" and
     * "false", so {"isRefresh":"true"} turns it on.
     */
    private MethodHandler setPullRefreshEnableHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            MLog.info("UiModule", "marten setPullRefreshEnable");
            ResultData resultData = new ResultData();
            try {
                if (!FP.empty(param)) {
                    JSONObject jSON = new JSONObject(param);
                    if (webUi != null) {
                        webUi.onPullEnabledChanged(Boolean.valueOf(jSON.optBoolean("isRefresh")));
                    }
                }
            } catch (Throwable th) {
                MLog.error("UiModule", "stop invoke setPullRefreshEnable,invalid context.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "setPullRefreshEnable";
        }
    };
    /**
     * With a non-empty param, requires a live activity (otherwise code -1) and copies extendInfo
     * into a map. Each value is stored as its string form, so a nested object becomes its JSON
     * text. An empty param skips all of this and reports success.
     */
    private MethodHandler showReportViewHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            MLog.info("UiModule", "marten showReportView");
            ResultData resultData = new ResultData();
            try {
                if (!FP.empty(param)) {
                    Activity activity = activityRef.get();
                    if (activity == null) {
                        MLog.error("UiModule", "stop invoke showReportView,contextHolder is null.");
                        resultData.code = -1;
                        if (callback != null) {
                            callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
                        }
                        return JsonUtil.toJson(resultData);
                    }

                    JSONObject jsonObject = new JSONObject(param);
                    // optJSONObject returns null for a missing or non-object extendInfo, which
                    // leaves the map empty.
                    JSONObject extendInfoObject = jsonObject.optJSONObject("extendInfo");
                    Map<String, Object> extendInfo = new HashMap<String, Object>();
                    if (extendInfoObject != null) {
                        Iterator<String> iterator = extendInfoObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            extendInfo.put(key, extendInfoObject.optString(key));
                        }
                    }
                }

            } catch (Throwable th) {
                MLog.error("UiModule", "stop invoke showReportView,invalid context.error=" + th);
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }

            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "showReportView";
        }
    };
    /**
     * Parses backMode and lastLayerUrl, logging the param at debug level. It always replies with
     * the quoted empty array '[]' and returns "". Parse errors are only logged.
     */
    private MethodHandler setPageBackModeHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            try {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("UiModule", "setpageBackMode param: " + param);
                }
                JSONObject jSON = new JSONObject(param);
                String backMode = jSON.optString("backMode", "");
                String lastLayerUrl = jSON.optString("lastLayerUrl", "");
            } catch (Exception e) {
                MLog.error("UiModule", e);
            }
            if (callback != null) {
                callback.invokeCallback("'[]'");
            }
            return "";
        }

        @Override
        public String methodName() {
            return "setPageBackMode";
        }
    };
    /**
     * Returns a default ResultData, with no parsing and no callback.
     */
    private MethodHandler setLayoutHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("pqd", "invoke setLayout");
            }
            return JsonUtil.toJson(new ResultData());
        }

        @Override
        public String methodName() {
            return "setLayout";
        }
    };
    /**
     * Same as setLayoutHandler: a default ResultData and no callback.
     */
    private MethodHandler showActHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("pqd", "invoke showAct");
            }
            return JsonUtil.toJson(new ResultData());
        }

        @Override
        public String methodName() {
            return "showAct";
        }
    };
    /**
     * Reads windowType, which is 0 when the key is missing and stays -1 only if parsing throws.
     * Replies with a default ResultData either way.
     */
    private MethodHandler openActWindowHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("pqd", "invoke openActWindow");
            }
            ResultData resultData = new ResultData();
            int windowType = -1;
            try {
                JSONObject jSON = new JSONObject(param);
                windowType = jSON.optInt("windowType");
            } catch (Exception e) {
                MLog.info("UiModule", "openActWindow " + e.toString());
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "openActWindow";
        }
    };
    private MethodHandler closeActWindowHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("pqd", "invoke closeActWindow");
            }
            ResultData resultData = new ResultData();
            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "closeActWindow";
        }
    };
    /**
     * Reports {"isLandscape":1} only for ORIENTATION_LANDSCAPE; portrait, undefined orientation
     * and a missing activity all give 0. The callback receives the JSON text as a quoted, escaped
     * string literal from JSONObject.quote, for example "{\"isLandscape\":1}".
     */
    private MethodHandler getOrientationHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            JSONObject jsonObject = new JSONObject();
            try {
                Activity activity = activityRef.get();
                if (activity != null) {
                    int ori = activity.getResources().getConfiguration().orientation;
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        jsonObject.put("isLandscape", 1);
                    } else {
                        jsonObject.put("isLandscape", 0);
                    }
                } else {
                    jsonObject.put("isLandscape", 0);
                }
                if (callback != null) {
                    callback.invokeCallback(JSONObject.quote(jsonObject.toString()));
                }
            } catch (Exception e) {
                MLog.error("UiModule", e);
            }
            return JsonUtil.toJson(JSONObject.quote(jsonObject.toString()));
        }

        @Override
        public String methodName() {
            return "getOrientation";
        }
    };

    /**
     * Forwards the param and callback to updateTitleBar on the UI thread. The reply is sent before
     * that runs, and errors inside it are only logged.
     */
    private MethodHandler setTitleWithBackgroundHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            final ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (hasWebView()) {
                                getWebView().updateTitleBar(param, callback);
                            }
                        } catch (Throwable e) {
                            MLog.error("UiModule", e);
                        }
                    }
                });
            } else {
                MLog.error("UiModule", "invalid context.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "setTitleWithBackground";
        }
    };


    /**
     * Forwards the param and callback to updateNavigationBar on the UI thread. Unlike its
     * neighbours it sends no immediate reply, leaving any answer to the web view callback.
     */
    private MethodHandler setNavigationBarHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("pqd", "invoke setNavigationBar");
            }
            final ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (hasWebView()) {
                            getWebView().updateNavigationBar(param, callback);
                        }
                    }
                });
            } else {
                MLog.error("UiModule", "invalid context.");
                resultData.code = -1;
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "setNavigationBar";
        }
    };

    /**
     * Parsing happens inside the Runnable, so a malformed param or a missing title is only logged
     * on the UI thread while the page still gets code 0. Code -1 means the activity was gone.
     */
    private MethodHandler setNavigationBarTitleHandler = new MethodHandler() {


        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            MLog.info("fenwick", "invoke onSetNavigationBarTitle：" + param);
            final ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject jSON = new JSONObject(param);
                            // getString throws for a missing key rather than returning null, so an
                            // absent title is handled by the catch.
                            if (jSON.getString("title") != null) {
                                if (hasWebView()) {
                                    getWebView().setTitle(jSON.getString("title"));
                                }

                            }
                        } catch (Exception e) {
                            MLog.error("UiModule", "error jsSupportWebAcitivity is null", e);
                        }
                    }
                });
            } else {
                MLog.error("UiModule", "stop invoke onSetNavigationBarTitle,invalid context.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "setNavigationBarTitle";
        }
    };

    /**
     * Shows the noble right button on the UI thread when a WebViewCallback is present; the reply
     * is sent right away.
     */
    private MethodHandler showNobleRightButtonHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("fenwick", "invoke onShowNobleRightButton");
            }
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    // The try only guards handing over the Runnable; exceptions inside run() are
                    // not caught here.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (hasWebView()) {
                                getWebView().showNobleRightButton();
                            }
                        }
                    });
                } catch (Exception e) {
                    MLog.error("UiModule", "error jsSupportWebAcitivity is null", e);
                }
            } else {
                MLog.error("UiModule", "stop invoke onShowNobleRightButton,invalid context.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "showNobleRightButton";
        }
    };

    /**
     * Mirror of showNobleRightButtonHandler: hides the button on the UI thread and replies right
     * away.
     */
    private MethodHandler hideNobleRightButtonHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("fenwick", "invoke onHideNobleRightButton");
            }
            ResultData resultData = new ResultData();
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (hasWebView()) {
                                getWebView().hideNobleRightButton();
                            }
                        }
                    });
                } catch (Exception e) {
                    MLog.error("UiModule", "error jsSupportWebAcitivity is null", e);
                }
            } else {
                MLog.error("UiModule", "stop invoke onHideNobleRightButton,invalid context.");
                resultData.code = -1;
            }

            if (callback != null) {
                callback.invokeCallback("'" + JsonUtil.toJson(resultData) + "'");
            }
            return JsonUtil.toJson(resultData);
        }

        @Override
        public String methodName() {
            return "hideNobleRightButton";
        }
    };

    /**
     * Builds and shows an AlertDialog on the calling thread, unlike the handlers that post to the
     * UI thread. message must be non-empty. The first button becomes the negative button reporting
     * index 0 and the second the positive button reporting index 1; further ones are ignored. For
     * ["Cancel","OK","More"] only Cancel and OK appear. With no buttons array the dialog has none.
     * An empty message sends code -1 with data {index:-1, error:...} instead.
     */
    private void showAlert(final String param, final ResultData resultData,
                           final JsCallback callback) {
        Activity activity = activityRef.get();
        if (activity != null) {
            try {
                JSONObject jSON = new JSONObject(param);
                String title = jSON.optString("title", "");
                String message = jSON.optString("message", "");
                JSONArray buttons = jSON.optJSONArray("buttons");
                if (message.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    if (buttons != null) {
                        int size = buttons.length();
                        // Caps the loop at two because the builder only gets a negative and a
                        // positive button.
                        if (size > 2) {
                            size = 2;
                        }
                        for (int i = 0; i < size; i++) {

                            if (i == 0) {
                                builder.setNegativeButton(buttons.optString(i),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                try {
                                                    JSONObject jObj = new JSONObject();
                                                    jObj.put("index", 0);
                                                    jObj.put("error", "");
                                                    if (callback != null) {
                                                        // Replies with JSONObject.quote of
                                                        // {"index":0,"error":""}, a double-quoted string
                                                        // literal, and dismisses the dialog after replying.
                                                        callback.invokeCallback(JSONObject
                                                                .quote(jObj
                                                                        .toString()));
                                                    }
                                                } catch (Exception ex) {
                                                    MLog.error("UiModule", ex);
                                                    // The handler has already returned its JSON when
                                                    // this runs, so the change only affects the JSON
                                                    // sent here.
                                                    resultData.code = -1;
                                                    if (callback != null) {
                                                        callback.invokeCallback(JsonUtil
                                                                .toJson(resultData));
                                                    }
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                builder.setPositiveButton(buttons.optString(i),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                try {
                                                    JSONObject jObj = new JSONObject();
                                                    jObj.put("index", 1);
                                                    jObj.put("error", "");
                                                    if (callback != null) {
                                                        // Same reply shape as the first button, with index
                                                        // 1.
                                                        callback.invokeCallback(JSONObject
                                                                .quote(jObj
                                                                        .toString()));
                                                    }
                                                } catch (Exception ex) {
                                                    MLog.error("UiModule", ex);
                                                    resultData.code = -1;
                                                    if (callback != null) {
                                                        callback.invokeCallback(JsonUtil
                                                                .toJson(resultData));
                                                    }
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    }
                    // Reached for every non-empty message, with or without buttons.
                    builder.create().show();
                } else {
                    // With a null callback this branch changes nothing, so the returned result
                    // keeps code 0.
                    if (callback != null) {
                        JSONObject jObj = new JSONObject();
                        jObj.put("index", -1);
                        jObj.put("error", "Error: message and buttons is required.");
                        resultData.code = -1;
                        resultData.data = jObj;
                        callback.invokeCallback(JsonUtil.toJson(resultData));
                    }
                }
            } catch (Exception e) {
                MLog.error("UiModule", e);
                resultData.code = -1;
            }
        } else {
            MLog.error("UiModule", "stop show alert dialog, invalid context.");
            resultData.code = -1;
        }
    }

    /**
     * Shows a toast with msg. duration 1, which is also the default when the key is missing,
     * selects LENGTH_LONG; any other value, for example 0 or 2, selects LENGTH_SHORT. With
     * activityRef null the whole toast step is skipped and success is reported. The callback
     * receives the JSON without quotes.
     */
    private MethodHandler toastHandler = new MethodHandler() {

        @Override
        public String invoke(String param, JsCallback callback, Context context) {
            final ResultData resultData = new ResultData();
            if (activityRef != null) {
                Activity activity = activityRef.get();
                try {
                    JSONObject jSON = new JSONObject(param);
                    String msg = jSON.optString("msg", "");
                    int duration = jSON.optInt("duration", 1);
                    int val = 0;
                    if (duration == 1) {
                        val = Toast.LENGTH_LONG;
                    } else {
                        val = Toast.LENGTH_SHORT;
                    }
                    if (activity != null) {
                        Toast.makeText(activity, msg, val).show();
                    }
                } catch (Exception e) {
                    MLog.error("UiModule", e);
                    resultData.code = -1;
                }
            }

            String json = JsonUtil.toJson(resultData);
            if (callback != null) {
                callback.invokeCallback(json);
            }

            return json;
        }

        @Override
        public String methodName() {
            return "toast";
        }
    };

    @Override
    public String moduleName() {
        return "ui";
    }

    private EventBinder eventBinder;

    /**
     * Creates the binder lazily, then binds this module through it; later calls reuse the same
     * binder.
     */
    @Override
    public void onEventBind() {
        if (null == eventBinder) {
            eventBinder = new BusEventBinder<>();
        }

        eventBinder.bindEvent(this);
    }

    /**
     * Does nothing before the first bind.
     */
    @Override
    public void onEventUnBind() {
        if (null != eventBinder) {
            eventBinder.unBindEvent();
        }
    }

    private boolean isRecordUri(String urlStr) {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("TinyVideo", "Record/", 1);//匹配tinyvideo层级视频录制
        uriMatcher.addURI("TinyVideo", "Record/*", 1);

        // Uri.parse does not validate, so an empty or malformed string simply fails to match.
        Uri uri = Uri.parse(urlStr);
        int mathId = uriMatcher.match(uri);
        return mathId == 1;
    }
}
