/*
 * A web activity that loads a page from intent extras and lets the page's JavaScript drive the
 * title bar and the back key through the IJsSupportWebApi calls. Bridge calls may arrive off the
 * main thread, so most UI-changing calls compare the current thread with the main looper's thread
 * and repost their work with runOnUiThread. setNavigationBar stores the page's callback and a
 * back-key id; while that id is non-zero, back presses are sent to the page as JSON instead of
 * navigating. Otherwise, back walks the WebView history when the back style is "history", and the
 * activity closes only when there is no history left. Many interface methods have empty or fixed
 * default bodies.
 */
package com.dorvarex.callme.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsApiModule.IJSCallback;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.api.IWebViewUIClient;
import com.dorvarex.callme.webview.api.WebFeatureConfig;
import com.dorvarex.callme.webview.title.TabItem;
import com.dorvarex.callme.webview.util.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;
import tv.athena.util.DimensUtils;
import tv.athena.util.FP;

public class JsSupportWebActivity extends BaseWebActivity implements IJsSupportWebApi {

    private static final String TAG = "JsSupportWebActivity";

    protected String webUrl;
    protected String webData;
    protected boolean useFeedback;
    protected boolean usePageTitle;
    protected boolean fullScreen;
    /**
     * Filled from the intent or from saved state. Only the exact value "disableRefresh" turns
     * pull-to-refresh off in setupListeners.
     */
    protected String disableRefresh = "";
    protected String webTitle = "";
    /**
     * Only "history" makes back navigate the web history; parseIntent replaces an empty or null
     * value with "history".
     */
    protected String pageBackStyle;    //默认的返回方式
    protected boolean fromBindPhone;
    /**
     * Feature flags passed into WebFeatureConfig; the value is 1 when the extra is absent.
     */
    protected int webviewFeature;

    /**
     * False while the page has claimed the hardware back key through a non-zero androidBackBtn id;
     * reset to true at every page start.
     */
    private boolean webBackEnabled = true;
    /**
     * The id sent back to the page as {"id":n} when it owns the back key; 0 means the page has not
     * claimed the key.
     */
    private int androidBackId = 0;
    /**
     * The callback from the most recent setNavigationBar call. Each new call replaces it, so
     * left-item and back-key events go to the latest page handler.
     */
    private IJsApiModule.IJSCallback jsCallback;
    private ImageView backButton;

    /**
     * A main-looper handler that logs any Exception or Error thrown while dispatching a message
     * instead of letting it propagate. It runs delayedInitTask.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {

        public void dispatchMessage(Message message) {
            try {
                super.dispatchMessage(message);
            } catch (Exception e) {
                KLog.e("JsSupportWebActivity", e.getMessage(), e, new Object[0]);
            } catch (Error e2) {
                KLog.e("JsSupportWebActivity", e2.getMessage(), e2, new Object[0]);
            }
        }

    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            onFinishClicked(v);
        }
    };

    private Runnable delayedInitTask = new Runnable() {
        public final void run() {
            onDelayedInit();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs the parse and setup hooks, so fromBindPhone, titleFragment and
        // webFragment are already set here.
        super.onCreate(savedInstanceState);

        backButton = (ImageView) findViewById(R.id.web_back);
        if (fromBindPhone) {
            // In the bind-phone flow, a skip button is added and the back button hidden 200 ms
            // after creation.
            uiHandler.postDelayed(delayedInitTask, 200);
        }

        // This registration is paired with the unregister call in onDestroy.
        EventBus2.SlyBus.register(this);

        // Hardware acceleration is requested for the window on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that parseIntent restores these values after recreation instead of rereading
        // the intent.
        outState.putString("disableRefresh", disableRefresh);
        outState.putString("web_page_back_style", pageBackStyle);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    public void onBackPressed() {
        // When the web history steps back, the activity stays open.
        if (!goBackInHistory()) {
            super.onBackPressed();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus2.SlyBus.unregister(this);

        if (webFragment != null) {
            // Drops the reference to this activity that setupWebFragment handed to the fragment.
            webFragment.setIJsSupportWebApi(null);
        }

    }

    @Override
    protected void parseIntent(@Nullable Bundle savedInstanceState) {
        final Intent intent = getIntent();

        fullScreen = intent.getBooleanExtra("full_screen", false);
        useFeedback = intent.getBooleanExtra("usefeedback", false);
        usePageTitle = intent.getBooleanExtra("usepagetitle", true);
        webUrl = intent.getStringExtra("yyweburl");
        webData = intent.getStringExtra("yywebdata");
        // The saved back style takes priority over the intent extra, but only when it is
        // non-empty.
        if (savedInstanceState != null && !FP.empty(savedInstanceState.getString("web_page_back_style"))) {
            pageBackStyle = savedInstanceState.getString("web_page_back_style");
        } else {
            pageBackStyle = intent.getStringExtra("web_page_back_style");
        }
        if (FP.empty(pageBackStyle)) {
            pageBackStyle = "history";
        }
        fromBindPhone = intent.getBooleanExtra("isFromBindPhone", false);
        webviewFeature = intent.getIntExtra("webviewFeature", 1);
        webTitle = intent.getStringExtra("yywebtitle");
        // A fresh start reads the intent; recreation uses the saved value, even when that value is
        // null.
        if (savedInstanceState == null) {
            disableRefresh = intent.getStringExtra("disableRefresh");
        } else {
            disableRefresh = savedInstanceState.getString("disableRefresh");
        }
    }

    @Override
    protected void setupWebFragment(@Nullable Bundle savedInstanceState) {
        addWebFragment(savedInstanceState, webUrl, webData, new WebFeatureConfig(webviewFeature));

        // webFragment is non-null here, because addWebFragment always assigns it.
        webFragment.setIJsSupportWebApi(this);
    }

    @Override
    protected void setupTitleBar() {
        int titleColor = getResources().getColor(R.color.white);
        // The title text is white whichever way useFeedback is set.
        int useTitleColor = useFeedback ? getResources().getColor(R.color.white) : titleColor;
        // The bind-phone flow passes hasTitleFragment as false; -1 keeps the default back icon.
        configureTitleBar(fullScreen, !fromBindPhone, backClickListener, webTitle, useTitleColor, -1);
    }

    @Override
    protected void setupListeners() {
        if (webFragment == null) {
            return;
        }

        if ("disableRefresh".equals(disableRefresh)) {
            webFragment.setEnablePullRefresh(false);
        }

        if (titleFragment != null) {
            titleFragment.setCloseListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    onCloseClicked(view);
                }
            });
        }

        webFragment.setWebViewUIClient(new IWebViewUIClient() {
            // Every new page restores the default back behaviour: the button is enabled, visible
            // and given the default listener, and any claim on the hardware back key is dropped. A
            // previous page's setNavigationBar settings therefore do not carry over.
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                if (titleFragment != null) {
                    titleFragment.setBackBtnEnableState(true);
                    titleFragment.setBackListener(backClickListener);
                }

                showBackBtn();

                webBackEnabled = true;
                androidBackId = 0;
            }

            public void onReceivedTitle(WebView view, String receivedTitle) {
                // A title starting with "http", such as a bare URL, is ignored and the current
                // title is kept.
                if (receivedTitle != null && receivedTitle.startsWith("http")) {
                    return;
                }

                if (titleFragment != null && usePageTitle) {
                    titleFragment.setTitleText(receivedTitle);
                }
            }

            public void onPageFinished(WebView webView, String str) {
            }

            // The close button is shown only while the WebView has history to go back to.
            // Returning false lets the WebView load the URL itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (titleFragment != null) {
                    titleFragment.setCloseBtnState(view.canGoBack() ? View.VISIBLE : View.GONE);
                }

                return false;
            }
        });
    }

    private void onCloseClicked(View it) {
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 restricts this to the first press, not the auto-repeats while the
        // key is held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // When the page owns back, its callback receives the id wrapped in single quotes, for
            // example '{"id":3}' when androidBackId is 3. The method then returns false without
            // calling super. Without a stored callback, the press falls through to super.
            if (!webBackEnabled) {
                if (jsCallback != null) {
                    Map<String, Integer> map = new HashMap<>();
                    map.put("id", androidBackId);
                    jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
                    return false;
                }
            } else if (goBackInHistory()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void onFinishClicked(View it) {
        KLog.i(TAG, "finishActivityListener clicked");

        if (!goBackInHistory()) {
            finish();
        }
    }

    /**
     * Steps back only when the style is "history" and the WebView can go back, and returns whether
     * it did. The back key, the back button and onBackPressed all use this result to decide
     * whether to finish.
     */
    private boolean goBackInHistory() {
        boolean goBack = false;
        KLog.i(TAG, "站点默认回退方式  mPageDefBackStyle:" + pageBackStyle);
        if (pageBackStyle != null && pageBackStyle.equals("history")) {
            if (webFragment != null && webFragment.getWebView().canGoBack()) {
                goBack = true;
                webFragment.getWebView().goBack();
            }
        }
        return goBack;
    }

    //在标题栏右侧添加跳过按钮，点击关闭页面
    private void addSkipButton() {
        if (titleFragment != null) {
            TabItem tabItem = new TabItem();
            // Sort order -2 is the position value this skip item passes to the title fragment.
            tabItem.sortOrder = -2;
            tabItem.title = "跳过";
            titleFragment.setRightView(tabItem, new View.OnClickListener() {
                public final void onClick(View view) {
                    onSkipClicked(view);
                }
            });
        }
    }

    private void onSkipClicked(View it) {
        finish();
    }

    private void onDelayedInit() {
        addSkipButton();

        //隐藏返回按钮
        hideBackBtn();
    }

    public void hideBackBtn() {
        // Off the main thread, the same work is reposted through runOnUiThread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(new Runnable() {
                public final void run() {
                    hideBackButtonOnUi();
                }
            });
        } else {
            if (titleFragment != null) {
                titleFragment.setBackBtnState(View.GONE);
            }
        }
    }

    private void hideBackButtonOnUi() {
        if (titleFragment != null) {
            titleFragment.setBackBtnState(View.GONE);
        }
    }

    public void showBackBtn() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(new Runnable() {
                public final void run() {
                    showBackButtonOnUi();
                }
            });
        } else {
            if (titleFragment != null && !fromBindPhone) {        //绑定手机页不显示返回键
                titleFragment.setBackBtnState(View.VISIBLE);
            }
        }
    }

    private void showBackButtonOnUi() {
        if (titleFragment != null && !fromBindPhone) {        //绑定手机页不显示返回键
            titleFragment.setBackBtnState(View.VISIBLE);
        }
    }

    @Override
    public void setNavigationBarTitle(String title) {
        // The title change is reposted to the UI thread when the call comes from another thread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitleText(title);
                }
            });
        } else {
            if (titleFragment != null) {
                titleFragment.setTitleText(title);
            }
        }
    }

    private void setTitleText(String title) {
        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }

    @Override
    public void setNavigationBarAppearance(String str, IJSCallback callback) {
    }

    @Override
    public void enablePullRefresh(boolean enable) {
        // Off the main thread, the call is reposted, and the posted path checks webFragment for
        // null before use.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyEnablePullRefresh(enable);
                }
            });
        } else {
            webFragment.enablePullRefresh(enable);
        }
    }

    private void applyEnablePullRefresh(boolean flag) {
        if (webFragment != null) {
            webFragment.enablePullRefresh(flag);
        }
    }

    @Override
    public void setNavigationBar(String str, IJSCallback callback) {
        // Bridge calls can come from a background thread; the parsing and all view changes run on
        // the UI thread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyNavigationBarOnUi(str, callback);
                }
            });

        } else {
            applyNavigationBar(str, callback);
        }
    }

    private void applyNavigationBarOnUi(String str, IJSCallback callback) {
        applyNavigationBar(str, callback);
    }

    /**
     * Parses the page's JSON. A malformed string is logged and leaves every part null, so only the
     * callback is stored. For example,
     * {"title":{"title":"Pay"},"leftItem":{"id":5},"androidBackBtn":{"id":7}} sets the title
     * "Pay", makes back-button clicks send id 5, and makes hardware back presses send id 7.
     */
    private void applyNavigationBar(String str, IJSCallback callback) {
        // The callback is stored before parsing, so it is replaced even when the JSON fails.
        this.jsCallback = callback;
        LeftItemConfig leftItem = new LeftItemConfig();

        JSONObject titleJson = null;
        JSONObject leftJson = null;
        JSONObject rightJson = null;
        JSONObject backbtnJson = null;

        try {
            JSONObject json = new JSONObject(str);
            try {
                titleJson = json.optJSONObject("title");
                leftJson = json.optJSONObject("leftItem");
                rightJson = json.optJSONObject("rightItem");
                backbtnJson = json.optJSONObject("androidBackBtn");
                if (backbtnJson != null) {
                    // This id is stored even when the title fragment is not attached, but
                    // webBackEnabled changes only further down.
                    androidBackId = backbtnJson.optInt("id");
                }
            } catch (Exception e) {
                KLog.e(TAG, "", e, new Object[0]);
            }
        } catch (Exception e) {
            KLog.e(TAG, "", e, new Object[0]);
        }
        if (leftJson != null) {
            try {
                leftItem.enabledState = leftJson.optString("enabled");
                leftItem.hidden = leftJson.optBoolean("hidden");
                leftItem.itemId = leftJson.optInt("id");
                // The layout's own back button is rewired only while it is visible. A non-zero id
                // sends clicks to the page; id 0 restores the default listener.
                if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
                    if (leftItem.itemId != 0) {
                        backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onFullScreenBackClicked(leftItem, v);
                            }
                        });
                    } else {
                        backButton.setOnClickListener(backClickListener);
                    }
                }

            } catch (Throwable e) {
                KLog.e(TAG, "Left Item parse error : ", e, new Object[0]);
            }
        }
        // Everything below, including webBackEnabled, applies only while the title fragment is
        // attached.
        if (titleFragment != null && titleFragment.isAdded()) {
            if (titleJson != null) {
                titleFragment.setTitleText(titleJson.optString("title"));
            }
            if (leftJson != null) {
                // Only the exact string "false" disables the button. A missing "enabled" key
                // yields "" from optString, which keeps the button enabled.
                if (leftItem.enabledState != null && leftItem.enabledState.equals("false")) {
                    titleFragment.setBackBtnEnableState(false);
                } else {
                    titleFragment.setBackBtnEnableState(true);
                }

                // Id 0 means the page supplied no handler, so the default back listener stays in
                // place.
                if (leftItem.itemId != 0) {
                    titleFragment.setBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLeftItemClicked(leftItem, v);
                        }
                    });
                } else {
                    titleFragment.setBackListener(backClickListener);
                }
                if (leftItem.hidden) {
                    hideBackBtn();
                } else {
                    showBackBtn();
                }
            }
            if (rightJson != null) {
                addRightItem(rightJson, callback);
            }


            //androidBackBtn的id非0时，返回键交由H5处理
            if (backbtnJson != null) {
                // Any non-zero id hands the hardware back key to the page, and 0 returns it to
                // history navigation; onPageStarted also resets it for each new page.
                if (androidBackId != 0) {
                    webBackEnabled = false;
                } else {
                    webBackEnabled = true;
                }
            }

        }
    }


    private void onFullScreenBackClicked(LeftItemConfig leftItem, View it) {
        KLog.i(TAG, "FullScreenMode backBtn clicked : call H5 self back");
        if (jsCallback != null) {
            Map<String, Integer> map = new HashMap<>();
            map.put("id", leftItem.itemId);
            jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
        }
    }

    private void onLeftItemClicked(LeftItemConfig leftItem, View it) {
        if (jsCallback != null) {
            Map<String, Integer> map = new HashMap<>();
            map.put("id", leftItem.itemId);
            jsCallback.invokeCallback("'" + JsonParser.toJson(map) + "'");
        }
    }

    /**
     * A per-call holder for the parsed leftItem fields. Each listener captures the instance from
     * its own call, so a click reports the id from the setNavigationBar call that installed that
     * listener.
     */
    class LeftItemConfig {
        String enabledState = null;
        boolean hidden = false;
        int itemId = 0;
    }

    @Override
    public void setNavigationRightButton(String parameter, IJSCallback callback) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyRightButtonOnUi(parameter, callback);
                }
            });

        } else {
            applyRightButtons(parameter, callback);
        }
    }

    private void applyRightButtonOnUi(String parameter, IJSCallback callback) {
        applyRightButtons(parameter, callback);
    }

    private void applyRightButtons(String parameter, IJSCallback callback) {
        if (titleFragment == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(parameter);
            // A missing "rightItems" key makes get throw, and the catch below logs the exception.
            if (jsonObject.get("rightItems") == null) {
                return;
            }
            // Accepts either an array of items or a single object; each item goes through
            // buildRightItem.
            if (jsonObject.get("rightItems") instanceof JSONArray) {
                JSONArray array = jsonObject.optJSONArray("rightItems");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    buildRightItem(json, callback, DimensUtils.dpToPx(22f));
                }
            } else if (jsonObject.get("rightItems") instanceof JSONObject) {
                JSONObject json = jsonObject.optJSONObject("rightItems");
                buildRightItem(json, callback, DimensUtils.dpToPx(22f));
            }
        } catch (Throwable e) {
            KLog.e(TAG, "", e, new Object[0]);
        }
    }

    private void buildRightItem(JSONObject json, final IJSCallback callback, int pdLeft) {
        TabItem item = new TabItem();
        String enabled = json.optString("enabled");
        boolean hidden = json.optBoolean("hidden");
        final JSONObject jsonObject = json;
        String title = json.optString("title");
        int color = json.optInt("color");
        int rightBarItemImgStyle = json.optInt("rightBarItemImgStyle", 0);
        String img = json.optString("img");
        item.styleType = json.optString("style");
        item.title = title;
        item.redDot = hidden;
        item.img = img;
        // Forces full opacity. For example, 0xFF0000 (red with no alpha) becomes 0xFFFF0000, and a
        // missing color (0) becomes opaque black.
        item.textColor = color | 0xFF000000;
        item.position = rightBarItemImgStyle;

        // "enabled":"false" makes the item invisible; any other value, or no value, shows it.
        if (enabled != null && enabled.equals("false")) {
            item.visible = false;
        } else {
            item.visible = true;
        }
        titleFragment.setRightView(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On click, the item's full JSON, wrapped in single quotes, is passed back to the
                // page.
                invokeRightItemCallback(callback, jsonObject, v);
            }
        });
    }

    private static void invokeRightItemCallback(IJSCallback callback, JSONObject jsonObject, View v) {
        if (callback != null) {
            callback.invokeCallback("'" + jsonObject.toString() + "'");
        }
    }


    private void addRightItem(JSONObject json, final IJSCallback callback) {
        buildRightItem(json, callback, 0);
    }

    @Override
    public void showPopupWebViewWindow(String params, boolean closeable) {
    }

    @Override
    public void closePopupWebViewWindow() {
        // Closing the popup finishes this whole activity.
        finish();
    }

    @Override
    public void hideNobleRightButtonMore() {
    }

    @Override
    public void showNobleRightButtonMore() {
    }

    @Override
    public void onShortCutPayDialog(String s, IJSCallback callback) {
    }

    @Override
    public void showProgressDialog(String title, boolean canBack, int canTouchOutSize) {
        // Only shows the fragment's loading indicator; the title, canBack and canTouchOutSize
        // arguments are not used.
        if (webFragment != null) {
            webFragment.showLoadingDialog();
        }
    }

    public void hideProgressDialog() {
        if (webFragment != null) {
            webFragment.hideLoading();
        }
    }

    @Override
    public void setTitleWithBackground(String s, IJSCallback callback) {
    }

    @Override
    public String getPKData() {
        // This getter and the other data getters below return fixed values: null, 0 or "".
        return null;
    }

    @Override
    public long getSid() {
        return 0;
    }

    @Override
    public long getChannelId() {
        return 0;
    }

    @Override
    public int getMyRole() {
        return 0;
    }

    @Override
    public long getOwnerUid() {
        return 0;
    }

    @Override
    public String getOwnerName() {
        return "";
    }

    @Override
    public void showPKRank(String s) {
    }

    @Override
    public void closePKWebView() {
    }

    @Override
    public String getExtendInfo() {
        return null;
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before pausing. A failure, such as a null focused view, is only
        // logged.
        hideInputMethod();
        super.onPause();
    }

    private void hideInputMethod() {
        try {
            KLog.i("JsSupportWebActivity", "hideInputMethod ");
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            KLog.i("JsSupportWebActivity", "hideInputMethod error!");
        }
    }

    @Override
    public int getGameId() {
        return 0;
    }

    @Override
    public String getBroadcastData() {
        return null;
    }

    @Override
    public String getEntryData() {
        return null;
    }

    @Override
    public Activity getActivity() {
        // Returns this activity itself as the bridge's activity.
        return this;
    }
}
