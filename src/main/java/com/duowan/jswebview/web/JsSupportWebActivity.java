/*
 * Hosts a WebView page whose title bar, back handling and right-hand button the page can drive
 * through JS bridge calls, and overlays a video upload progress panel. onCreate reads intent
 * extras, builds the title fragment, appends country and lang query parameters to the URL and
 * attaches a WebViewFragment with this activity as its page-finished, back and page listener.
 * updateNavigationBar, updateTitleBar and setNavigationBarAppearance rewrite the title fragment
 * and store the latest JsCallback, which the back key and back buttons later use to report an id
 * to the page. ExposeEvent posts from the event bus drive the progress panel and may open a share
 * dialog for a pending local video.
 */
package com.duowan.jswebview.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.localvideo.ILocalVideoService;
import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.event.PendingShareEvent;
import com.duowan.baseapi.service.share.wrapper.PlatformData;
import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.ShareContent;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.baseapi.user.LoginStateEvent;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.login.AccountHelper;
import com.duowan.basesdk.pref.CommonPref;
import com.duowan.basesdk.schemelaunch.NotifyLauncher;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.TextHelper;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.LoadingDialog;
import com.duowan.baseui.utils.ToastHelper;
import com.duowan.baseui.utils.ToastUtils;
import com.duowan.baseui.widget.PublishCircleProgressBar;
import com.duowan.jswebview.R;
import com.duowan.jswebview.json.JsonUtil;
import com.duowan.jswebview.web.js.module.JsModule.JsCallback;
import com.duowan.jswebview.web.ui.CommonTitleFragment;
import com.duowan.jswebview.web.ui.RightBtnInfo;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/Web/Features")
public class JsSupportWebActivity extends BaseActivity implements WebViewFragment.PageFinishedListener, WebViewFragment.BackListener, WebViewCallback {

    /**
     * Holds the log tag shared by every MLog call in this activity.
     */
    private final static class LogTag {
        public static final String TAG = "JsSupportWebAcitivity";
    }

    private WebViewFragment webFragment;
    /**
     * Default back behaviour from the intent or saved state; when it is "history",
     * backClickListener steps back in WebView history instead of finishing, provided nothing else
     * already handled the click.
     */
    private String pageBackStyle;
    private CommonTitleFragment titleFragment;

    public String url;
    private PopupWindow popupWindow;
    /**
     * Only the exact value "disableRefresh" turns off pull-to-refresh; it is kept in saved state
     * so a recreated activity keeps the same setting.
     */
    private String disableRefresh = "";
    /**
     * When false, titles reported by the page are ignored and the title from the intent extra
     * stays.
     */
    private boolean usePageTitle = true;
    /**
     * A value of 1 makes finish() return RESULT_OK to the caller.
     */
    private int returnRefresh;
    private int returnRefreshPart;
    private boolean fromBindPhone;
    /**
     * Passed to setupTitle so the content area is not laid out below the title bar.
     */
    private boolean fullScreen;
    /**
     * Latest callback handed in by updateNavigationBar or updateTitleBar; back key presses and
     * JS-controlled back buttons report their id through it.
     */
    private JsCallback jsCallback;
    private long uid = 0;
    private ImageView backButton;
    /**
     * When false, the hardware back key is reported to the page through jsCallback instead of
     * navigating the WebView; onPageStarted sets it back to true for every new page.
     */
    private boolean h5BackEnabled = true;// js控制返回

    private boolean useFeedback = false;
    /**
     * Id sent to the page when the back key is pressed while h5BackEnabled is false; set from the
     * androidBackBtn item and reset to 0 when a page starts.
     */
    private int androidBackId = 0; // 处理js 返回 event id;
    /**
     * Main-thread handler for the delayed feedback and skip button runnables; exceptions and
     * errors thrown while dispatching are logged instead of propagating out of the message loop.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                MLog.error(LogTag.TAG, e.getMessage(), e);
            } catch (Error e) {
                MLog.error(LogTag.TAG, e.getMessage(), e);
            }
        }
    };

    private LoadingDialog loadingDialog;

    /**
     * Shows a loading dialog straight away; it stays up until onPageFinished or onBackRequested
     * hides it, and tapping outside it also cancels it.
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog.Builder().text(getString(R.string.loading)).
                canceledOnTouchOutside(true).build();
        loadingDialog.show(this);
    }

    /**
     * With useFeedback the title text uses simple_title_bg_default_color, otherwise
     * simple_title_font_default_color; an icon of -1 leaves the back image unchanged because
     * setupTitle only applies positive resource ids.
     */
    private void initTitle(String title, boolean fullScreen) {
        setupTitleWithText(fullScreen, title, useFeedback ? getResources().getColor(R.color.simple_title_bg_default_color) : getResources().getColor(R.color.simple_title_font_default_color), -1);
    }

    /**
     * Reuses the fragment tagged "web_title" if the fragment manager restored one, so a recreated
     * activity does not stack a second title; a new one shows a back button unless the page was
     * opened for phone binding. The setters run on the fragment object right after the commit is
     * queued, and the divider is hidden in full-screen mode.
     */
    private void setupTitle(boolean fullScreen, int fontColor, int iconRes) {
        adjustContentLayout(fullScreen);
        titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.newInstance(!fromBindPhone);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.web_title, titleFragment, "web_title").commitAllowingStateLoss();
        titleFragment.setDividerVisible(!fullScreen);
        titleFragment.setBackClickListener(backClickListener);
        titleFragment.setRootBackgroundColor(Color.parseColor("#1f1f1f"));
        titleFragment.setTitleTextColor(fontColor);
        if (iconRes > 0)
            titleFragment.setBackImageResource(iconRes);
    }

    private void setupTitleWithText(boolean fullScreen, String title, int fontColor, int iconRes) {
        setupTitle(fullScreen, fontColor, iconRes);
        if (titleFragment != null)
            titleFragment.setTitleText(title);
    }

    /**
     * Changes where the content view sits relative to the title: for full screen the BELOW rule no
     * longer points at web_title, otherwise the content is anchored under it. Nothing changes if
     * either view is missing or the content is not inside a RelativeLayout.
     */
    private void adjustContentLayout(boolean fullScreen) {
        View contentView = findViewById(R.id.web_content);
        View title = findViewById(R.id.web_title);
        if (contentView == null || title == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null || !(layoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        if (fullScreen) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, -1);
        } else {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, R.id.web_title);
        }
    }

    /**
     * Lets the page or other callers replace the title text; does nothing before the title
     * fragment exists.
     */
    @Override
    public void setTitle(String title) {
        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }

    /**
     * A back rule for one page URL: "layer" loads url, "history" steps back in history, "self"
     * asks the page to run pageSelfBack(), and any other action finishes the activity.
     */
    class BackAction {
        public String action;
        public String url;
    }

    /**
     * Keyed by the exact URL that webFragment.getCurrentUrl() returns when the back button is
     * clicked.
     */
    private Map<String, BackAction> backActions = new HashMap<String, BackAction>();

    private Runnable feedbackRunnable = new Runnable() {
        @Override
        public void run() {
            addFeedbackButton();
        }
    };

    /**
     * Read from the intent or saved state and written back in onSaveInstanceState.
     */
    protected String autoFinish = "";
    /**
     * Used when opened for phone binding: adds a skip button and hides the back button.
     */
    private Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            addSkipButton();
            hideTitleBar();
        }
    };
    /**
     * Chrome and page callbacks registered on the web fragment; they keep the title text and back
     * state in step with the page being loaded.
     */
    private WebViewFragment.ChromeClientAdapter webListener = new WebViewFragment.ChromeClientAdapter(this) {
        @Override
        protected void onJsResult(Object result) {

        }

        @Override
        public void onHeightChanged(int height) {
        }

        // A title that starts with "http" is usually the page URL, so it is ignored and the
        // previous title stays; a null title still passes through when usePageTitle is true.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title != null) {
                if (title.startsWith("http")) {
                    return;
                }
            }
            if (titleFragment != null && usePageTitle) {
                titleFragment.setTitleText(title);
            }
        }

        // Each new page starts with native back handling: the back button is enabled again with
        // the default listener, and any JS back id from the previous page is dropped.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (titleFragment != null) {
                titleFragment.setBackEnabled(true);
                titleFragment.setBackClickListener(backClickListener);
            }
            showTitleBar();
            h5BackEnabled = true;
            androidBackId = 0;
            super.onPageStarted(view, url, favicon);
        }

    };

    /**
     * Default back action for the title bar and full-screen back button. A per-URL BackAction
     * decides first; without one, the web fragment steps back when it can. Only if nothing handled
     * the click does the "history" page style get a chance, and finishing the activity is the last
     * resort.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean finishActivity = true;
            MLog.info(LogTag.TAG, "finishActivityListener clicked");
            // A null or empty current URL shows an error toast and then falls through to the
            // history check and finish below.
            String url = webFragment.getCurrentUrl();
            if (url == null || url.equals("")) {
                ToastHelper.wrap(Toast.makeText(JsSupportWebActivity.this, R.string.str_web_view_error_address, Toast.LENGTH_SHORT)).show();
            } else {
                BackAction backAction = backActions.get(url);
                if (backAction != null) {
                    // 有结束操作，按照结束操作走，否则直接finish
                    if (backAction.action != null && backAction.action.equals("layer")) {
                        // An invalid target URL leaves finishActivity true, so the activity closes
                        // instead of loading it.
                        if (URLUtil.isValidUrl(backAction.url)) {
                            webFragment.setUrl(backAction.url);
                            finishActivity = false;
                        }
                    } else if (backAction.action != null && backAction.action.equals("history")) {
                        // 如果有history回退，且不在首屏，则退一步
                        if (webFragment.getWebView().canGoBack()) {
                            WebBackForwardList currentList = webFragment.getWebView().copyBackForwardList();
                            // History only steps back when the current index is above 2; for
                            // example index 3 goes back to 2, while index 2 leaves finishActivity
                            // true and the activity finishes.
                            if (currentList != null && currentList.getCurrentIndex() > 2) {
                                webFragment.getWebView().goBack();
                                finishActivity = false;
                            }
                        }
                    } else {
                        if (backAction.action != null && backAction.action.equals("self")) {
                            webFragment.runJs("pageSelfBack()");
                        } else {
                            JsSupportWebActivity.this.finish();
                        }
                        // Both the "self" and the fallback branch mark the click as handled, so
                        // the pageBackStyle check and the final finish below are skipped.
                        finishActivity = false;
                    }
                } else if (webFragment.canGoBack()) {
                    webFragment.goBack();
                    finishActivity = false;
                }
            }
            MLog.info(LogTag.TAG, "site default back way pageDefBackStyle:" + pageBackStyle);
            if (pageBackStyle != null && pageBackStyle.equals("history")) {
                if (webFragment.getWebView().canGoBack()) {
                    WebBackForwardList currentList = webFragment.getWebView().copyBackForwardList();
                    // The finishActivity check keeps this from stepping back a second time after a
                    // BackAction or goBack already handled the click.
                    if (currentList != null && currentList.getCurrentIndex() > 2 && finishActivity) {
                        webFragment.getWebView().goBack();
                        finishActivity = false;
                    }
                }
            }
            if (finishActivity) {
                JsSupportWebActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the title and web fragments are placed into R.id.web_title
        // and R.id.web_content.
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        setContentView(R.layout.layout_js_web_act);
        initLoadingDialog();
        backButton = findViewById(R.id.web_back);

        Intent intent = getIntent();
        String title = intent.getStringExtra("yywebtitle");
        if (intent.hasExtra("return_refresh")) {
            returnRefresh = intent.getIntExtra("return_refresh", 0);
        }
        if (intent.hasExtra("return_refresh_part")) {
            returnRefreshPart = intent.getIntExtra("return_refresh_part", 0);
        }
        fromBindPhone = intent.getBooleanExtra("isFromBindPhone", false);
        fullScreen = intent.getBooleanExtra("full_screen", false);
        // The feedback button is added 200 ms later through the handler rather than straight away,
        // after initTitle below has created the title fragment.
        boolean useFeedb = intent.getBooleanExtra("usefeedback", false);
        if (useFeedb) {
            useFeedback = true;
            handler.postDelayed(feedbackRunnable, 200);
        }

        // The title fragment must exist before webListener can update it when loading starts.
        initTitle(title, fullScreen);
        usePageTitle = intent.getBooleanExtra("usepagetitle", true);
        // The url field is public, so a value set before onCreate wins over the intent extra.
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("yyweburl");
        }
        // The URL must not be null or empty here, because appendLocaleParams reads its last
        // character.
        url = appendLocaleParams(url);
        // After recreation the fragment manager has already restored the web fragment under this
        // tag, so it is reused and only rewired with this activity's listeners.
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (webFragment == null) {
            webFragment = WebViewFragment.createFragment(url, true);
        }
        webFragment.setPageFinishedListener(this);
        webFragment.setBackListener(this);
        webFragment.setChromeCallbacks(webListener);
        webFragment.setPageListener(this);
        // Feature flags default to 1 when the intent has no webviewFeature extra.
        webFragment.setWebFeatures(intent.getIntExtra("webviewFeature", 1));
        disableRefresh = (savedInstanceState == null) ? intent.getStringExtra("disableRefresh") : savedInstanceState.getString("disableRefresh");
        if (TextHelper.equal(disableRefresh, "disableRefresh")) {
            webFragment.setPullEnabled(false);
        }
        autoFinish = (savedInstanceState == null) ? intent.getStringExtra("autoFinish") : savedInstanceState.getString("autoFinish");
        // The transaction is only needed on first creation; a restored fragment is already in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.web_content, webFragment, "web_content").
                    commitAllowingStateLoss();
        }

        // A non-empty saved style is preferred; otherwise the intent extra is used, which may be
        // null and then disables the history fallback.
        if (savedInstanceState != null && !TextHelper.isEmptyString(savedInstanceState.getString("web_page_back_style"))) {
            pageBackStyle = savedInstanceState.getString("web_page_back_style");
        } else {
            pageBackStyle = intent.getStringExtra("web_page_back_style");
        }
        if (fromBindPhone) {
            handler.postDelayed(skipRunnable, 200);
        }
        // Stored so initPublishProgress can inflate the progress panel lazily on the first upload
        // event.
        publishProgressStub = findViewById(R.id.publish_progress_layout);
        subscribePublishEvents();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("disableRefresh", disableRefresh);
        outState.putString("autoFinish", autoFinish);
        outState.putString("web_page_back_style", pageBackStyle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Ends the ExposeEvent subscription; it is also bound to the DESTROY lifecycle event.
        if (publishSubscription != null) {
            publishSubscription.dispose();
        }
        // Clears the static pending-share state so a later screen does not share this upload
        // again.
        PendingShareEvent.reset();
    }

    // js back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled; repeated events from a held key go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // In JS mode the page receives the stored androidBackId and the press is consumed;
            // with no callback stored, the press falls through to the default handling, which
            // closes the activity without stepping back in the WebView.
            if (!h5BackEnabled) {
                if (jsCallback != null) {
                    Map<String, Object> tmp = new HashMap<String, Object>();
                    tmp.put("id", androidBackId);
                    jsCallback.invokeCallback("'" + JsonUtil.toJson(tmp) + "'");
                    return true;
                }
            } else {
                // In native mode the WebView steps back while it has history, and the activity
                // closes only at the first page.
                if (webFragment.canGoBack()) {
                    webFragment.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the web fragment can complete requests it started, such as choosing
        // a file.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parsed leftItem settings; enabled stays null only when the JSON item is missing, and an id
     * of 0 means the default back listener.
     */
    class LeftItem {
        String enabled = null;
        boolean hidden = false;
        int id = 0;
    }

    @Override
    public void hideTitleBar() {
        if (titleFragment != null) {
            titleFragment.setBackVisibility(View.GONE);
        }
    }

    @Override
    public void showTitleBar() {
        if (titleFragment != null && !fromBindPhone) {
            titleFragment.setBackVisibility(View.VISIBLE);
        }
    }

    /**
     * Right-hand button that opens the feedback screen, drawn in simple_title_bg_default_color.
     */
    private void addFeedbackButton() {
        if (titleFragment != null) {
            RightBtnInfo rightBtnInfo = new RightBtnInfo();
            rightBtnInfo.title = "意见反馈";
            rightBtnInfo.color = getResources().getColor(R.color.simple_title_bg_default_color);
            titleFragment.setRightButton(rightBtnInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyLauncher.openFeedback();
                }
            });
        }
    }

    /**
     * Skip closes the activity through finish(), which also runs onBindPhoneFinish because
     * fromBindPhone is true.
     */
    private void addSkipButton() {
        if (titleFragment != null) {
            RightBtnInfo rightBtnInfo = new RightBtnInfo();
            rightBtnInfo.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rightBtnInfo.title = "跳过";
            titleFragment.setRightButton(rightBtnInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsSupportWebActivity.this.finish();
                }
            });
        }

    }

    /**
     * Hides the loading dialog shown in onCreate; also called when a page finishes loading.
     */
    @Override
    public void onBackRequested() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        onBackRequested();
    }

    @Override
    public void onPageReset() {

    }

    /** This app's title bar has no noble (VIP) button. */
    @Override
    public void showNobleRightButton() {
    }

    @Override
    public void hideNobleRightButton() {
    }

    @Override
    public void onPageClosed() {

    }

    @Override
    public void updateNavigationBar(String message, final JsCallback callback) {
        // Stored before parsing, so later back presses use this callback even if the message fails
        // to parse.
        jsCallback = callback;
        JSONObject titleItem = null;
        JSONObject leftItem = null;
        JSONObject rightItem = null;
        final LeftItem leftItemInfo = new LeftItem();
        JSONObject backItem = null;

        try {
            JSONObject data = new JSONObject(message);
            titleItem = data.optJSONObject("title");
            rightItem = data.optJSONObject("rightItem");
            leftItem = data.optJSONObject("leftItem");
            backItem = data.optJSONObject("androidBackBtn");
            if (backItem != null) {
                // Set even when the title fragment is not attached; h5BackEnabled is only updated
                // further down, so in that case the back key keeps its earlier mode.
                androidBackId = backItem.optInt("id");
            }
        } catch (Exception e) {
            MLog.error(LogTag.TAG, e);
        }

        if (leftItem != null) {
            try {
                // optString yields an empty string for a missing key, so only the exact string
                // "false" disables the back button below.
                leftItemInfo.enabled = leftItem.optString("enabled");
                leftItemInfo.hidden = leftItem.optBoolean("hidden");
                leftItemInfo.id = leftItem.optInt("id");

                // The full-screen back button is rewired only while it is visible: a non-zero id
                // reports the id to the page, zero restores the default back listener.
                if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
                    if (leftItemInfo.id != 0) {
                        backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MLog.info(LogTag.TAG, "FullScreenMode backBtn clicked : call H5 self back");
                                if (jsCallback != null) {
                                    Map<String, Object> tmp = new HashMap<String, Object>();
                                    tmp.put("id", leftItemInfo.id);
                                    jsCallback.invokeCallback("'" + JsonUtil.toJson(tmp) + "'");
                                }
                            }
                        });
                    } else {
                        backButton.setOnClickListener(backClickListener);
                    }
                }
            } catch (Throwable e) {
                MLog.error(LogTag.TAG, "Left Item parse error : " + e);
            }
        }
        // The title is only changed while its fragment is attached to the activity.
        if (titleFragment != null && titleFragment.isAdded()) {
            if (titleItem != null) {
                titleFragment.setTitleText(titleItem.optString("title"));
            }
            if (leftItem != null) {
                if (leftItemInfo.enabled != null && leftItemInfo.enabled.equals("false"))
                    titleFragment.setBackEnabled(false);
                else
                    titleFragment.setBackEnabled(true);
                // A non-zero id makes the title back button report that id through jsCallback
                // instead of navigating; zero restores backClickListener.
                if (leftItemInfo.id != 0) {
                    titleFragment.setBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (jsCallback != null) {
                                Map<String, Object> tmp = new HashMap<String, Object>();
                                tmp.put("id", leftItemInfo.id);
                                jsCallback.invokeCallback("'" + JsonUtil.toJson(tmp) + "'");
                            }
                        }
                    });
                } else {
                    titleFragment.setBackClickListener(backClickListener);
                }
                if (leftItemInfo.hidden)
                    hideTitleBar();
                else
                    showTitleBar();
            }

            if (rightItem != null) {
                addRightItem(rightItem, callback);
            }
            // A non-zero androidBackBtn id switches the hardware back key to JS mode, and 0
            // returns it to native WebView back; the switch lasts until this method runs again or
            // a new page starts.
            if (backItem != null) {
                if (androidBackId != 0) {
                    h5BackEnabled = false;
                } else
                    h5BackEnabled = true;
            }
        }
    }

    /**
     * Builds the right-hand button from the page's JSON; clicking it sends the whole rightItem
     * JSON back through the callback wrapped in single quotes. The style argument is not read.
     */
    private void addRightItemWithStyle(final JSONObject rightItem, final JsCallback callback, int style) {
        RightBtnInfo rightBtnInfo = new RightBtnInfo();
        String enabled = rightItem.optString("enabled");
        boolean hidden = rightItem.optBoolean("hidden");
        int id = rightItem.optInt("id");
        String title = rightItem.optString("title");
        int color = rightItem.optInt("color");
        int barImageStyle = rightItem.optInt("rightBarItemImgStyle", 0);
        String img = rightItem.optString("img");
        rightBtnInfo.style = rightItem.optString("style");
        rightBtnInfo.title = title;
        rightBtnInfo.hidden = hidden;
        rightBtnInfo.img = img;
        // The page sends an RGB value, so the alpha byte is forced on: 0x336699 becomes
        // 0xFF336699, and a missing color gives opaque black.
        rightBtnInfo.color = 0xFF000000 | color;
        rightBtnInfo.rightBarItemImgStyle = barImageStyle;
        // Only the string "false" disables the button; a missing or any other value enables it.
        if (enabled != null && enabled.equals("false"))
            rightBtnInfo.enable = false;
        else
            rightBtnInfo.enable = true;
        titleFragment.setRightButton(rightBtnInfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.invokeCallback("'" + rightItem.toString() + "'");
                }
            }
        });
    }

    private void addRightItem(final JSONObject rightItem, final JsCallback callback) {
        addRightItemWithStyle(rightItem, callback, 0);
    }

    @Override
    public void updateTitleBar(String message, final JsCallback callback) {
        jsCallback = callback;
        JSONObject titleItem = null;
        JSONObject leftItem = null;
        JSONObject rightItem = null;
        try {
            JSONObject data = new JSONObject(message);
            titleItem = data.optJSONObject("title");
            leftItem = data.optJSONObject("leftItem");
            rightItem = data.optJSONObject("rightItem");
        } catch (Exception e) {
            MLog.error(LogTag.TAG, e);
        }

        if (titleFragment != null && titleFragment.isAdded()) {
            if (titleItem != null) {
                titleFragment.setTitleText(titleItem.optString("title"));

                String rgbstr = titleItem.optString("titletextcolor");
                if (!TextUtils.isEmpty(rgbstr)) {
                    try {
                        // Colours arrive as hex RGB without alpha; prefixing "ff" makes them
                        // opaque, so "336699" parses to 0xff336699 and the cast to int keeps those
                        // 32 bits. Text that is not hex is logged and the colour is left
                        // unchanged.
                        titleFragment.setTitleTextColor((int) Long.parseLong("ff" + rgbstr, 16));
                    } catch (NumberFormatException e) {
                        MLog.error(LogTag.TAG, e);
                    }
                }

                rgbstr = titleItem.optString("titlebackgroundcolor");
                if (!TextUtils.isEmpty(rgbstr)) {
                    try {
                        titleFragment.setRootBackgroundColor((int) Long.parseLong("ff" + rgbstr, 16));
                    } catch (NumberFormatException e) {
                        MLog.error(LogTag.TAG, e);
                    }
                }
            }
            if (leftItem != null) {
                String enabled = leftItem.optString("enabled");
                boolean hidden = leftItem.optBoolean("hidden");
                final int id = leftItem.optInt("id");
                String url = leftItem.optString("url");
                // The back image URL is passed on even when empty, since optString returns "" for
                // a missing key.
                titleFragment.setBackImage(url);
                if (enabled != null && enabled.equals("false"))
                    titleFragment.setBackEnabled(false);
                else
                    titleFragment.setBackEnabled(true);
                // A non-zero id routes the back button to the page through jsCallback; zero
                // restores the default back listener.
                if (id != 0) {
                    titleFragment.setBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (jsCallback != null) {
                                Map<String, Object> tmp = new HashMap<String, Object>();
                                tmp.put("id", id);
                                jsCallback.invokeCallback("'" + JsonUtil.toJson(tmp) + "'");
                            }
                        }
                    });
                } else {
                    titleFragment.setBackClickListener(backClickListener);
                }
                if (hidden)
                    hideTitleBar();
                else
                    showTitleBar();
            }
            if (rightItem != null) {
                RightBtnInfo info = new RightBtnInfo();
                String enabled = rightItem.optString("enabled");
                boolean hidden = rightItem.optBoolean("hidden");
                int id = rightItem.optInt("id");
                String title = rightItem.optString("title");
                info.title = title;
                info.hidden = hidden;
                if (enabled != null && enabled.equals("false"))
                    info.enable = false;
                else
                    info.enable = true;
                String url = rightItem.optString("url");
            }
        }
    }

    @Override
    public void setNavigationBarAppearance(String message, JsCallback callback) {
        try {
            JSONObject data = new JSONObject(message);
            boolean isTransparent = data.getBoolean("isTransparent");
            int tintColorStyleFlag = data.getInt("tintColorStyle");
            boolean hideTitle = data.optBoolean("hideTitle", false);
            MLog.info(LogTag.TAG, "setNavigationBarAppearance isTransparent=" + isTransparent + ", tintColorStyle = " + tintColorStyleFlag + ", hideTitle = " + hideTitle);

            int fontColor = tintColorStyleFlag == 1 ? Color.WHITE : getResources().getColor(R.color.simple_title_font_default_color);
            int iconRes = tintColorStyleFlag == 1 ? R.drawable.icon_back_white : R.drawable.icon_nav_back;
            updateTitleVisibility(hideTitle);
            // The transparent flag is passed as full screen, so the content is no longer laid out
            // below the title bar.
            setupTitle(isTransparent, fontColor, iconRes);
        } catch (JSONException e) {
            MLog.error(LogTag.TAG, e);
        }
    }

    /**
     * Relies on titleFragment already set by initTitle in onCreate.
     */
    private void updateTitleVisibility(boolean hideTitle) {
        if (hideTitle) {
            titleFragment.hideTitle();
        } else {
            titleFragment.showTitle();
        }
    }

    @Override
    public void finish() {
        if (fromBindPhone) {
            onBindPhoneFinish();
        }
        // RESULT_OK is set only when the intent asked for return_refresh 1; otherwise the caller
        // gets the default result.
        if (returnRefresh == 1) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void onBindPhoneFinish() {

    }

    public void onLoginStateChanged(LoginStateEvent state) {
        if (state.loginState == LoginStateType.Logining) {
            return;
        }
    }

    ViewStub publishProgressStub;
    View publishProgressView;
    PublishCircleProgressBar publishProgressBar;
    TextView publishValueView;
    TextView publishHintsView;
    private Disposable publishSubscription;

    /**
     * Drives the upload progress panel from ExposeEvent values; the event codes are compared as
     * numbers only. Logged-out users never see the panel, and every branch that does not show
     * progress hides it and resets the bar and label to 0%.
     */
    private void updatePublishProgress(ExposeEvent exposeEvent) {
        MLog.debug(LogTag.TAG, "publishWindow():" + exposeEvent.event + ", " + exposeEvent.progress);
        initPublishProgress();
        if (publishProgressView == null)
            return;

        if (!AccountHelper.isLoggedIn()) {
            publishProgressView.setVisibility(View.GONE);
            publishProgressBar.setProgress(0);
            publishValueView.setText(String.format(Locale.getDefault(), "%d%%", 0));
            // Even when logged out, this stage and event pair still shows the upload failure
            // toast.
            if (exposeEvent.stage == 50 && exposeEvent.event == 35) {
                ToastUtils.showToast("上传失败，已自动保存至草稿箱");
            }
            return;
        }

        // Either event shows the panel with the uploading hint, but only 33 also carries a
        // progress value to show.
        if (exposeEvent.event == 17 || exposeEvent.event == 33) {
            publishProgressView.setVisibility(View.VISIBLE);
            publishHintsView.setText("上传中");
            if (exposeEvent.event == 33) {
                publishProgressBar.setProgress(exposeEvent.progress);
                publishValueView.setText(String.format(Locale.getDefault(), "%d%%", exposeEvent.progress));
            }
        } else if (exposeEvent.event == 18 || exposeEvent.event == 34) {
            // With ref 2, progress that does not increase is ignored, so with the bar at 40 an
            // event at 30 leaves it unchanged; other refs may move it backwards.
            if (exposeEvent.progress <= publishProgressBar.getProgress() && exposeEvent.ref == 2)
                return;
            publishProgressBar.setProgress(exposeEvent.progress);
            publishValueView.setText(String.format(Locale.getDefault(), "%d%%", exposeEvent.progress));
        } else if (exposeEvent.event == 19 ||
                (exposeEvent.event == 20 && exposeEvent.ref == 1) ||
                exposeEvent.event == 35 ||
                exposeEvent.event == 36) {
            publishProgressView.setVisibility(View.GONE);
            publishProgressBar.setProgress(0);
            publishValueView.setText(String.format(Locale.getDefault(), "%d%%", 0));
            if (exposeEvent.event == 35) {
                ToastUtils.showToast("上传失败，已自动保存至草稿箱");
            }
        } else if (exposeEvent.event == 41) {// 多次违规不允许发布视频
            publishProgressView.setVisibility(View.GONE);
            publishProgressBar.setProgress(0);
            publishValueView.setText(String.format(Locale.getDefault(), "%d%%", 0));
            ToastUtils.showToast("由于多次违规，无法继续发布视频。如有疑问，可在设置中提交反馈。");
        } else {
            publishProgressView.setVisibility(View.GONE);
            publishProgressBar.setProgress(0);
            publishValueView.setText(String.format(Locale.getDefault(), "%d%%", 0));
        }
    }

    /**
     * A ViewStub can only be inflated once, so the inflated view doubles as the flag that this
     * already ran; the panel starts hidden until an event shows it.
     */
    private void initPublishProgress() {
        if (publishProgressView != null)
            return;

        publishProgressView = publishProgressStub.inflate();
        publishProgressBar = publishProgressView.findViewById(R.id.publish_progress);
        publishValueView = publishProgressView.findViewById(R.id.tv_publish_value);
        publishHintsView = publishProgressView.findViewById(R.id.tv_publish_hints);
        publishProgressView.setVisibility(View.GONE);
    }


    /**
     * Events are handled on the main thread and the stream stops at DESTROY. After the panel is
     * updated, a pending local video whose upload the video service accepts is shared, but only
     * while the activity is resumed; otherwise the pending state is kept.
     */
    private void subscribePublishEvents() {
        publishSubscription = EventBus.getDefault().toObservable(ExposeEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ExposeEvent>() {
                    @Override
                    public void accept(@NonNull ExposeEvent exposeEvent) throws Exception {
                        updatePublishProgress(exposeEvent);
                        if (ServiceManager.getInstance().getService(ILocalVideoService.class).exposeVideo(exposeEvent)
                                && PendingShareEvent.localVideoId >= 0 &&
                                PendingShareEvent.shareEnabled) {
                            if (resumed) {
                                // show share
                                ILocalVideoService.LocalVideoInfo videoInfo =
                                        ServiceManager.getInstance().getService(ILocalVideoService.class).getLocalVideo(PendingShareEvent.localVideoId);
                                if (videoInfo != null) {
                                    long videoId = exposeEvent.resId;
                                    String videoPageUrl = videoInfo.resUrl;
                                    String shotUrl = videoInfo.snapshotUrl;
                                    int localVideoId = videoInfo.videoType;
                                    // The share dialog needs a positive server id; with 0 or less
                                    // the local video is still deleted and the pending state
                                    // cleared below.
                                    if (videoId > 0)
                                        showShareDialog(PendingShareEvent.materialId, PendingShareEvent.localVideoId,
                                                videoId,
                                                videoPageUrl,
                                                shotUrl,
                                                FP.empty(CommonPref.instance().getString("local_user_nickname")) ? "" :
                                                        CommonPref.instance().getString("local_user_nickname"),
                                                PendingShareEvent.desc, localVideoId);
                                    // 分享后清掉localvideoId
                                    ServiceManager.getInstance().getService(ILocalVideoService.class).deleteLocalVideo(PendingShareEvent.localVideoId);
                                    // Tells other listeners the pending share is done, then clears
                                    // the static fields so the same upload is not shared again.
                                    EventBus.getDefault().post(new PendingShareEvent());
                                    PendingShareEvent.reset();
                                } else
                                    MLog.info(LogTag.TAG, "no video for id:" + PendingShareEvent.localVideoId);
                            }
                        }
                    }
                }, e -> onPublishError(e));

    }

    /**
     * Stream errors end the subscription, so the panel is hidden and reset to 0% rather than left
     * at its last value.
     */
    private void onPublishError(Throwable throwable) throws Exception {
        publishProgressView.setVisibility(View.GONE);
        publishProgressBar.setProgress(0);
        publishValueView.setText(String.format(Locale.getDefault(), "%d%%", 0));
        MLog.error(LogTag.TAG, throwable);
    }

    /**
     * Builds share content from the share service and opens its share UI. When the service gives
     * no URL, both link fields fall back to the shared prefix plus the video id, for example
     * prefix + "123" for vid 123. A completed share records the platform name for the local video.
     */
    private void showShareDialog(int mid, long localVideoId, final long vid, String videoPageUrl, String shotUrl, String nickName, String desc, int videoType) {
        // A null description becomes an empty string before it is handed to buildShareInfo.
        desc = (desc == null) ? "" : desc;
        ShareContent shareContent = new ShareContent();
        ShareInfo shareInfo = ServiceManager.getInstance().getService(IShareService.class).buildShareInfo(5, mid, 2, desc, nickName, vid, videoPageUrl);
        shareContent.title = shareInfo.shareTitle;
        shareContent.text = shareInfo.shareSummary;
        shareContent.targetUrl = FP.empty(shareInfo.url)?(PendingShareEvent.shareUrlPrefix + vid):shareInfo.url;
        shareContent.url = FP.empty(shareInfo.url)?(PendingShareEvent.shareUrlPrefix + vid):shareInfo.url;
        shareContent.imageUrl = shotUrl;
        ServiceManager.getInstance().getService(IShareService.class).shareContentWithCallback(this, shareContent, vid, 5, new ShareCallback() {
                    @Override
                    public void onComplete(PlatformData platformData, HashMap<String, Object> hashMap) {
                        MLog.info(LogTag.TAG, "showTopShareDialog onComplete");
                        ServiceManager.getInstance().getService(ILocalVideoService.class).updateSnapshotUrl(localVideoId, platformData.getName());
                    }

                    @Override
                    public void onError(PlatformDef platformDef, Throwable throwable) {
                        MLog.info(LogTag.TAG, "showTopShareDialog onError");
                    }

                    @Override
                    public void onCancel(PlatformDef platformDef) {
                        MLog.info(LogTag.TAG, "showTopShareDialog onCancel");
                    }
                });
    }

    public static String appendLocaleParams(String src) {
        StringBuilder result = new StringBuilder();
        char last = src.charAt(src.length() - 1);
        if (last == '\\' || last == '/') {
            src = src.substring(0, src.length() - 1);
        }
        int start = src.indexOf('?') + 1;
        // With no '?', src is cleared after copying, so both searches below come up empty and both
        // parameters are always appended.
        if (start == 0) {
            result.append(src);
            result.append("?");
            src = "";
        } else {
            result.append(src);
            result.append("&");
        }

        int countryStart = src.indexOf("country=", start);
        if (countryStart < 0) {
            result.append("country=");
            result.append(DeviceUtils.getSystemCountry());
        }

        int langStart = src.indexOf("lang=", start);
        if (langStart < 0) {
            // The '&' is needed only when country was just appended; otherwise the separator added
            // above already precedes lang.
            if (countryStart < 0) {
                result.append("&");
            }
            result.append("lang=");
            result.append(DeviceUtils.getSystemLanguage());
        }
        return result.toString();
    }

}
