/*
 * Hosts a web page inside a bottom-anchored dialog by building an inner WebViewFragment from the
 * fragment arguments and forwarding each lifecycle callback to it by hand. The dialog also serves
 * as the page's JS bridge host: navigation-bar calls arrive as JSON and are turned into title
 * text, back-button state and right-side buttons on the inner fragment's title view. Calls made
 * off the main thread are re-posted to the UI thread first. Back presses and the title bar's back
 * button first step back in web history and close the dialog only when no step was taken.
 * jsCallback is shared state: each applyNavigationBar call replaces it, and later left or right
 * button clicks report to it.
 */
package com.dorvarex.callme.webview.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorvarex.callme.webview.R;
import com.dorvarex.callme.webview.api.IJsApiModule;
import com.dorvarex.callme.webview.api.IJsSupportWebApi;
import com.dorvarex.callme.webview.api.IWebViewUIClient;
import com.dorvarex.callme.webview.title.CommonTitleView;
import com.dorvarex.callme.webview.title.TabItem;
import com.dorvarex.callme.webview.util.JsonParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.FP;
import tv.athena.util.DimensUtils;

/**
 * Acts as a DialogFragment for display and as the IJsSupportWebApi that the inner fragment calls
 * back into; onCreate registers it and onDetach clears it again.
 */
public class WebViewDialogFragment extends DialogFragment implements IJsSupportWebApi {

    /**
     * Inner fragment that owns the WebView and title view. It is created in onAttach and set to
     * null in onDetach, so each attach builds a new one and every forwarded call must allow for
     * null.
     */
    private WebViewFragment webViewFragment;

    //底部弹框用
    private DialogBuilder dialogBuilder;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Value of the "height" argument, read in onAttach. It is applied to the root view in
     * onResume, and only when the navigation bar is hidden.
     */
    private int height = 0;
    /**
     * Overwritten in onAttach by the "showNavigationBar" argument. A Bundle without that key
     * yields false, so the title bar is hidden unless the caller sets it to true.
     */
    private boolean showNavigationBar = true;

    //androidBackBtn 的 id 非 0 时为 false
    private boolean androidBackBtnEnabled = true;

    /**
     * Taken from the "androidBackBtn" object in the last applyNavigationBar JSON; optInt gives 0
     * when the id is absent.
     */
    private int androidBackBtnId = 0;

    private long ownerUid;
    private long sid;
    private String ownerName;
    /**
     * Page back style; an empty or null value is changed to "history" on the first back action.
     */
    protected String mPageDefBackStyle;
    /**
     * Callback from the latest setNavigationBar call; left-item clicks with a non-zero id report
     * to it.
     */
    private IJsApiModule.IJSCallback jsCallback;
    private IWebViewUIClient mWebViewUIClient;

    private final Runnable backBtnRunnable = () -> resetTitleBar();

    /**
     * Runs after onAttach, so the inner fragment already exists here and can be given this host
     * before it creates its own state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (webViewFragment != null) {
            webViewFragment.setIJsSupportWebApi(this);
            webViewFragment.onCreate(savedInstanceState);
        }
    }

    /**
     * The framework's dismiss handling runs first; the optional external listener is told
     * afterwards.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * A DialogBuilder, if one was set, supplies the whole dialog and skips the back-press history
     * handling below. Otherwise a full-width dialog pinned to the bottom of the screen is built,
     * with light dimming and an enter/exit animation.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (dialogBuilder != null) {
            return dialogBuilder.onCreateDialog();
        } else {
            Dialog dialog = new Dialog(getActivity(), R.style.GrowWebviewDialog) {
                @Override
                public void onBackPressed() {
                    // The system back key first tries goBackInHistory; only when no web step was
                    // taken does the default cancel close the dialog.
                    KLog.i("WebViewDialogFragment", "onBackPressed");
                    //这里处理android系统返回按钮效果
                    if (!goBackInHistory()) {
                        super.onBackPressed();
                    }
                }
            };
            // Dialog去除title栏
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Requesting no title happens before any content is set, because Dialog rejects
            // feature requests made after that. A touch outside the dialog cancels it.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setDimAmount(0.2f);
            // Gravity BOTTOM with MATCH_PARENT width makes the dialog fill the screen width along
            // the bottom edge.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Writes the animation style straight into the window's live attributes object, after
            // setAttributes has already run.
            window.getAttributes().windowAnimations = R.style.WebviewDialogAnimation;
            return dialog;
        }
    }


    /**
     * There is no null check: this relies on onAttach having created the inner fragment before the
     * view is built.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return webViewFragment.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The inner fragment builds its views first; only after that can its title view be fetched and
     * given the back listener and the visibility chosen by showNavigationBar.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        webViewFragment.onViewCreated(view, savedInstanceState);

        webViewFragment.getTitleView().setBackListener(finishClickListener);

        if (showNavigationBar) {
            webViewFragment.getTitleView().setVisibility(View.VISIBLE);
        } else {
            webViewFragment.getTitleView().setVisibility(View.GONE);
        }
    }

    /**
     * 重新设置titleBar
     */
    private void resetTitleBar() {

        // Adds a skip item on the right, then hides the back button, leaving skip as the only way
        // to close.
        addSkipButton();

        //隐藏返回键
        hideBackBtn();
    }

    /**
     * 增加跳过按钮
     */

    private void addSkipButton() {
        // The right item's click dismisses the dialog; nothing is added if the fragment or its
        // title view is missing.
        if (webViewFragment != null) {
            CommonTitleView v = webViewFragment.getTitleView();
            TabItem item = new TabItem();
            // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, as the web activity sets it.
            item.sortOrder = -2;
            item.title = "跳过";
            if (v != null) {
                v.setRightView(item, view -> dismissDialog(view));
            }
        }
    }

    private void dismissDialog(View view) {
        dismiss();
    }


    /**
     * Like the other forwarders below, this calls super first and then the inner fragment, so the
     * inner fragment follows the dialog's own lifecycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webViewFragment != null) {
            webViewFragment.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webViewFragment != null) {
            webViewFragment.onStop();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewFragment != null) {
            webViewFragment.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webViewFragment != null) {
            webViewFragment.onConfigurationChanged(newConfig);
        }

    }

    /**
     * With the bar hidden, the root view's layout height becomes the "height" argument; for
     * example, height 600 sets lp.height to 600. This runs before the inner fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!showNavigationBar) {
            ViewGroup.LayoutParams lp = getView().getLayoutParams();
            lp.height = height;
            getView().setLayoutParams(lp);
        }

        if (webViewFragment != null) {
            webViewFragment.onResume();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webViewFragment != null) {
            webViewFragment.onDestroyView();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (webViewFragment != null) {
            webViewFragment.onActivityCreated(savedInstanceState);
        }

    }

    /**
     * The inner fragment is built only once per attach, from the "url", "feature" (passed as the
     * game id), "height" and "showNavigationBar" arguments. A missing url becomes "".
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (webViewFragment == null) {
            String url = getArguments().getString("url", "");
            int gameId = getArguments().getInt("feature");
            height = getArguments().getInt("height");
            // The UI client is handed over at its value at this point; a later change to
            // mWebViewUIClient does not reach an existing inner fragment.
            showNavigationBar = getArguments().getBoolean("showNavigationBar");
            webViewFragment = WebViewFragment.newInstance(url, gameId);
            webViewFragment.onAttach(context);
            webViewFragment.setWebViewUIClient(mWebViewUIClient);
        }
    }

    /**
     * The bridge and UI client links are cleared before the reference is dropped, so a stale inner
     * fragment cannot call back into this host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (webViewFragment != null) {
            webViewFragment.setIJsSupportWebApi(null);
            webViewFragment.onDetach();
            webViewFragment.setWebViewUIClient(null);
            webViewFragment = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        if (webViewFragment != null) {
            webViewFragment.onInflate(context, attrs, savedInstanceState);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (webViewFragment != null) {
            webViewFragment.onStart();
        }

    }

    /**
     * 设置NavigationBar
     *
     * @param json
     */
    @Override
    public void setNavigationBar(final String json, final IJsApiModule.IJSCallback cb) {

        // Thread ids are compared with the main looper's thread. Off that thread the work is
        // posted through the activity and this call returns at once, so the JSON is applied later
        // on the UI thread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {

            getActivity().runOnUiThread(() -> applyNavigationBarInternal(json, cb));
            return;
        }

        applyNavigationBar(json, cb);

    }

    /**
     * Posted target; it calls applyNavigationBar directly because it already runs on the UI
     * thread.
     */
    private void applyNavigationBarInternal(final String json, final IJsApiModule.IJSCallback cb) {
        applyNavigationBar(json, cb);
    }

    // 全屏模式下的左侧返回按钮
    private ImageView leftItemView;

    /**
     * Holds the parsed leftItem fields. The local instance is final so click lambdas keep the
     * values from the call that installed them.
     */
    class LeftItem {
        //值为 "false" 时禁用返回按钮
        String enabled = null;
        boolean hidden = false;
        int id = 0;
    }

    /**
     * Shared back action for the title bar and, when the id is 0, for the left item: step back in
     * web history, otherwise close the dialog.
     */
    private View.OnClickListener finishClickListener = view -> onFinishClicked(view);

    /**
     * dismissAllowingStateLoss lets a click close the dialog even after the activity has saved its
     * state.
     */
    private void onFinishClicked(final View view) {
        KLog.i("WebViewDialogFragment", "finishActivityListener clicked");
        if (!goBackInHistory()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * @return 是否已在 WebView 内回退
     */
    private boolean goBackInHistory() {

        KLog.i("WebViewDialogFragment", "站点默认回退方式  mPageDefBackStyle:" + mPageDefBackStyle);

        // Example: null or "" becomes "history", so the first back press on a page with history
        // calls goBack and returns true.
        if (FP.empty(mPageDefBackStyle)) {// 默认是回退上一页
            mPageDefBackStyle = "history";
        }
        // Any other style, such as "close", returns false, and the caller then dismisses the
        // dialog.
        if (mPageDefBackStyle != null && mPageDefBackStyle.equals("history")) {
            if (webViewFragment != null && webViewFragment.getWebView().canGoBack()) {
                webViewFragment.getWebView().goBack();
                return true;
            }
        }
        return false;
    }

    private static final String TAG = "WebViewDialogFragment";

    /**
     * Parses the JSON sections title, leftItem, rightItem and androidBackBtn, then applies each
     * section that is present. A parse failure is logged and leaves every section null, so only
     * jsCallback changes.
     */
    private void applyNavigationBar(String json, IJsApiModule.IJSCallback cb) {

        if (webViewFragment == null) {
            KLog.i(TAG, "mWebViewFragment is null");
            return;
        }

        // Stored before parsing, so even invalid JSON replaces the callback that later clicks
        // report to.
        jsCallback = cb;
        JSONObject titleObject = null;
        JSONObject leftItemObject = null;
        JSONObject rightItemObject = null;
        JSONObject leftRightItemObject = null;
        final LeftItem leftItem = new LeftItem();
        try {
            JSONObject jsonObject = new JSONObject(json);
            titleObject = jsonObject.optJSONObject("title");
            leftItemObject = jsonObject.optJSONObject("leftItem");
            rightItemObject = jsonObject.optJSONObject("rightItem");

            // The id is read here, but androidBackBtnEnabled changes only at the end, after the
            // title-view attach check has passed.
            leftRightItemObject = jsonObject.optJSONObject("androidBackBtn");
            if (leftRightItemObject != null) {
                androidBackBtnId = leftRightItemObject.optInt("id");
            }
        } catch (Exception e) {
            KLog.e(TAG, "", e);
        }

        //leftItem
        if (leftItemObject != null) {
            try {
                leftItem.enabled = leftItemObject.optString("enabled");
                leftItem.hidden = leftItemObject.optBoolean("hidden");
                leftItem.id = leftItemObject.optInt("id");
                // The full-screen left image is rewired only if it exists and is visible. A
                // non-zero id sends that id to the page; id 0 keeps the default back-or-close
                // behaviour.
                if (leftItemView != null && leftItemView.getVisibility() == View.VISIBLE) {
                    //id 为 0 时使用默认的关闭逻辑
                    if (leftItem.id != 0) {
                        leftItemView.setOnClickListener(v -> notifyFullScreenBackClicked(leftItem, v));
                    } else {
                        leftItemView.setOnClickListener(finishClickListener);
                    }
                }
            } catch (Throwable th) {
                KLog.e(TAG, "Left Item parse error : ", th);
            }
        }

        // If the title view is missing or not attached to a window, the method returns here.
        // Title, back button, right item and androidBackBtnEnabled then stay as they were.
        CommonTitleView view = webViewFragment.getTitleView();
        //titleBar
        if (view == null || !view.isAttachedToWindow()) {
            return;
        }
        if (titleObject != null) {
            view.setTitleText(titleObject.optString("title"));
        }
        //leftItem
        if (leftItemObject != null) {

            // optString returns "" for a missing key, so only the exact string "false" disables
            // the back button; "", "true" or "0" all leave it enabled.
            if (leftItem.enabled != null && leftItem.enabled.equals("false")) {
                view.setBackBtnEnableState(false);
            } else {
                view.setBackBtnEnableState(true);
            }

            // Example: leftItem {"id":3} makes a back tap send id 3 to the page instead of going
            // back or closing.
            if (leftItem.id != 0) {
                view.setBackListener(v -> notifyLeftItemClicked(leftItem, v));
            } else {
                view.setBackListener(finishClickListener);
            }
            // These calls run on the UI thread here, so hideBackBtn and showBackBtn act directly
            // instead of posting.
            if (leftItem.hidden) {
                hideBackBtn();
            } else {
                showBackBtn();
            }
        }
        //rightItem
        if (rightItemObject != null) {
            // A single rightItem object goes through the same path as rightItems, with a width of
            // 0.
            addDefaultRightButton(rightItemObject, jsCallback);
        }
        //修改androidBackBtnEnabled的默认值
        if (leftRightItemObject != null) {
            // A non-zero id sets the flag to false and an id of 0 sets it to true; without an
            // androidBackBtn object the flag keeps its last value.
            if (androidBackBtnId != 0) {
                androidBackBtnEnabled = false;
            } else {
                androidBackBtnEnabled = true;
            }
        }
    }

    /**
     * Reports a full-screen back tap; nothing is sent if no callback has been stored yet.
     */
    private void notifyFullScreenBackClicked(LeftItem item, View v) {
        KLog.i(TAG, "FullScreenMode backBtn clicked : call H5 self back");
        if (jsCallback != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", item.id);
            // The JSON from JsonParser is wrapped in single quotes before it is passed to
            // invokeCallback.
            jsCallback.invokeCallback(
                    "'" + JsonParser.toJson(map) + "'"
            );
        }
    }

    /**
     * Same payload as the full-screen case, but it is wired to the title bar's back button.
     */
    private void notifyLeftItemClicked(LeftItem item, View v) {
        if (jsCallback != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", item.id);
            jsCallback.invokeCallback(
                    "'" + JsonParser.toJson(map) + "'"
            );
        }
    }

    /**
     * 设置Navigation rightItems
     *
     * @param json
     */
    @Override
    public void setNavigationRightButton(final String json, IJsApiModule.IJSCallback cb) {

        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            getActivity().runOnUiThread(() -> postNavigationRightButtons(json, cb));
            return;
        }

        applyNavigationRightButtons(json, cb);
    }

    private void postNavigationRightButtons(final String json, final IJsApiModule.IJSCallback cb) {
        applyNavigationRightButtons(json, cb);
    }

    /**
     * Accepts "rightItems" as an array, where each element becomes a button in order, or as a
     * single object. Every failure, including bad JSON, is caught and logged.
     */
    private void applyNavigationRightButtons(final String json, final IJsApiModule.IJSCallback cb) {
        if (webViewFragment == null || webViewFragment.getTitleView() == null) {
            KLog.i(TAG, "setNavigationRightButtonInner mWebViewFragment is null");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // JSONObject.get throws when the key is absent, so a missing "rightItems" ends in the
            // catch below rather than in this return.
            if (jsonObject.get("rightItems") == null) {
                return;
            }
            JSONArray jsonArray;
            if (jsonObject.get("rightItems") instanceof JSONArray) {
                jsonArray = jsonObject.optJSONArray("rightItems");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rightItems = jsonArray.optJSONObject(i);
                    addRightButton(rightItems, cb, DimensUtils.dpToPx(22.0F));
                }
            } else if (jsonObject.get("rightItems") instanceof JSONObject) {
                // A value that is neither an array nor an object adds no button and raises no
                // error.
                JSONObject rightItems = jsonObject.optJSONObject("rightItems");
                addRightButton(rightItems, cb, DimensUtils.dpToPx(22.0F));
            }

        } catch (Throwable th) {
            KLog.e(TAG, "", th);
        }
    }

    /**
     * Maps one JSON item onto a TabItem and installs it on the title view; the click handler sends
     * that same JSON back through cb.
     */
    private void addRightButton(final JSONObject rightItems, final IJsApiModule.IJSCallback cb, int rightButtonWidth) {
        if (webViewFragment == null) {
            return;
        }
        TabItem tabItem = new TabItem();
        String enabled = rightItems.optString("enabled");
        boolean hidden = rightItems.optBoolean("hidden");
        String title = rightItems.optString("title");
        int color = rightItems.optInt("color");
        // When the key is absent, the image style position defaults to 0.
        int rightBarItemImgStyle = rightItems.optInt("rightBarItemImgStyle", 0);
        String img = rightItems.optString("img");
        tabItem.styleType = rightItems.optString("style");
        tabItem.title = title;
        // The JSON "hidden" flag is stored in redDot, not in visible.
        tabItem.redDot = hidden;
        tabItem.img = img;
        // Forces an opaque alpha byte: color 0x336699 becomes 0xFF336699, and a missing color (0)
        // becomes opaque black.
        tabItem.textColor = 0xFF000000 | color;
        tabItem.position = rightBarItemImgStyle;
        // As with leftItem, only the exact string "false" marks the item not visible.
        if (enabled != null && enabled.equals("false")) {
            tabItem.visible = false;
        } else {
            tabItem.visible = true;
        }
        // The lambda captures rightItems, so each button reports its own JSON.
        webViewFragment.getTitleView().setRightView(tabItem, v -> invokeRightButtonCallback(cb, rightItems, v));
    }

    /**
     * Sends the whole item JSON, wrapped in single quotes, to cb; a null cb sends nothing.
     */
    private static void invokeRightButtonCallback(IJsApiModule.IJSCallback cb, JSONObject rightItems, View v) {
        if (cb != null) {
            cb.invokeCallback(
                    "'" + rightItems.toString() + "'"
            );
        }
    }

    /**
     * Add default right button from JSON object.
     *
     * @param rightItems   json object
     * @param cb
     */
    private void addDefaultRightButton(final JSONObject rightItems, IJsApiModule.IJSCallback cb) {
        // The width of 0 is passed straight through to addRightButton.
        addRightButton(rightItems, cb, 0);
    }

    /**
     * Hides the title view's back button, posting to the UI thread when called from elsewhere; the
     * posted method repeats the null checks without the thread test.
     */
    @Override
    public void hideBackBtn() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            getActivity().runOnUiThread(this::hideBackBtnInternal);
            return;
        }

        if (webViewFragment == null) {
            KLog.i(TAG, "hideBackBtn aaaa mWebViewFragment is null");
            return;
        }
        CommonTitleView titleView = webViewFragment.getTitleView();
        if (titleView != null) {
            titleView.setBackBtnState(View.GONE);
        }
    }

    /**
     * Posted target of hideBackBtn; the inner fragment may have been dropped by then, hence its
     * own null check.
     */
    private void hideBackBtnInternal() {
        if (webViewFragment == null) {
            KLog.i(TAG, "hideBackBtn mWebViewFragment is null");
            return;
        }
        CommonTitleView titleView = webViewFragment.getTitleView();
        if (titleView != null) {
            titleView.setBackBtnState(View.GONE);
        }
    }

    /**
     * Mirror of hideBackBtn that makes the back button VISIBLE.
     */
    @Override
    public void showBackBtn() {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            getActivity().runOnUiThread(this::showBackBtnInternal);
            return;
        }

        if (webViewFragment == null) {
            KLog.i(TAG, "showBackBtn aaaa mWebViewFragment is null");
            return;
        }
        CommonTitleView titleView = webViewFragment.getTitleView();
        if (titleView != null) {
            titleView.setBackBtnState(View.VISIBLE);
        }
    }

    private void showBackBtnInternal() {
        if (webViewFragment == null) {
            KLog.i(TAG, "showBackBtn mWebViewFragment is null");
            return;
        }
        CommonTitleView titleView = webViewFragment.getTitleView();
        if (titleView != null) {
            titleView.setBackBtnState(View.VISIBLE);
        }
    }

    /**
     * Sets only the title text, with the same thread hop and null checks as the back-button
     * methods.
     */
    @Override
    public void setNavigationBarTitle(final String title) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            getActivity().runOnUiThread(() -> setTitleTextInternal(title));
            return;
        }

        if (webViewFragment == null) {
            KLog.i(TAG, "setNavigationBarTitle aaaa mWebViewFragment is null");
            return;
        }

        final CommonTitleView titleView = webViewFragment.getTitleView();
        if (titleView != null) {
            titleView.setTitleText(title);
        }
    }


    private void setTitleTextInternal(String title) {
        if (webViewFragment == null) {
            KLog.i(TAG, "setNavigationBarTitle  mWebViewFragment is null");
            return;
        }
        CommonTitleView titleView = webViewFragment.getTitleView();
        if (titleView != null) {
            titleView.setTitleText(title);
        }
    }

    /**
     * Switches pull-to-refresh on the inner fragment, posting to the UI thread when needed.
     */
    @Override
    public void enablePullRefresh(final boolean enable) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            getActivity().runOnUiThread(() -> enablePullRefreshInternal(enable));
            return;
        }

        if (webViewFragment != null) {
            webViewFragment.enablePullRefresh(enable);
        }
    }

    private void enablePullRefreshInternal(boolean enable) {
        if (webViewFragment != null) {
            webViewFragment.enablePullRefresh(enable);
        }
    }

    /**
     * This host answers the bridge methods from here on with empty bodies or fixed null or zero
     * values. The exceptions are the uid, sid and name fields, the loading-dialog calls and
     * closePopupWebViewWindow.
     */
    @Override
    public void closePKWebView() {

    }

    @Override
    public void onShortCutPayDialog(String data, IJsApiModule.IJSCallback cb) {

    }

    @Override
    public String getBroadcastData() {
        return null;
    }

    @Override
    public long getChannelId() {
        return 0;
    }

    @Override
    public long getOwnerUid() {
        return ownerUid;
    }

    @Override
    public long getSid() {
        return sid;
    }

    @Override
    public String getEntryData() {
        return null;
    }

    @Override
    public String getExtendInfo() {
        return null;
    }

    @Override
    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public int getGameId() {
        return 0;
    }

    @Override
    public int getMyRole() {
        return 0;
    }

    @Override
    public String getPKData() {
        return null;
    }

    @Override
    public void setTitleWithBackground(final String data, final IJsApiModule.IJSCallback cb) {

    }
    /**
     * Shows the inner fragment's loading dialog; the text, cancel flag and direction are not
     * passed on.
     */
    @Override
    public void showProgressDialog(String text, boolean isCancel, int direction) {
        if (webViewFragment != null) {
            webViewFragment.showLoadingDialog();
        }
    }

    @Override
    public void hideProgressDialog() {

        if (webViewFragment != null) {
            webViewFragment.hideLoading();
        }
    }

    @Override
    public void setNavigationBarAppearance(String data, IJsApiModule.IJSCallback cb) {

    }

    @Override
    public void showNobleRightButtonMore() {

    }

    @Override
    public void hideNobleRightButtonMore() {

    }

    @Override
    public void showPKRank(String json) {

    }

    @Override
    public void showPopupWebViewWindow(String data, boolean isTouchClose) {

    }

    /**
     * Closes this whole dialog; the state-loss variant keeps the call from failing after the
     * activity has saved its state.
     */
    @Override
    public void closePopupWebViewWindow() {
        dismissAllowingStateLoss();
    }

    /**
     * When set, onCreateDialog returns this builder's dialog instead of the default bottom dialog.
     */
    public interface DialogBuilder {
        Dialog onCreateDialog();
    }


}
