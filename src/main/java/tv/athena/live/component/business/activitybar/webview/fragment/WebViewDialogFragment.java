/*
 * Shows a web page in a dialog whose size, position, title bar and back behaviour come from a JSON
 * string. newInstance stores the URL, feature flags and JSON in the fragment arguments; onAttach
 * reads them back, parses the JSON into the size and style fields, and builds an inner
 * WebViewFragment. This class does not add that fragment to a fragment manager; it forwards its
 * own lifecycle callbacks to it by hand. The dialog also serves the page as its IJsSupportWebApi
 * bridge, answering with the owner and room values its creator set before showing it.
 */
package tv.athena.live.component.business.activitybar.webview.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorvarex.callme.webview.UrlFormatter;
import com.dorvarex.callme.webview.api.IWebViewUIClient;

import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.live.api.activitybar.bean.ActivityBarConfig;
import tv.athena.live.api.activitybar.bean.EntryData;
import tv.athena.live.api.activitybar.service.IJsApiModule;
import tv.athena.live.api.activitybar.service.IJsSupportWebApi;
import tv.athena.live.media.R;
import tv.athena.live.utils.AthLog;
import tv.athena.live.utils.ScreenUtils;
import tv.athena.util.FP;

public class WebViewDialogFragment extends DialogFragment implements IJsSupportWebApi {
    /**
     * When set, onCreateDialog returns this builder's dialog and skips all theme, gravity and
     * window setup.
     */
    public interface DialogBuilder {
        Dialog onCreateDialog();
    }

    /**
     * parseConfig overwrites this with optInt, which gives 0 when the key is absent;
     * onCreateDialog uses it as a theme only when it is above 0, else R.style.transparent.
     */
    private int style = -2;// 样式风格
    /**
     * Applied to the content view in onResume; -1 equals ViewGroup.LayoutParams.MATCH_PARENT.
     */
    private int height = -1;// 弹层高度
    private int width = -1;// 弹层宽度
    /**
     * Only "TOP" and "CENTER", case-sensitive, change the default bottom gravity.
     */
    private String gravity;
    private boolean fullScreen = false;
    private boolean showTitle = false;
    /**
     * Assigned in onAttach before parseConfig, which needs it for the screen size.
     */
    private Activity activity;
    /**
     * Read by handleBack; within this class it is only ever assigned "history".
     */
    protected String pageBackStyle;

    private long ownerUid;
    private long sid;
    private String ownerName;
    private IWebViewUIClient uiClient;
    private WebViewFragment webViewFragment;
    private ActivityBarConfig config;

    private DialogInterface.OnDismissListener dismissListener;
    private DialogBuilder dialogBuilder;
    /**
     * Default click handler for the navigation back view; setupNavigation attaches it.
     */
    private View.OnClickListener backListener = this::onFinishClicked;

    /**
     * UrlFormatter.format is applied before storing; the argument keys "url", "feature" and
     * "configUI" are the ones onAttach reads, so the values survive recreation of the fragment.
     */
    public static WebViewDialogFragment newInstance(String url, int feature, String config) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        url = UrlFormatter.format(url);
        args.putString("url", url);
        args.putInt("feature", feature);
        args.putString("configUI", config);
        fragment.setArguments(args);
        return fragment;
    }

    public void setConfig(ActivityBarConfig config) {
        this.config = config;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already built the inner fragment by now; registering this as its JS bridge
        // routes the page's calls to this dialog.
        if (webViewFragment != null) {
            webViewFragment.setIJsSupportWebApi(this);
            webViewFragment.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialogBuilder != null) {
            return dialogBuilder.onCreateDialog();
        }

        // A positive style from the JSON replaces the transparent theme; 0 or -2 keeps it.
        int styleRes = R.style.transparent;
        if (style > 0) {
            styleRes = style;
        }
        int showGravity = Gravity.BOTTOM;
        if (!TextUtils.isEmpty(gravity)) {
            switch (gravity) {
                case "TOP":
                    showGravity = Gravity.TOP;
                    break;
                case "CENTER":
                    showGravity = Gravity.CENTER;
                    break;
                default:
                    break;
            }
        }

        Dialog dialog = new Dialog(getActivity(), styleRes) {
            @Override
            public void onBackPressed() {
                KLog.info("WebViewDialogFragment", "onBackPressed");
                // The back key first steps back in web history; only when handleBack declines does
                // the dialog take its default back action.
                if (!handleBack()) {
                    super.onBackPressed();
                }
            }
        };

        // 去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true); // 点击外部可取消

        //设置shadow
        Window window = dialog.getWindow();
        // Dims the activity behind the dialog to 20%.
        window.setDimAmount(0.2f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = showGravity;

        // The window spans the full width; the content view's own size is set later in onResume.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.getAttributes().windowAnimations = R.style.WebviewDialogAnimation;
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog's content is the inner fragment's view. setupNavigation must run after it
        // because the navigation container belongs to that view.
        View fragmentView = webViewFragment.onCreateView(inflater, container, savedInstanceState);
        setupNavigation();
        return fragmentView;
    }

    /**
     * With isShowTitle set, puts the config's title view into the navigation container and shows
     * it; otherwise hides the container. A missing config or navigation leaves the container as
     * the inner fragment made it.
     */
    private void setupNavigation() {
        FrameLayout navigationContainer = webViewFragment.getNavigationContainer();
        if (navigationContainer == null) {
            return;
        }

        if (showTitle) {
            if (config != null && config.getIConfigNavigation() != null) {
                // show navigation
                View view = config.getIConfigNavigation().getTitleView();
                if (view != null) {
                    navigationContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    navigationContainer.setVisibility(View.VISIBLE);
                }
                View backView = config.getIConfigNavigation().getBackView();
                // A back view that already has a click listener keeps it; only a bare one gets the
                // default back handling.
                if (backView != null && !backView.hasOnClickListeners()) {
                    backView.setOnClickListener(backListener);
                }
            }
        } else {
            navigationContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        webViewFragment.onViewCreated(view, savedInstanceState);
    }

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

    @Override
    public void onResume() {
        super.onResume();
        // Applies the parsed size to the content view, e.g. height 960 and width -1 give a 960 px
        // tall, full-width page.
        android.view.ViewGroup.LayoutParams params = getView().getLayoutParams();
        params.height = height;
        params.width = width;
        getView().setLayoutParams(params);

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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity must be set before parseConfig runs, since the screen size is read from it.
        activity = getActivity();
        if (webViewFragment == null) {
            String url = "";
            int feature = 0;
            Bundle args = getArguments();
            if (args != null) {
                url = args.getString("url", "");
                feature = args.getInt("feature");
                String config = args.getString("configUI", "");
                parseConfig(config);
            }
            // The inner fragment is built only once per attach; onDetach clears it, so a later
            // attach builds a fresh one from the arguments.
            webViewFragment = WebViewFragment.newInstance(getActivity(), url, feature);
            webViewFragment.setConfig(config);
            webViewFragment.onAttach(context);
            webViewFragment.setWebViewUIClient(uiClient);
        }
    }


    /**
     * Example on a 1080x1920 screen: width 2000 exceeds 1080 and becomes -1; a missing width, read
     * as -2, also becomes -1. Height 800 with isFullScreen false stays 800, a missing height
     * becomes 960, and isFullScreen true forces -1 whatever the height. Only the JSONObject
     * constructor can throw here, so malformed JSON leaves every field at its default.
     */
    private void parseConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            final JSONObject json = new JSONObject(config);
            fullScreen = json.optBoolean("isFullScreen", false);
            showTitle = json.optBoolean("isShowTitle", false);
            int defWidth = ScreenUtils.getScreenWidth(activity);
            int width = json.optInt("width", -2);
            // Accepts -1 (MATCH_PARENT) or any value from 0 up to the screen width.
            if (width > -2 && width <= defWidth) {
                this.width = width;
            } else {
                this.width = -1;
            }

            int defHeight = ScreenUtils.getScreenHeight(activity);
            int height = json.optInt("height", -2);
            if (fullScreen) {
                this.height = -1;
            } else if (height > -2 && height <= defHeight) {
                this.height = height;
            } else {
                this.height = defHeight / 2;
            }

            style = json.optInt("style");
            gravity = json.optString("gravity");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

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

    public void setOwnerUid(long ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setOwnerName(String name) {
        this.ownerName = name;
    }

    @Override
    public EntryData getEntryData() {
        return null;
    }

    /**
     * Back view click: steps back in web history when possible, otherwise dismisses the dialog,
     * even after the state is saved.
     */
    private void onFinishClicked(View view) {
        KLog.info("WebViewDialogFragment", "finishActivityListener clicked");
        if (!handleBack()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Returns true only when the style is "history" and the WebView can go back, after going back
     * one page; a false result leaves the caller to close the dialog.
     */
    private boolean handleBack() {
        KLog.info("WebViewDialogFragment", "站点默认回退方式  mPageDefBackStyle:" + pageBackStyle);
        // A null or empty style counts as "history".
        if (FP.empty(pageBackStyle)) {
            pageBackStyle = "history";
        }
        if (pageBackStyle != null && pageBackStyle.equals("history")) {
            if (webViewFragment != null && webViewFragment.getWebView().canGoBack()) {
                webViewFragment.getWebView().goBack();
                return true;
            }
        }
        return false;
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
    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public String getBroadcastData() {
        return null;
    }

    /**
     * The message, cancelable and type arguments are ignored; only the inner fragment's loading
     * indicator is shown.
     */
    @Override
    public void showProgressDialog(String message, boolean cancelable, int type) {
        if (webViewFragment != null) {
            webViewFragment.showLoading();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (webViewFragment != null) {
            webViewFragment.hideLoading();
        }
    }

    @Override
    public void showPopupWebView(String url, String config) {
    }

    /**
     * The script's result is only logged.
     */
    @Override
    public void loadJavascript(String script) {
        if (webViewFragment != null) {
            webViewFragment.loadJavaScript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    AthLog.error("WebViewDialogFragment", "onReceiveValue: " + s);
                }
            });
        }
    }

    @Override
    public void closePopupWebView() {
        dismissAllowingStateLoss();
    }

    /**
     * Passes the page's navigation request and callback to the config's navigation handler, if
     * there is one; otherwise the request is dropped and the callback is not called.
     */
    @Override
    public void configNavigation(String config, IJsApiModule.IJSCallback callback) {
        if (this.config != null && this.config.getIConfigNavigation() != null) {
            this.config.getIConfigNavigation().configNavigation(config, callback);
        }

    }
}
